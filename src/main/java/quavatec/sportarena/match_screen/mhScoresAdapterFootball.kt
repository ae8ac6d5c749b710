/*
 * Shows football match header rows in a RecyclerView, one row per mhScoresDataFootball entry in
 * the list handed to the constructor. onCreateViewHolder inflates a card and builds a ViewHolder
 * that finds its views and listens for clicks on team names and logos. onBindViewHolder fills
 * those views and sets colours and texts from the match status. The row's team ids are stored on
 * the holder during binding, so a later tap on a name or logo opens ClubPage for that team.
 */
package quavatec.sportarena.match_screen

import android.content.Context
import android.graphics.Color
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
import quavatec.sportarena.club_page.ClubPage

import com.bumptech.glide.Glide

import java.util.ArrayList

class mhScoresAdapterFootball : RecyclerView.Adapter<mhScoresAdapterFootball.ViewHolder> {
    private val context: Context
    /**
     * The constructor replaces this with the caller's list, so later changes to that list show up
     * only after the adapter is notified.
     */
    private var mhscores_data = ArrayList<mhScoresDataFootball>()

    constructor (context: Context, mhscores_data: ArrayList<mhScoresDataFootball>) {
        this.context = context
        this.mhscores_data = mhscores_data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passes the adapter's context and list into each holder so its click handler can start
        // screens without going back to the adapter.
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.card_mheader_scores_football, parent, false)
        return ViewHolder(v, context, mhscores_data)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: mhScoresDataFootball = mhscores_data[position]

        // Holders are reused, so the ids must be overwritten on every bind; otherwise a tap would
        // open the club of an earlier row.
        holder.team_home_id = item.team_home_id
        holder.team_away_id = item.team_away_id
        holder.th_name.text = item.team_home
        holder.ta_name.text = item.team_away
        holder.mh_result.text = item.result
        // Sets a default status text; several branches of the when below replace it, and a status
        // matching no branch keeps this lowercased text and whatever text colours the reused row
        // had.
        holder.mh_status.text = item.status!!.toLowerCase()
        Glide.with(context).load(item.th_logo).into(holder.th_logo)
        Glide.with(context).load(item.ta_logo).into(holder.ta_logo)

        // The literal "empty" marks a missing aggregate score, so both the value and its caption
        // are hidden with GONE, which also frees their space.
        if (item.aggr != "empty") {
            holder.mh_aggr.visibility = View.VISIBLE
            holder.txt_mh_aggr.visibility = View.VISIBLE
            holder.mh_aggr.text = item.aggr
        } else {
            holder.mh_aggr.visibility = View.GONE
            holder.txt_mh_aggr.visibility = View.GONE
        }

        // Same "empty" rule for the penalty score and its caption.
        if (item.penalty != "empty") {
            holder.txt_pen.visibility = View.VISIBLE
            holder.mh_pen.visibility = View.VISIBLE
            holder.mh_pen.text = item.penalty
        } else {
            holder.txt_pen.visibility = View.GONE
            holder.mh_pen.visibility = View.GONE
        }

