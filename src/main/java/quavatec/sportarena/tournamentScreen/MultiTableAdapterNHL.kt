/*
 * Shows a hockey standings table in a RecyclerView built from one mixed list, where GroupData
 * entries become group-name header rows and TeamData entries become team rows. getItemViewType
 * checks the class of the entry at each position, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder casts the same entry back to fill the row. Team rows keep their team_id so
 * that a tap opens ClubPage for that club through LauncherFragment.fml, but only when OnlineCheck
 * reports a connection.
 */
package quavatec.sportarena.tournamentScreen

import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.OnlineCheck
import quavatec.sportarena.R
import quavatec.sportarena.club_page.ClubPage

/**
 * The activity supplies the row colours and launches the club page, so it must be non-null by the
 * time rows are bound or tapped. The list must be non-null, and any entry that is not GroupData is
 * cast to TeamData.
 */
class MultiTableAdapterNHL(private val context: FragmentActivity?, private val list: ArrayList<ListItemTable>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        private const val View_Header = 0
        private var View_Item = 1
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        val inflater: LayoutInflater
        // getItemViewType only returns these two codes, so holder is always assigned before the !!
        // below.
        if (viewType == View_Header) {
            inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.card_groupname, parent, false)
            holder = ViewHolder_header(view)
        } else if (viewType == View_Item) {
            inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.card_table_row_nhl, parent, false)
            holder = ViewHolder_item(view, context)
        }
        return holder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cItem: Any?
        if (holder is ViewHolder_header) {
            cItem = list!![position]
            TournamentHeaders(holder, cItem as GroupData)
        } else if (holder is ViewHolder_item) {
            // Stripes follow the adapter position, which counts header rows too, so position 0
            // gets colorNewsNotPressed and position 1 gets colorTableRow whatever group the team
            // belongs to.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorNewsNotPressed))
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorTableRow))
            }
            cItem = list!![position]
            // Kept on the holder because onClick reads it later; rebinding a recycled holder
            // replaces the previous team's id.
            holder.team_id = (cItem as TeamData).team_id

            holder.team_name.text = cItem!!.team_name
            holder.matches_total.text = cItem!!.matches_total
            holder.win_total.text = cItem!!.win_total
            holder.loss_total.text = cItem!!.loss_total
            holder.loss_totalOT.text = cItem!!.draw_total
            holder.diff_total.text = cItem!!.goals_total
            holder.points_total.text = cItem!!.points_total
            holder.position_total.text = cItem!!.position_total
        }
    }


    override fun getItemViewType(position: Int): Int {

        return if (isPositionHeader(position)) {
            View_Header
        } else View_Item
    }

    /**
     * A position counts as a header only because its entry is GroupData; anything else is drawn as
     * a team row.
     */
    private fun isPositionHeader(position: Int): Boolean {
        return list!![position] is GroupData
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    private fun TournamentHeaders(holder: RecyclerView.ViewHolder, cItem: GroupData) {
        val tHolder = holder as ViewHolder_header
        tHolder.group_name.text = cItem.header
    }

    private class ViewHolder_header(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val group_name: TextView = itemView.findViewById(R.id.group_name)

    }


    class ViewHolder_item(itemView: View, context: FragmentActivity?) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var team_id: String? = null
        internal var context: FragmentActivity? = context

        val team_name: TextView = itemView.findViewById(R.id.tTeam)
        val matches_total: TextView = itemView.findViewById(R.id.tNumGames)
        val win_total: TextView = itemView.findViewById(R.id.tWins)
        val loss_total: TextView = itemView.findViewById(R.id.tLosses)
        val loss_totalOT: TextView = itemView.findViewById(R.id.tLossesOT)
        val diff_total: TextView = itemView.findViewById(R.id.tDiff)
        val points_total: TextView = itemView.findViewById(R.id.tPoints)
        val position_total: TextView = itemView.findViewById(R.id.tPosition)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * team_id is set only in onBindViewHolder. When offline, the club page is not opened and a
         * long toast is shown instead.
         */
        override fun onClick(view: View) {
            if (OnlineCheck.isOnline(context!!)) {
                LauncherFragment.fml("club_id", context!!, team_id!!, ClubPage::class.java)
            } else {
                Toast.makeText(context, "Проверьте подключение к сети", Toast.LENGTH_LONG).show()
            }
        }

    }


}
