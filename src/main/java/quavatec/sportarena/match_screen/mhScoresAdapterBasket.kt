/*
 * Shows basketball match headers in a RecyclerView, one card_mheader_scores_basket card per
 * mhScoresDataBasket item. Each card shows team names, logos, score, period breakdown and status,
 * with the score and status colored by the match status. Glide loads the logos using the adapter's
 * context. onBindViewHolder also copies the two team ids into the holder. The holder's click
 * handler later reads those ids to open the club page of the tapped team, but only when the device
 * is online.
 */
package quavatec.sportarena.match_screen

import android.content.Context
import android.graphics.Color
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
import quavatec.sportarena.club_page.ClubPage
import com.bumptech.glide.Glide

class mhScoresAdapterBasket(private val context: Context, private var mhscoresbasket_data: ArrayList<mhScoresDataBasket>): RecyclerView.Adapter<mhScoresAdapterBasket.ViewHolder>() {
    override fun getItemCount(): Int = mhscoresbasket_data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: mhScoresDataBasket = mhscoresbasket_data[position]
        // The ids are kept on the holder because onClick gets no position. They are overwritten
        // each time the holder is rebound, so a click uses the match currently shown.
        holder.team_home_id = item.team_home_id
        holder.team_away_id = item.team_away_id
        holder.t1_name.text = item.t1_name
        holder.t2_name.text = item.t2_name
        holder.result.text = item.result
        holder.period.text = Html.fromHtml(item.periods)
        // The shown status is lowercased, while the coloring below matches the original
        // item.status, so the labels there must match the data's own casing; a null status throws
        // here.
        holder.status.text = item.status!!.toLowerCase()
        Glide.with(context).load(item.logo_t1).into(holder.t1_logo)
        Glide.with(context).load(item.logo_t2).into(holder.t2_logo)
        // The periods label is only switched to visible when there is period text; with an empty
        // string it keeps the visibility it already has.
        if (!item.periods.equals("")) {
            holder.txtPeriods.visibility  = View.VISIBLE
        }

        // coloring
        when (item.status) {
            "1-я четверть" -> {
                // The four quarter statuses, the break and the interrupted status turn both score
                // and status red. Overtime and the finished status turn only the score forest
                // green. Any other status sets no color at all.
                holder.result.setTextColor(Color.parseColor("#FF0000"))
                holder.status.setTextColor(Color.parseColor("#FF0000"))
            }
            "2-я четверть" -> {
                holder.result.setTextColor(Color.parseColor("#FF0000"))
                holder.status.setTextColor(Color.parseColor("#FF0000"))
            }
            "3-я четверть" -> {
                holder.result.setTextColor(Color.parseColor("#FF0000"))
                holder.status.setTextColor(Color.parseColor("#FF0000"))
            }
            "4-я четверть" -> {
                holder.result.setTextColor(Color.parseColor("#FF0000"))
                holder.status.setTextColor(Color.parseColor("#FF0000"))
            }
            "доп. время" -> {
                holder.result.setTextColor(Color.parseColor("#228B22"))
            }
            "Перерыв" -> {
                holder.result.setTextColor(Color.parseColor("#FF0000"))
                holder.status.setTextColor(Color.parseColor("#FF0000"))
            }
            "Прервано" -> {
                holder.result.setTextColor(Color.parseColor("#FF0000"))
                holder.status.setTextColor(Color.parseColor("#FF0000"))
            }
            "Закончен" -> {
                holder.result.setTextColor(Color.parseColor("#228B22"))// forest green
            }
            else -> {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflate the layout for the header page
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.card_mheader_scores_basket, parent, false)
        return ViewHolder(view, context, mhscoresbasket_data)
    }

    class ViewHolder(itemView: View, internal var context: Context, internal var mhscoresbasket_data: ArrayList<mhScoresDataBasket>): RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        private var winner: TextView? = null
        val result: TextView = itemView.findViewById(R.id.mh_result_basket) as TextView
        val status: TextView = itemView.findViewById(R.id.mh_status1_basket) as TextView
        val period: TextView = itemView.findViewById(R.id.periods_basket) as TextView
        val t1_name: TextView = itemView.findViewById(R.id.mh_th_basket) as TextView
        val t2_name: TextView = itemView.findViewById(R.id.mh_ta_basket) as TextView
        val txtPeriods: TextView = itemView.findViewById(R.id.txtPeriods_basket) as TextView
        val t1_logo: ImageView = itemView.findViewById(R.id.mh_thlogo_basket) as ImageView
        val t2_logo: ImageView = itemView.findViewById(R.id.mh_talogo_basket) as ImageView
        var team_home_id: String? = null
        var team_away_id: String? = null
        /**
         * Both teams' names and logos are clickable, and all four are routed to the single onClick
         * below.
         */
        init {
            t1_name.setOnClickListener(this)
            t2_name.setOnClickListener(this)
            t1_logo.setOnClickListener(this)
            t2_logo.setOnClickListener(this)
        }
        override fun onClick(view: View) {
            // When offline, a tap only shows the notOnline toast and opens nothing.
            if (OnlineCheck.isOnline(context)) {
                // The view id decides the team: the away name or logo opens the away club, and the
                // home name or logo the home club. Each id is passed to LauncherFragment.fml under
                // the "club_id" key with ClubPage as target; a null id throws.
                when (view.id) {
                //Handle the event based on the view Id
                    R.id.mh_ta_basket, R.id.mh_talogo_basket -> {
                        //Invoke a method that will handle the Onclick
                        LauncherFragment.fml("club_id", context, team_away_id!!, ClubPage::class.java)
                    }
                    R.id.mh_th_basket, R.id.mh_thlogo_basket -> {
                        //Invoke a method that will handle the Onclick
                        LauncherFragment.fml("club_id", context, team_home_id!!, ClubPage::class.java)
                    }
                }
            } else {
                Toast.makeText(context, R.string.notOnline, Toast.LENGTH_LONG).show()
            }
        }
    }
}
