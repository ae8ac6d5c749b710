/*
 * Fills a RecyclerView from one mixed list, where BiathlonRaceData entries appear as race headers
 * and BiathlonCalendarData entries appear as winner rows. getItemViewType checks each entry's
 * runtime type to choose a view type. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the entry back to that type to fill it. Every entry must therefore be one
 * of those two types, and both list and ctx must be non-null.
 */
package quavatec.sportarena.biathlon

import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import quavatec.sportarena.R
import quavatec.sportarena.TimeFormat
import quavatec.sportarena.tournamentScreen.ListItemTable

class BiathlonCalendarAdapter(private val ctx: FragmentActivity?, private val list: ArrayList<ListItemTable>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Stays null only for a viewType that getItemViewType never returns.
        var viewHolder: RecyclerView.ViewHolder? = null
        if (viewType == View_Header) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.card_biathlon_race, parent, false)
            viewHolder = viewHolder_header(view)
        } else if (viewType == View_Item) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.card_f1calendar, parent, false)
            viewHolder = viewHolder_item(v, ctx)
        }
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is viewHolder_header) {
            val cItem = list!![position] as BiathlonRaceData
            tournamentHeaders(holder, cItem)
        } else if (holder is viewHolder_item) {
            // Row stripes follow the adapter position, and headers count toward it. For example,
            // with a header at 0 and rows at 1, 2 and 3, the rows get colorTableRow,
            // colorNewsNotPressed and colorTableRow.
            if (position % 2 == 0)
                holder.itemView.setBackgroundColor(ContextCompat.getColor(ctx!!, R.color.colorNewsNotPressed))
            else
                holder.itemView.setBackgroundColor(ContextCompat.getColor(ctx!!, R.color.colorTableRow))

            val cItem = list!![position] as BiathlonCalendarData

            // The id is kept on the holder but not displayed, and winner_logo is not bound at all.
            holder.winner_id = cItem.winner_id
            holder.winner_name.text = cItem.winner_name
            holder.winner_position.text = cItem.winner_position
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) View_Header else View_Item
    }

    private fun isPositionHeader(position: Int): Boolean {
        return list!![position] is BiathlonRaceData
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    private fun tournamentHeaders(holder: RecyclerView.ViewHolder?, cItem: BiathlonRaceData) {
        val holder_header = holder as viewHolder_header
        holder_header.race_name.text = cItem.header
        // The header's date must be non-null, and it is formatted with the activity as context.
        holder_header.race_date.text = TimeFormat.timeDateRadar(ctx!!, cItem.date!!)
    }

    class viewHolder_item(itemView: View, internal var context: FragmentActivity?) : RecyclerView.ViewHolder(itemView) {
        var winner_id: String? = null
        val winner_name: TextView
        val winner_position: TextView

        init {
            // This row reuses the card_f1calendar layout, so its sStageF1 view shows the winner's
            // name and its sDateF1 view shows the position.
            winner_name = itemView.findViewById(R.id.sStageF1) as TextView
            winner_position = itemView.findViewById(R.id.sDateF1) as TextView
        }
    }

    private class viewHolder_header(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val race_name: TextView
        val race_date: TextView

        init {
            race_name = itemView.findViewById(R.id.race_name) as TextView
            race_date = itemView.findViewById(R.id.race_date) as TextView
        }
    }

    companion object {

        /**
         * View type codes, where 0 marks a header and 1 marks a winner row.
         */
        private val View_Header = 0
        private var View_Item = 1
    }
}
