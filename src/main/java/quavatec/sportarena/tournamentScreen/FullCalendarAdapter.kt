/*
 * Feeds a RecyclerView with a flat calendar list in which DatesData entries become date header
 * rows and every other entry is bound as a CFMatchesData match row. getItemViewType picks the row
 * kind from the runtime class of the entry, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the same entry back and fills the holder. Match rows get alternating
 * backgrounds, two logos loaded through Glide and a result color chosen from the status text.
 * Tapping a match row opens the match page when the device is online.
 */
package quavatec.sportarena.tournamentScreen

import android.content.Context
import android.graphics.Color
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

class FullCalendarAdapter(private val context: Context, private val list: List<ListItemCalendar>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only the two codes from getItemViewType reach here; any other value would leave viewHolder
     * null and the !! would throw. Match holders get the adapter's context so their click handler
     * can check connectivity and start navigation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        var viewHolder: RecyclerView.ViewHolder? = null
        if (viewType == View_Header) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.card_groupname, parent, false)
            viewHolder = ViewHolder_header(view)

        } else if (viewType == View_Item) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.card_match, parent, false)
            viewHolder = ViewHolder_item(view, context)
        }
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ViewHolder_header) {
            // This cast holds because getItemViewType gives a position a header holder exactly
            // when its entry is DatesData.
            val cItem = list[position] as DatesData
            DatesHeaders(holder, cItem)

        } else if (holder is ViewHolder_item) {

            // Parity uses the adapter position, which counts header rows too: with a header at 0
            // and matches at 1 and 2, the first match gets colorTableRow and the second
            // colorNewsNotPressed. Both branches set a color, so a recycled row never keeps its
            // previous background.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNewsNotPressed))
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTableRow))
            }
            // Every entry that is not DatesData lands here, so the list may hold only DatesData
            // and CFMatchesData or this cast throws.
            val cItem = list[position] as CFMatchesData

            val holder_item: ViewHolder_item = holder

            // Kept on the holder so that onClick, which runs later, knows which match this row
            // shows.
            holder_item.match_id = cItem.match_id
            holder_item.match_result.text = cItem.match_result
            holder_item.team_home.text = cItem.th_name
            holder_item.team_away.text = cItem.ta_name
            holder_item.match_status.text = cItem.match_status
            Glide.with(context).load(cItem.th_logo).into(holder_item.team_home_logo)
            Glide.with(context).load(cItem.ta_logo).into(holder_item.team_away_logo)

            // The status text was already set above, so most branches only restyle the result.
            // Every branch, else included, sets a color, so recycled rows stay consistent.
            // Finished matches get a blank status, and penalty matches have it replaced by a
            // prefix followed by the result.
            when (cItem.match_status) {
                "доп. время" -> holder_item.match_result.setTextColor(Color.parseColor("#228B22"))
                "2-й тайм" -> holder_item.match_result.setTextColor(Color.parseColor("#FF0000"))
                "Перерыв" -> holder_item.match_result.setTextColor(Color.parseColor("#FF0000"))
                "по пенальти" -> {
                    holder_item.match_result.setTextColor(Color.parseColor("#228B22"))
                    holder_item.match_status.text = "по пен. " + cItem.match_result
                }
                "Закончен" -> {
                    holder_item.match_status.text = ""
                    holder_item.match_result.setTextColor(Color.parseColor("#228B22"))
                }
                "1-й тайм" -> holder_item.match_result.setTextColor(Color.parseColor("#FF0000"))
                else ->
                    holder_item.match_result.setTextColor(Color.parseColor("#808080"))
            }
        }
    }


    /**
     * The row kind comes from the entry's runtime type, so one list entry drives both holder
     * creation and binding.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position))
            View_Header
        else
            View_Item
    }

    private fun isPositionHeader(position: Int): Boolean {
        return list[position] is DatesData
    }


    override fun getItemCount(): Int {
        return list.size
    }

    private fun DatesHeaders(holder: RecyclerView.ViewHolder, cItem: DatesData) {
        (holder as ViewHolder_header).matches_date.text = cItem.header

    }


    /**
     * A nested class has no access to the adapter instance, so the holder keeps its own context
     * reference.
     */
    class ViewHolder_item(itemView: View, internal  var context: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val match_time: TextView
        var match_id: String? = null

        val match_result: TextView
        val team_home: TextView
        val team_away: TextView
        val match_status: TextView

        val team_home_logo: ImageView
        val team_away_logo: ImageView


        init {
            match_time = itemView.findViewById(R.id.match_time) as TextView
            match_result = itemView.findViewById(R.id.match_res) as TextView
            team_home = itemView.findViewById(R.id.match_th) as TextView
            team_away = itemView.findViewById(R.id.match_ta) as TextView
            match_status = itemView.findViewById(R.id.match_status) as TextView
            team_home_logo = itemView.findViewById(R.id.logo_th) as ImageView
            team_away_logo = itemView.findViewById(R.id.logo_ta) as ImageView
            itemView.setOnClickListener(this)
        }

        /**
         * match_id must be non-null from the last bind, or the !! throws. When offline, only a
         * long Toast is shown and nothing is launched.
         */
        override fun onClick(v: View) {
            if (OnlineCheck.isOnline(context)) {
                LauncherFragment.fml("match_id", context, match_id!!, MatchPage::class.java)
            } else {
                Toast.makeText(context, "Проверьте подключение к сети", Toast.LENGTH_LONG).show()
            }
        }

    }

    private class ViewHolder_header(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val matches_date: TextView

        init {
            matches_date = itemView.findViewById(R.id.group_name) as TextView
        }
    }

    /**
     * Row kind codes returned by getItemViewType and compared in onCreateViewHolder.
     */
    companion object {
        private val View_Header = 0
        private var View_Item = 1
    }
}
