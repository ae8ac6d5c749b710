/*
 * Shows a tournament calendar in a RecyclerView as a mixed list of group headers and match cards.
 * Each element's runtime type picks its row: a TournamentDataMG becomes a header card showing its
 * header text, and any other element is cast to TourCalendarDataMG and bound into a match card.
 * getItemViewType picks the type, onCreateViewHolder inflates the layout for it, and
 * onBindViewHolder fills it in, so the list's order and element types drive every row. The
 * activity passed in is used by the adapter and its holders for colors, Glide loading and
 * navigation. A match card stores its match_id during binding, so a tap opens MatchPage for the
 * match that was last bound to it.
 */
package quavatec.sportarena.tournamentScreen

import android.graphics.Color
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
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

class TourCalendarAdapterMG(private val context: FragmentActivity?, private val list: List<ListItemCalendar>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * These view-type codes come from getItemViewType and are checked in onCreateViewHolder;
         * their two values only need to differ.
         */
        private const val View_Header = 0
        private const val  View_Item = 1
    }

    /**
     * Only the header and item codes produce a holder: header uses card_groupname and item uses
     * card_match, and the not-null assertion on the return depends on that.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == View_Header) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.card_groupname, parent, false)
            holder = ViewHolder_header(
                itemView
            )
        } else if (viewType == View_Item) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.card_match, parent, false)
            holder = ViewHolder_item(
                itemView, context
            )
        }
        return holder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Branching on the holder class is consistent with the casts below, because the holder
        // class was chosen from the same element's type.
        if (holder is ViewHolder_header) {
            val mg = list[position] as TournamentDataMG
            holder.matches_date!!.text = mg.header

        } else if (holder is ViewHolder_item) {
            // Parity counts adapter positions with headers included, so position 4 gets
            // colorNewsNotPressed and position 5 gets colorTableRow. The stripe pattern can
            // therefore shift after each header.
            if (position %2 == 0) holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorNewsNotPressed))
            else holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorTableRow))
            val mg = list[position] as TourCalendarDataMG
            val holder_item = holder
            // The id is kept on the holder so that onClick can open this match. A recycled holder
            // gets it replaced on every bind.
            holder_item.match_id = mg.match_id
            holder_item.match_time!!.text = mg.match_time
            holder_item.match_result!!.text = mg.match_result
            holder_item.match_status!!.text = mg.match_status
            holder_item.th_name!!.text = mg.th_name
            holder_item.ta_name!!.text = mg.ta_name
            Glide.with(context!!).load(mg.th_logo).into(holder_item.th_logo!!)
            Glide.with(context).load(mg.ta_logo).into(holder_item.ta_logo!!)
            // The status is matched as an exact string. The listed in-progress statuses make the
            // result red, finished and shoot-out results make it green, and any other status makes
            // it grey. Every branch sets a color because a recycled view would otherwise keep its
            // old color.
            when (mg.match_status) {
                "2-й период" -> holder_item.match_result!!.setTextColor(Color.parseColor("#FF0000"))
                "1-й период" -> holder_item.match_result!!.setTextColor(Color.parseColor("#FF0000"))
                "1-й сет" -> holder_item.match_result!!.setTextColor(Color.parseColor("#FF0000"))
                "доп. время" -> holder_item.match_result!!.setTextColor(Color.parseColor("#228B22"))
                "2-й тайм" -> holder_item.match_result!!.setTextColor(Color.parseColor("#FF0000"))
                "Закончен" -> {
                    // A finished match clears the status text and leaves only the score visible.
                    holder_item.match_status!!.text = ""
                    holder_item.match_result!!.setTextColor(Color.parseColor("#228B22"))
                }
                "2-й сет" -> holder_item.match_result!!.setTextColor(Color.parseColor("#FF0000"))
                "В ожидании пенальти" -> holder_item.match_result!!.setTextColor(Color.parseColor("#FF0000"))
                "2-й доп. тайм" -> holder_item.match_result!!.setTextColor(Color.parseColor("#FF0000"))
                "1-й доп. тайм" -> holder_item.match_result!!.setTextColor(Color.parseColor("#FF0000"))
                "3-й сет" -> holder_item.match_result!!.setTextColor(Color.parseColor("#FF0000"))
                "1-я четверть" -> holder_item.match_result!!.setTextColor(Color.parseColor("#FF0000"))
                "2-я четверть" -> holder_item.match_result!!.setTextColor(Color.parseColor("#FF0000"))
                "3-я четверть" -> holder_item.match_result!!.setTextColor(Color.parseColor("#FF0000"))
                "по пенальти" -> {
                    holder_item.match_result!!.setTextColor(Color.parseColor("#228B22"))
                    // For a shoot-out, the result view shows match_results_ot, and the regular
                    // match_result moves into the status view after a short prefix.
                    holder_item.match_result!!.text = mg.match_results_ot
                    holder_item.match_status!!.text = "по пен. " + mg.match_result!!
                }
                "4-я четверть" -> holder_item.match_result!!.setTextColor(Color.parseColor("#FF0000"))
                "4-й сет" -> holder_item.match_result!!.setTextColor(Color.parseColor("#FF0000"))
                "1-й тайм" -> holder_item.match_result!!.setTextColor(Color.parseColor("#FF0000"))
                "Перерыв" -> holder_item.match_result!!.setTextColor(Color.parseColor("#FF0000"))
                "3-й период" -> holder_item.match_result!!.setTextColor(Color.parseColor("#FF0000"))
                "5-й сет" -> holder_item.match_result!!.setTextColor(Color.parseColor("#FF0000"))
                else -> holder_item.match_result!!.setTextColor(Color.parseColor("#808080"))
            }
        }
    }

    private class ViewHolder_header(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val matches_date: TextView = itemView.findViewById(R.id.group_name) as TextView
    }
    class ViewHolder_item(itemView: View, context: FragmentActivity?) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var match_id: String? = null
        val match_time: TextView
        val match_result: TextView
        val match_status: TextView
        val th_name: TextView
        val ta_name: TextView
        val th_logo: ImageView
        val ta_logo: ImageView
        /**
         * The activity is kept so that onClick can check connectivity and start the match screen
         * from it.
         */
        internal var context: FragmentActivity? = context

        override fun onClick(v: View) {
            // When online, the key "match_id", the activity, the stored id and MatchPage are
            // passed to LauncherFragment.fml. When offline, a long toast is shown.
            if (OnlineCheck.isOnline(context!!)) LauncherFragment.fml("match_id", context!!, match_id!!, MatchPage::class.java)
            else Toast.makeText(context, "Проверьте подключение к сети", Toast.LENGTH_LONG).show()
        }

        init {
            match_time = itemView.findViewById(R.id.match_time) as TextView
            match_result = itemView.findViewById(R.id.match_res) as TextView
            match_status = itemView.findViewById(R.id.match_status) as TextView
            th_name = itemView.findViewById(R.id.match_th) as TextView
            ta_name = itemView.findViewById(R.id.match_ta) as TextView
            th_logo = itemView.findViewById(R.id.logo_th) as ImageView
            ta_logo = itemView.findViewById(R.id.logo_ta) as ImageView
            // The whole card is registered as its own click target once, in init. The id it acts
            // on still changes with each bind.
            itemView.setOnClickListener(this)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) View_Header else View_Item
    }

    /**
     * A row is a header exactly when its element is a TournamentDataMG, and every other element is
     * treated as a match.
     */
    private fun isPositionHeader(position: Int): Boolean {
        return list[position] is TournamentDataMG
    }

    /**
     * Each list element, header or match, is one row.
     */
    override fun getItemCount(): Int {
        return list.size
    }
}
