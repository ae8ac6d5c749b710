/*
 * Shows a list of NewsFeedData items in a RecyclerView using the newsfront_feed row layout.
 * onCreateViewHolder inflates a row, and the holder registers itself as that row's click listener
 * once. onBindViewHolder then copies one item's id, link, tags, type and text into the holder and
 * loads its image through Glide. A tap reads those copied values back from the holder, so it acts
 * on whatever item was last bound to that row.
 */
package quavatec.sportarena.section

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

class SectionNewsAdapter internal constructor(private val context: Context, private var newssection_data: ArrayList<NewsFeedData>) : RecyclerView.Adapter<SectionNewsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.newsfront_feed, parent, false)
        return ViewHolder(view, context, newssection_data)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Two placeholder drawables; the random index chosen below is 0 or 1, which matches this
        // array's size.
        val finalImageIcon = intArrayOf(R.drawable.small_black, R.drawable.small_red)

        val group_data = newssection_data[position]
        holder.id_news = group_data.id_news
        holder.link_news = group_data.link_news
        // Titles may contain HTML markup, so they are rendered into styled text rather than set as
        // raw strings.
        holder.title_news.text = Html.fromHtml(group_data.title_news)
        holder.time_news.text = group_data.time_news
        // The section label is hidden in every row of this list.
        holder.section_news.visibility = View.GONE
        holder.tag_news = group_data.tags_news

        Glide.with(context).load(group_data.img_news).into(holder.image_news)

        // An empty img_news falls back to a randomly chosen placeholder; for example, index 1
        // shows small_red.
        if (group_data.img_news != "") {
            Glide.with(context).load(group_data.img_news).into(holder.image_news)
        } else {
            // no image: pick one of the placeholder drawables at random
            val random  = (0..1).random()
            Glide.with(context).load(finalImageIcon[random]).into(holder.image_news)
        }

        holder.type_string = group_data.type_news
    }

    override fun getItemCount(): Int {
        return newssection_data.size
    }

    class ViewHolder(itemView: View, internal var context: Context, newssection_data: ArrayList<NewsFeedData>) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        internal var id_news: String? = null
        internal var link_news: String? = null
        internal var tag_news: String? = null
        internal var type_string: String? = null

        internal var title_news: TextView
        internal var time_news: TextView
        internal var section_news: TextView
        private val newssection_data: ArrayList<NewsFeedData>
        internal var image_news: ImageView

        init {
            title_news = itemView.findViewById(R.id.newsTitle)
            time_news = itemView.findViewById(R.id.newsTime)
            section_news = itemView.findViewById(R.id.newsSection)
            image_news = itemView.findViewById(R.id.imgNews)
            this.newssection_data = newssection_data

            itemView.setOnClickListener(this)

        }

        /**
         * type_string, id_news and link_news must have been set by onBindViewHolder before a tap,
         * since !! throws on null.
         */
        override fun onClick(view: View) {

            // Only a true online result opens the item; any other result shows the notOnline toast
            // instead.
            if (OnlineCheck.isOnline(context) == true) {

                // The title is passed as the plain text of the rendered view, not as the original
                // HTML from the data.
                SwitchTypenews.stn(context, type_string!!, id_news!!, link_news!!, title_news.text.toString())
            } else {
                Toast.makeText(context, R.string.notOnline, Toast.LENGTH_LONG).show()
            }
        }
    }
}
