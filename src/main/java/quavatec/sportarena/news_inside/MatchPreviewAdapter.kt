package quavatec.sportarena.news_inside

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.OnlineCheck
import quavatec.sportarena.R
import quavatec.sportarena.match_screen.MatchPage

import com.bumptech.glide.Glide

/**
 * Shows an adapted layout from card_match_news_preview.xml with our data
 */
class MatchPreviewAdapter(
    private val context: FragmentActivity?,
    newsmatch_data: ArrayList<MatchPreviewData>?
) : RecyclerView.Adapter<MatchPreviewAdapter.ViewHolder>() {

    private var newsmatch_data: ArrayList<MatchPreviewData> = ArrayList()

    /**
     * The list must not be null. A null argument throws here, when the adapter is created.
     */
    init {
        this.newsmatch_data = newsmatch_data!!
    }

    /**
     * responsible to open a specific match which id we specify
     * 1) itemView - a card on which we put a listener 2) context - activity which opens match 3) newsmatch_data - 
     * array used to get a data of a match
     */
    inner class ViewHolder(
        itemView: View,
        internal var context: FragmentActivity?,
        internal var newsmatch_data: ArrayList<MatchPreviewData>
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Overwritten on every bind because holders are reused across positions, so a click always
         * opens the match currently shown.
         */
        var match_id: String? = null
        val match_time: TextView
        val team_home: TextView
        val team_away: TextView
        val match_tournament: TextView
        val team_home_logo: ImageView
        val team_away_logo: ImageView
        private val arrow_add_info: TextView

        init {
            match_tournament = itemView.findViewById<View>(R.id.match_news_tournament_preview) as TextView
            match_time = itemView.findViewById<View>(R.id.match_news_time_preview) as TextView
            team_home = itemView.findViewById<View>(R.id.match_news_th_preview) as TextView
            team_away = itemView.findViewById<View>(R.id.match_news_ta_preview) as TextView
            team_home_logo = itemView.findViewById<View>(R.id.logo_news_th_preview) as ImageView
            team_away_logo = itemView.findViewById<View>(R.id.logo_news_ta_preview) as ImageView
            arrow_add_info = itemView.findViewById<View>(R.id.match_arrow_text_preview) as TextView
            itemView.setOnClickListener(this)
        }

        /**
         * if we are able to open match, we open a match specified by id
         */
        override fun onClick(view: View) {
            // A click needs a non-null activity and a match_id set by onBindViewHolder. Otherwise
            // the assertions throw before the online check is reached.
            if (OnlineCheck.isOnline(this.context!!)) {
                LauncherFragment.fml("match_id", this.context!!, match_id!!, MatchPage::class.java)
            } else {
                Toast.makeText(this.context, R.string.notOnline, Toast.LENGTH_LONG).show()
            }
        }
    }

    //create a view which is managed by an underlying recycler view,
    //and return the view holder to the recycler view
    //call onCreateViewHolder method to return a viewHolder which holds the view
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder: ViewHolder
        val view: View

        // attachToRoot is false because RecyclerView adds the card to its parent itself.
        view = LayoutInflater.from(parent.context).inflate(R.layout.card_match_news_preview, parent, false)
        viewHolder = ViewHolder(
                view,
                context, newsmatch_data
        )
        return viewHolder
    }

    //bind the data connected to the view holder
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //specify how the data is represented. do it by using an object
        val data = newsmatch_data[position]
        //reinitialize the id value with value was passed to the MatchPreviewData object
        holder.match_id = data.match_id
        //put the values put in MatchPreviewData object to the TextViews
        holder.match_time.text = data.date_of_match
        holder.team_home.text = data.th_name
        holder.team_away.text = data.ta_name
        holder.match_tournament.text = data.tournament_name
        // Logos load only when an activity is present. Glide.with(activity) ties each request to
        // that activity's lifecycle, so loads stop when it is destroyed.
        if (context != null) {
            Glide.with(context).load(data.th_logo).into(holder.team_home_logo)
        }
        if (context != null) {
            Glide.with(context).load(data.ta_logo).into(holder.team_away_logo)
        }
    }

    /**
     * number of matches in the list
     */
    override fun getItemCount(): Int {
        // An empty list gives zero cards.
        return newsmatch_data.size
    }
}
