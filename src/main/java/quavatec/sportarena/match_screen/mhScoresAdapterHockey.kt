/*
 * Fills a RecyclerView with hockey match score cards, one card per mhScoresDataHockey entry.
 * onCreateViewHolder inflates the card layout. onBindViewHolder copies the team names, score,
 * period, lowercased status and Glide-loaded logos into that card, and colors the text by the
 * exact status value. Each holder keeps the home and away team ids from its last bind. When a team
 * name or logo is tapped, it opens ClubPage through LauncherFragment.fml if OnlineCheck reports a
 * connection, and otherwise shows a toast.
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

/**
 * The adapter keeps a reference to the list it was given, not a copy, so the item count and bound
 * rows reflect that list's contents at bind time.
 */
class mhScoresAdapterHockey// Constructor
internal constructor(context: Context, mhscoreshockey_data: ArrayList<mhScoresDataHockey>) : RecyclerView.Adapter<mhScoresAdapterHockey.ViewHolder>() {
    private val context: Context
    private var mhscoreshockey_data: ArrayList<mhScoresDataHockey> = ArrayList()

    init {
        this.mhscoreshockey_data = mhscoreshockey_data
        this.context = context

    }


    // The holder receives the context and the list, but onClick uses only the context and the two
    // team ids.
    class ViewHolder(iv: View, internal var context: Context, private var mhscoreshockey_data: ArrayList<mhScoresDataHockey>) : RecyclerView.ViewHolder(iv), View.OnClickListener {
        /**
         * onBindViewHolder sets these two ids, and onClick asserts them non-null, so a tap needs a
         * prior bind.
         */
        var team_home_id: String? = null
        var team_away_id: String? = null
        val result: TextView
        val status: TextView
        val period: TextView
        val t1_name: TextView
        val t2_name: TextView
        val t1_logo: ImageView
        val t2_logo: ImageView
        private var winner: TextView? = null

        init {
            this.mhscoreshockey_data = ArrayList()
            this.mhscoreshockey_data = mhscoreshockey_data
            this.context = context
            result = iv.findViewById(R.id.mh_result_hockey) as TextView
            status = iv.findViewById(R.id.mh_status1_hockey) as TextView
            period = iv.findViewById(R.id.period_hockey) as TextView
            t1_name = iv.findViewById(R.id.mh_th_hockey) as TextView
            t2_name = iv.findViewById(R.id.mh_ta_hockey) as TextView
            t1_logo = iv.findViewById(R.id.mh_thlogo_hockey) as ImageView
            t2_logo = iv.findViewById(R.id.mh_talogo_hockey) as ImageView

            // All four team views share this holder as their listener, and onClick tells them
            // apart by view id.
            t1_name.setOnClickListener(this)
            t2_name.setOnClickListener(this)
            t1_logo.setOnClickListener(this)
            t2_logo.setOnClickListener(this)
        }


        override fun onClick(view: View) {
            // Connectivity is checked on every tap, so a lost connection shows the toast instead
            // of navigating.
            val isNetworkAvailable = OnlineCheck.isOnline(context)
            if (isNetworkAvailable) {
                when (view.id) {
                    // A tap on the home name or logo passes the home id, and a tap on either away
                    // view passes the away id, each paired with the key "club_id".
                    R.id.mh_thlogo_hockey, R.id.mh_th_hockey -> LauncherFragment.fml("club_id", context, team_home_id!!, ClubPage::class.java)
                    R.id.mh_ta_hockey, R.id.mh_talogo_hockey -> LauncherFragment.fml("club_id", context, team_away_id!!, ClubPage::class.java)
                }
            } else {
                Toast.makeText(context, R.string.notOnline, Toast.LENGTH_LONG).show()

            }


        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.card_mheader_scores_hockey, parent, false)
        // The holder gets the adapter's context, not parent.context, for navigation and toasts.
        return ViewHolder(v, context, mhscoreshockey_data)


    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mhscoreshockey_data[position]
        holder.team_home_id = item.team_home_id
        holder.team_away_id = item.team_away_id
        holder.t1_name.text = item.t1_name
        holder.t2_name.text = item.t2_name
        holder.result.text = item.result
        holder.period.text = item.period

        // The status is displayed lowercased, while the when block below matches the unmodified
        // value.
        holder.status.setText(item.status!!.toLowerCase())
        Glide.with(context).load(item.photo_t1).into(holder.t1_logo)
        Glide.with(context).load(item.photo_t2).into(holder.t2_logo)

        // Five of the listed status values turn both the result and the status red, one turns only
        // the result forest green, and any other value leaves the colors as they were.
        when (item.status) {
            "1-\u0439 \u043f\u0435\u0440\u0438\u043e\u0434" -> {
                holder.result.setTextColor(Color.parseColor("#FF0000"))
                holder.status.setTextColor(Color.parseColor("#FF0000"))

            }
            "2-\u0439 \u043f\u0435\u0440\u0438\u043e\u0434" -> {
                holder.result.setTextColor(Color.parseColor("#FF0000"))
                holder.status.setTextColor(Color.parseColor("#FF0000"))
            }
            "3-\u0439 \u043f\u0435\u0440\u0438\u043e\u0434" -> {
                holder.result.setTextColor(Color.parseColor("#FF0000"))
                holder.status.setTextColor(Color.parseColor("#FF0000"))
            }
            "\u041f\u0435\u0440\u0435\u0440\u044b\u0432" -> {
                holder.result.setTextColor(Color.parseColor("#FF0000"))
                holder.status.setTextColor(Color.parseColor("#FF0000"))
            }
            "\u0417\u0430\u043a\u043e\u043d\u0447\u0435\u043d" -> holder.result.setTextColor(Color.parseColor("#228B22"))//Color: Forest Green
            "\u041f\u0440\u0435\u0440\u0432\u0430\u043d\u043e" -> {
                holder.result.setTextColor(Color.parseColor("#FF0000"))
                holder.status.setTextColor(Color.parseColor("#FF0000"))
            }
        }

        // The overtime and penalty flags replace the status text set above. If both are true, the
        // penalty text wins because it is written last. For example, isPenalty true with penalty_r
        // "3-2" shows the escaped prefix followed by 3-2.
        if (item.isOverTime!!) {
            holder.status.text = "\u041e\u0422"
        }
        if (item.isPenalty!!) {
            holder.status.text = "\u043f\u043e \u0431\u0443\u043b. " + item.penalty_r!!
        }
    }

    override fun getItemCount(): Int {

        // The count follows the shared list's current size, so an empty list shows no cards.
        return mhscoreshockey_data.size
    }


}
