/*
 * Binds NewsFeedData items to rows inflated from newsfront_feed: the title is rendered as HTML,
 * the time and section are hidden when they read "empty", and an image URL is loaded with Glide.
 * Each holder also keeps the item's id, link and type. A tap passes those, with the shown title,
 * to SwitchTypenews.stn when OnlineCheck reports a connection; otherwise a toast is shown. The
 * adapter reads the list it was given, so whoever changes that list must call notifyDataSetChanged
 * afterwards.
 */
package quavatec.sportarena.view.main_screen.news

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import quavatec.sportarena.OnlineCheck
import quavatec.sportarena.R
import quavatec.sportarena.SwitchTypenews
import quavatec.sportarena.view.main_screen.NewsFeedData
import com.bumptech.glide.Glide
import java.util.ArrayList

/*
Class NewsFeedAdapter
 */
class NewsFeedAdapter(private val context: Context, private val newsfeed_data: ArrayList<NewsFeedData>) :
    RecyclerView.Adapter<NewsFeedAdapter.ViewHolder>() {

    /*
        ViewHolder class
     */
    class ViewHolder(itemView: View, internal var context: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * These fields are filled in onBindViewHolder and read in onClick, so the !! there depends
         * on the holder having been bound first.
         */
        internal var id_news:String? = null
        internal var link_news:String? = null
        internal var tags_news:String? = null
        internal var type_string:String? = null
        internal var title_news: TextView
        internal var time_news: TextView
        internal var section_news:TextView
        internal var img_news:ImageView

        init {

            itemView.setOnClickListener(this)
            title_news = itemView.findViewById(R.id.newsTitle) as TextView
            time_news = itemView.findViewById(R.id.newsTime) as TextView
            section_news = itemView.findViewById(R.id.newsSection) as TextView
            img_news = itemView.findViewById(R.id.imgNews) as ImageView

        }

        override fun onClick(v: View) {

            when (OnlineCheck.isOnline(context)) {
                true -> {

                    // The title handed on is the displayed text after Html.fromHtml, not the raw
                    // title string of the item.
                    SwitchTypenews.stn(context, type_string!!, id_news!!, link_news!!, title_news.text.toString())
                }
                else -> {
                    Toast.makeText(context,  R.string.notOnline, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
    /*
        Others methods
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.newsfront_feed, parent, false)
        return ViewHolder(view, context)
    }

    override fun onBindViewHolder(holder: NewsFeedAdapter.ViewHolder, position: Int) {
        // Add random img placeholder
        val placeholders = intArrayOf(R.drawable.small_black, R.drawable.small_red)

        val item = newsfeed_data[position]
        holder.id_news = item.id_news
        holder.link_news = item.link_news
        holder.title_news.text = Html.fromHtml(item.title_news)
        // Two spaces and a bar follow the time, so a time t shows as "t  |".
        holder.time_news.text = item.time_news + "  |"
        holder.section_news.text = item.section_news
        holder.tags_news = item.tags_news

        // IMG
        if (item.img_news != "") {
            Glide.with(context).load(item.img_news).into(holder.img_news)
        } else {
            // With no image URL, (0..1).random() picks index 0 or 1, so a row may show a different
            // placeholder each time it is bound.
            Glide.with(context).load(placeholders[(0..1).random()]).into(holder.img_news)
        }

        // "empty" marks an item with no time, and the field is hidden; a recycled holder shows it
        // again for an item that has one.
        if (item.time_news == "empty") {
            holder.time_news.visibility = View.GONE
        } else {
            holder.time_news.visibility = View.VISIBLE
        }

        // As with the time, the visibility is set in both branches because a recycled holder may
        // still carry GONE from an earlier item.
        if (item.section_news == "empty") {
            holder.section_news.visibility = View.GONE
        } else {
            holder.section_news.visibility = View.VISIBLE
        }

        // Read back in onClick as the type argument of SwitchTypenews.stn.
        holder.type_string = item.type_news
    }

    override fun getItemCount(): Int {
        return newsfeed_data.size
    }

}
