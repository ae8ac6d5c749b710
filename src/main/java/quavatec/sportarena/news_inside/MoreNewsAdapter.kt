/*
 * Shows a list of related news titles in a RecyclerView and opens the chosen one when a row is
 * tapped. Each bind copies the item's id, category and time into fields on the holder and renders
 * the title from HTML. A click reads those holder fields. If OnlineCheck reports a connection, the
 * click hands the stored id and the displayed title to LauncherFragment.fml2 together with the
 * NewsBody class; otherwise it shows the notOnline toast.
 */
package quavatec.sportarena.news_inside

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.OnlineCheck
import quavatec.sportarena.R

class MoreNewsAdapter(private val context: Context, private var morenews_data: ArrayList<MoreNewsData>): RecyclerView.Adapter<MoreNewsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(R.layout.card_morenews_row, parent, false)
        // The holder gets the adapter's constructor context, not parent.context, so click handling
        // and the toast use that context.
        return ViewHolder(contentView, this.context, morenews_data)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val morenews = morenews_data[position]


        // Holders are recycled across positions, so these fields must be overwritten on every bind
        // or a click would send the previous item's id.
        holder.id_news = morenews.mn_id
        holder.category_news = morenews.mn_category
        holder.time_news = morenews.mn_newstime
        holder.title_news.text = Html.fromHtml(morenews.mn_title)

    }

    override fun getItemCount(): Int {
        return morenews_data.size
    }

    class ViewHolder(itemView: View, internal var context: Context, internal var morenews_data: ArrayList<MoreNewsData>) : RecyclerView.ViewHolder(itemView), View.OnClickListener{
        internal var id_news : String? = null
        internal var category_news : String? = null
        internal var time_news : String? = null
        internal var title_news: TextView
        init {
            itemView.setOnClickListener(this)
            title_news = itemView.findViewById<View>(R.id.title_morenews) as TextView
        }

        override fun onClick(view: View) {
            if (OnlineCheck.isOnline(context)){
                // id_news!! throws if a click arrives before any bind has set it; the title passed
                // is the rendered CharSequence, not the raw HTML string.
                LauncherFragment.fml2("news_id", "title", context, id_news!!, title_news.text, NewsBody::class.java, "empty")
            } else {
                Toast.makeText(context, R.string.notOnline, Toast.LENGTH_LONG).show()
            }
        }
    }

}