        // Finished matches are shown in green, running or interrupted ones in red
        when (item.status) {

            "Закончен", "доп. время" -> {
                holder.mh_result.setTextColor(Color.parseColor("#228B22"))
                holder.mh_aggr.setTextColor(Color.parseColor("#228B22"))
                holder.mh_pen.setTextColor(Color.parseColor("#228B22"))
                holder.mh_status.text = item.status!!.toLowerCase()
            }

            "по пенальти" -> {
                holder.mh_result.setTextColor(Color.parseColor("#228B22"))
                holder.mh_aggr.setTextColor(Color.parseColor("#228B22"))
                holder.mh_pen.setTextColor(Color.parseColor("#228B22"))
                // A penalty result swaps the two fields: mh_result shows result_ot and the status
                // line shows result, so a result of "4:3" reads "по пен. 4:3".
                holder.mh_result.text = item.result_ot
                holder.mh_status.text = "по пен. " + item.result!!
            }

            "Перерыв", "Прервано" -> {
                holder.mh_result.setTextColor(Color.parseColor("#FF0000"))
                holder.mh_aggr.setTextColor(Color.parseColor("#FF0000"))
                holder.mh_pen.setTextColor(Color.parseColor("#FF0000"))
                holder.mh_status.text = item.status!!.toLowerCase()
            }

            "1-й тайм", "В ожидании пенальти", "1-й доп. тайм", "2-й доп. тайм", "2-й тайм" -> {
                holder.mh_result.setTextColor(Color.parseColor("#FF0000"))
                holder.mh_aggr.setTextColor(Color.parseColor("#FF0000"))
                holder.mh_pen.setTextColor(Color.parseColor("#FF0000"))
                // For sports other than the two named, the live status becomes the minute with an
                // apostrophe, so minute "67" shows as 67'.
                if (item.sports != "Баскетбол" && item.sports != "Хоккей") {
                    holder.mh_status.text = item.minute!! + "'"
                } else {
                    holder.mh_status.text = item.status!!.toLowerCase()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mhscores_data.size
    }

    /**
     * Keeps the views of one row and handles taps on its team names and logos.
     */
    class ViewHolder : RecyclerView.ViewHolder, View.OnClickListener {
        var team_home_id: String? = null
        var team_away_id : String? = null
        internal var context: Context
        internal var mhscores_data: ArrayList<mhScoresDataFootball> = ArrayList()
        val th_name: TextView
        val ta_name: TextView
        val mh_result: TextView
        val mh_status: TextView
        val th_logo: ImageView
        val ta_logo: ImageView
        val mh_aggr: TextView
        val txt_mh_aggr: TextView
        val mh_pen: TextView
        val txt_pen: TextView

        constructor(itemView: View, context: Context, mhscores_data: ArrayList<mhScoresDataFootball>) : super(itemView) {
            this.context = context
            this.mhscores_data = mhscores_data
            th_name = itemView.findViewById(R.id.mh_th) as TextView
            ta_name = itemView.findViewById(R.id.mh_ta) as TextView
            mh_result = itemView.findViewById(R.id.mh_result) as TextView
            mh_status = itemView.findViewById(R.id.mh_status1) as TextView
            th_logo = itemView.findViewById(R.id.mh_thlogo) as ImageView
            ta_logo = itemView.findViewById(R.id.mh_talogo) as ImageView
            mh_aggr = itemView.findViewById(R.id.mh_aggr) as TextView
            txt_mh_aggr = itemView.findViewById(R.id.txt_mh_aggr) as TextView
            mh_pen = itemView.findViewById(R.id.mh_pen) as TextView
            txt_pen = itemView.findViewById(R.id.txt_pen) as TextView

            // Only names and logos get this listener, so onClick can pick the team by view id.
            th_name.setOnClickListener(this)
            ta_name.setOnClickListener(this)
            th_logo.setOnClickListener(this)
            ta_logo.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // Opens a club only when online; offline, a long toast is shown instead.
            if (OnlineCheck.isOnline(context)) {
                when (view.id) {
                    // Names and logos of the same team lead to the same call, giving "club_id" and
                    // the team id bound in onBindViewHolder.
                    R.id.mh_th -> LauncherFragment.fml("club_id",context, team_home_id!!, ClubPage::class.java)
                    R.id.mh_thlogo -> LauncherFragment.fml("club_id",context,  team_home_id!!, ClubPage::class.java)
                    R.id.mh_ta -> LauncherFragment.fml("club_id",context, team_away_id!!, ClubPage::class.java)
                    R.id.mh_talogo -> LauncherFragment.fml("club_id",context, team_away_id!!, ClubPage::class.java)
                }
            } else {
                Toast.makeText(context, R.string.notOnline, Toast.LENGTH_LONG).show()
            }
        }
    }
}
