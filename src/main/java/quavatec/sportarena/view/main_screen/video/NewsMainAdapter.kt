/*
 * Shows a list of NewsMainData items as RecyclerView rows inflated from newsfront_main, and opens
 * the tapped item. onBindViewHolder copies each item's id, title, time, category, image and post
 * type into the ViewHolder. The holder's onClick reads the copied id, title text and post type, so
 * a row must be bound before a click can be handled. Opening goes through LauncherFragment.fml2
 * when OnlineCheck.isOnline reports a connection; otherwise a toast is shown.
 */
package quavatec.sportarena.view.main_screen.video

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.OnlineCheck
import quavatec.sportarena.R
import quavatec.sportarena.news_inside.NewsBody
import quavatec.sportarena.view.main_screen.NewsMainData
import com.bumptech.glide.Glide
import java.util.ArrayList

class NewsMainAdapter : RecyclerView.Adapter<NewsMainAdapter.ViewHolder> {


    private val context: Context
    /**
     * Kept by reference, not copied, so the caller's list drives getItemCount and every bind.
     */
    private val newsmain_data: ArrayList<NewsMainData>

    constructor(context: Context, newsmain_data: ArrayList<NewsMainData>) {
        this.context = context
        this.newsmain_data = newsmain_data
    }

    override fun getItemCount(): Int {
        return newsmain_data.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val ll = LayoutInflater.from(parent.context).inflate(R.layout.newsfront_main, parent, false)
        return ViewHolder(ll, context, newsmain_data)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.id_news = newsmain_data[position].id
        holder.title.text = Html.fromHtml(newsmain_data[position].title)
        // A separator is appended after the time. For example, "10:30" becomes "10:30  |", with
        // two spaces before the bar.
        holder.time.text = newsmain_data[position].time + "  |"
        holder.section.text = newsmain_data[position].category

        // Glide ties the request to the ImageView, so rebinding a recycled holder replaces its
        // earlier image load.
        Glide.with(context).load(newsmain_data[position].image_link).into(holder.image)

        holder.posttype = newsmain_data[position].posttype
    }

    inner class ViewHolder : RecyclerView.ViewHolder, View.OnClickListener {

        internal var id_news: String? = null
        internal var context: Context
        internal var posttype: String? = null
        private var newsmain_data = ArrayList<NewsMainData>()

        internal var title: TextView
        internal var image: ImageView
        internal var time: TextView
        internal var section: TextView

        constructor(itemView: View, context: Context, newsmain_data: ArrayList<NewsMainData>) : super(itemView) {
            this.context = context
            itemView.setOnClickListener(this)
            this.newsmain_data = newsmain_data

            title = itemView.findViewById(R.id.titleNewsMain) as TextView
            image = itemView.findViewById(R.id.imgNewsMain) as ImageView
            time = itemView.findViewById(R.id.timeNewsMain) as TextView
            section = itemView.findViewById(R.id.sectionNewsMain) as TextView
        }

        override fun onClick(view: View) {
            if (OnlineCheck.isOnline(context)) {
                // The literal strings "news_id" and "title" are passed along with the bound id,
                // the displayed HTML-styled title, NewsBody and the post type. The !! on id_news
                // and posttype means the holder must have been bound first.
                LauncherFragment.fml2("news_id",
                        "title", context, id_news!!, title.text, NewsBody::class.java, posttype!!)
            } else {
                Toast.makeText(context, R.string.notOnline, Toast.LENGTH_LONG).show()
            }
        }
    }

}
