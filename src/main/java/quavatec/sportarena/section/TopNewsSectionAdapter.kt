/*
 * Shows TopNewsSectionData items in a RecyclerView with the newsfront_top row layout. Binding puts
 * the item's id, HTML-rendered title, time and image into the holder and hides the section label.
 * A tap on a row passes the bound id and the shown title to LauncherFragment.fml2 together with
 * NewsBody's class, but only when OnlineCheck reports the device online.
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

import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.OnlineCheck
import quavatec.sportarena.R
import quavatec.sportarena.news_inside.NewsBody

import com.bumptech.glide.Glide

class TopNewsSectionAdapter internal constructor(private val context: Context, private val topnewssection_data: ArrayList<TopNewsSectionData>) : RecyclerView.Adapter<TopNewsSectionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopNewsSectionAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.newsfront_top, parent, false)
        return ViewHolder(view, context, topnewssection_data)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val group_data = topnewssection_data[position]
        holder.id_news = group_data.id
        holder.title.text = Html.fromHtml(group_data.title)
        holder.time.text = group_data.time
        holder.section.visibility = View.GONE

        // Glide loads image_link straight into the view; unlike the feed adapter, this one has no
        // placeholder for an empty link.
        Glide.with(context).load(group_data.image_link).into(holder.image)

    }

    override fun getItemCount(): Int {
        return topnewssection_data.size
    }

    /**
     * Declared inner, so each holder also keeps a reference to its enclosing adapter.
     */
    inner class ViewHolder(itemView: View, internal var context: Context, topnewssection_data: ArrayList<TopNewsSectionData>) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        internal var id_news: String? = null
        internal var title: TextView
        private val topnewssection_data: ArrayList<TopNewsSectionData>
        internal var image: ImageView
        internal var time: TextView
        internal var section: TextView

        /**
         * id_news must have been set by binding before a tap, since !! throws on null; title.text
         * is passed as the rendered CharSequence.
         */
        override fun onClick(view: View) {

            if (OnlineCheck.isOnline(context) == true) {

                LauncherFragment.fml2("news_id", "title", context, id_news!!, title.text, NewsBody::class.java, "empty")
            } else {
                Toast.makeText(context, R.string.notOnline, Toast.LENGTH_LONG).show()
            }
        }

        /**
         * Views are looked up once per inflated row, and the holder itself is registered as the
         * row's click listener.
         */
        init {
            title = itemView.findViewById(R.id.newstopTitle)
            image = itemView.findViewById(R.id.newstopImg)
            time = itemView.findViewById(R.id.newstopTime)
            section = itemView.findViewById(R.id.newstopSection)
            this.topnewssection_data = topnewssection_data

            itemView.setOnClickListener(this)

        }
    }


}
