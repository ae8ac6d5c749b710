/*
 * Lists tournament news items in a RecyclerView with the newsfront_feed layout, alternating row
 * colours and the section label hidden. onBindViewHolder copies the id, link, type and tags of
 * each NewsTournamentData into its holder and renders the title as HTML. When a row is tapped and
 * OnlineCheck reports a connection, the stored type, id, link and visible title text go to
 * SwitchTypenews.stn. Offline, a long toast is shown instead.
 */
package quavatec.sportarena.tournamentScreen

import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import quavatec.sportarena.OnlineCheck
import quavatec.sportarena.R
import quavatec.sportarena.SwitchTypenews

class NewsTournamentAdapter(private val context: FragmentActivity?, newstournament_data: ArrayList<NewsTournamentData>) : RecyclerView.Adapter<NewsTournamentAdapter.ViewHolder>() {

    private var newstournament_data = ArrayList<NewsTournamentData>()


    init {
        this.newstournament_data = newstournament_data
    }

    class ViewHolder(itemView: View, context: FragmentActivity?, newstournament_data: ArrayList<NewsTournamentData>) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        internal var context: FragmentActivity? = context
        internal var tags_news: String? = null
        internal var id_news: String? = null
        internal var link_news: String? = null
        internal var type_string: String? = null
        internal var newstournament_data = ArrayList<NewsTournamentData>()
        internal var title_news: TextView = itemView.findViewById(R.id.newsTitle)
        internal var time_news: TextView = itemView.findViewById(R.id.newsTime)
        internal var section_news: TextView = itemView.findViewById(R.id.newsSection)


        init {
            this.newstournament_data = newstournament_data
            itemView.setOnClickListener(this)
        }


        /**
         * type_string, id_news and link_news are only filled in onBindViewHolder and are forced
         * non-null here, so a row must be bound before it is tapped.
         */
        override fun onClick(view: View) {
            if (OnlineCheck.isOnline(context!!)) {
                        SwitchTypenews.stn(context!!, type_string!!, id_news!!, link_news!!,title_news.text.toString())
            } else {

                Toast.makeText(context, "Проверьте подключение к сети", Toast.LENGTH_LONG).show()
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val listItem = layoutInflater.inflate(R.layout.newsfront_feed, parent, false)

        return ViewHolder(listItem, context,newstournament_data)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Here even positions use colorTableRow and odd ones colorNewsNotPressed, the reverse of
        // the standings adapter.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorTableRow))
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorNewsNotPressed))
        }


        val data: NewsTournamentData = newstournament_data!![position]
        holder.id_news = data.id_news
        holder.link_news = data.link_news
        // Html.fromHtml turns any markup in the title into styled text, so onClick later passes
        // the displayed plain string rather than the raw HTML.
        holder.title_news.text = Html.fromHtml(data.title_news)
        holder.time_news.text = data.time_news
        // Every row hides the section label, so the section_news value is never shown.
        holder.section_news.visibility = View.GONE
        holder.tags_news = data.tags_news
        holder.type_string=data.type_news


    }


    override fun getItemCount(): Int {
        return newstournament_data!!.size

    }
}
