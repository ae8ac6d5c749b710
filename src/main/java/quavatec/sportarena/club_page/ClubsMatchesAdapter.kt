/*
 * Fills a RecyclerView with match cards for a club, one per ClubMatchesData entry in the list
 * passed in. onCreateViewHolder inflates card_match and builds a ViewHolder that looks up its
 * views once. onBindViewHolder writes the entry's scores, time, tournament, team names and logos
 * into that holder and records its match_id. Tapping a card makes the holder itself check
 * connectivity and, when online, open MatchPage for the recorded match_id. The adapter and every
 * holder share the same list and context objects.
 */
package quavatec.sportarena.club_page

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
import quavatec.sportarena.match_screen.MatchPage

import com.bumptech.glide.Glide

import java.util.ArrayList

class ClubsMatchesAdapter(context: Context, hthmatches_data: ArrayList<ClubMatchesData>) :
        RecyclerView.Adapter<ClubsMatchesAdapter.ViewHolder>() {

    private val context: Context = context
    /**
     * Assigned by reference in init, so the adapter reads the caller's own list; after the caller
     * changes it, the adapter must be notified for getItemCount and binding to match.
     */
    private var hthmatches_data: ArrayList<ClubMatchesData> = ArrayList()

    init {
        this.hthmatches_data = hthmatches_data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClubsMatchesAdapter.ViewHolder {
        val v = LayoutInflater.from(parent!!.getContext()).inflate(R.layout.card_match, parent, false);
        return ViewHolder(v, this.context, this.hthmatches_data);
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data: ClubMatchesData = this.hthmatches_data.get(position)

        // Rebinding a recycled holder overwrites this, so a click always opens the match last
        // bound to that row.
        holder.match_id = data.match_id
        holder.match_result.setText(data.match_result)
        holder.match_time.setText(data.match_time)
        holder.match_tournament.setText(data.match_tournament)
        holder.th_name.setText(data.th_name)
        holder.ta_name.setText(data.ta_name)
        // Glide loads asynchronously and replaces any earlier request on the same ImageView, so a
        // recycled row does not keep showing the previous match's logo.
        Glide.with(context).load(data.th_logo).into(holder.th_logo); //setting th_logo
        Glide.with(context).load(data.ta_logo).into(holder.ta_logo); //setting ta_logo
        // Only a status exactly equal to this string draws the result in green (#228B22); any
        // other gets the layout's colour (that of the team names), also on a recycled row.
        if (data.match_status == "Закончен"){
            holder.match_result.setTextColor(Color.parseColor("#228B22"))
        } else holder.match_result.setTextColor(holder.th_name.textColors)
    }

    override fun getItemCount(): Int {
        return this.hthmatches_data.size
    }

    class ViewHolder(itemView: View, context: Context, hthmatches_data: ArrayList<ClubMatchesData>) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
        internal var th_name: TextView
        internal var ta_name: TextView
        internal var th_logo: ImageView
        internal var ta_logo: ImageView
        internal var match_result: TextView
        internal var match_tournament: TextView
        internal var match_time: TextView

        internal var context: Context = context
        internal var hthmatches_data: ArrayList<ClubMatchesData> = ArrayList()
        /**
         * Stays null until the first onBindViewHolder; onClick asserts it is non-null.
         */
        internal var match_id : String? = null

        init {
            this.context = context;
            this.hthmatches_data = hthmatches_data;
            // The holder is registered once per inflated view and reads match_id at click time,
            // not at creation.
            itemView.setOnClickListener(this);
            match_result = itemView.findViewById(R.id.match_res) as TextView
            match_time = itemView.findViewById(R.id.match_time) as TextView
            match_tournament = itemView.findViewById(R.id.match_status) as TextView
            th_name = itemView.findViewById(R.id.match_th) as TextView
            ta_name = itemView.findViewById(R.id.match_ta) as TextView
            th_logo = itemView.findViewById(R.id.logo_th) as ImageView
            ta_logo = itemView.findViewById(R.id.logo_ta) as ImageView
        }

        override fun onClick(view: View) {
            if (OnlineCheck.isOnline(this.context))
                // Passes match_id under the key "match_id" with MatchPage as the target; when
                // offline, only a long notOnline toast is shown.
                LauncherFragment.fml("match_id", context, match_id!!,MatchPage::class.java)
            else
                Toast.makeText(this.context, R.string.notOnline, Toast.LENGTH_LONG).show()
        }
    }
}
