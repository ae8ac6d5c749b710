/*
 * Fills a RecyclerView from one mixed list of group headers and team standings rows.
 * getItemViewType treats each GroupData entry as a header and every other entry as a team row.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it, striping team
 * rows by position. Tapping a row opens the club page for the team bound to it when the device is
 * online, and otherwise shows a toast. The activity and the list are given at construction and
 * shared with the row holders, and both are dereferenced with !!, so they must be non-null once
 * the adapter is used.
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

class MultiTableAdapter internal constructor(private val context: FragmentActivity?, private val list: ArrayList<ListItemTable>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only the two codes from getItemViewType are handled; any other viewType leaves holder null,
     * and the !! below throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        when (viewType) {
            View_Header -> {
                val view_Header = LayoutInflater.from(parent.context).inflate(R.layout.card_groupname, parent, false)
                holder = ViewHolderHeader(view_Header)
            }
            View_Item -> {
                val view_Item = LayoutInflater.from(parent.context).inflate(R.layout.card_table_row, parent, false)
                holder = ViewHolderItem(view_Item, context)
            }
        }
        return holder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderHeader) {
            // A header holder is bound only where getItemViewType saw a GroupData entry, so this
            // cast matches the entry.
            val cItemHeader = list!![position] as GroupData
            tournamentHeaders(holder, cItemHeader)
        } else if (holder is ViewHolderItem) {

            //Чет нечет
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorNewsNotPressed))
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorTableRow))
            }

            // Every entry that is not GroupData reaches here, so it must be a TeamData or the cast
            // throws ClassCastException.
            val cItem = list!![position] as TeamData
            // Kept on the holder for the click handler; it is overwritten on each bind, so a
            // recycled holder always opens the team it currently shows.
            holder.teamID = cItem.team_id
            holder.teamName.text = cItem.team_name
            holder.matchesTotal.text = cItem.matches_total
            holder.winTotal.text = cItem.win_total
            holder.drawTotal.text = cItem.draw_total
            holder.lossTotal.text = cItem.loss_total
            // The goals_total value is shown in the view with id tDiff.
            holder.goalsTotal.text = cItem.goals_total
            holder.pointsTotal.text = cItem.points_total
            holder.positionTotal.text = cItem.position_total
        }
    }


    override fun getItemViewType(position: Int): Int {
        return if (!isPositionHeader(position)) {
            View_Item
        } else {
            View_Header
        }
    }

    /**
     * Throws if the list is null or the position is past its end; RecyclerView only asks for
     * positions below getItemCount.
     */
    private fun isPositionHeader(position: Int): Boolean {
        return list!![position] is GroupData
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    private fun tournamentHeaders(holder: RecyclerView.ViewHolder, cItem: GroupData) {
        val tHolder = holder as ViewHolderHeader
        tHolder.groupName.text = cItem.header
    }

    private class ViewHolderHeader internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val groupName: TextView = itemView.findViewById<View>(R.id.group_name) as TextView

    }

    /**
     * Holds the views of one standings row and the team id of the entry bound to it, and acts as
     * the click listener for its own row.
     */
    class ViewHolderItem internal constructor(itemView: View, private val context: FragmentActivity?) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var teamID: String? = null
        val teamName: TextView = itemView.findViewById<View>(R.id.tTeam) as TextView
        val matchesTotal: TextView = itemView.findViewById<View>(R.id.tNumGames) as TextView
        val winTotal: TextView = itemView.findViewById<View>(R.id.tWins) as TextView
        val drawTotal: TextView = itemView.findViewById<View>(R.id.tDraws) as TextView
        val lossTotal: TextView = itemView.findViewById<View>(R.id.tLosses) as TextView
        val goalsTotal: TextView = itemView.findViewById<View>(R.id.tDiff) as TextView
        val pointsTotal: TextView = itemView.findViewById<View>(R.id.tPoints) as TextView
        val positionTotal: TextView = itemView.findViewById<View>(R.id.tPosition) as TextView


        /**
         * The listener is registered once when the holder is created and then serves whichever
         * team is bound later.
         */
        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // When online, this passes the key "club_id", the bound team id and ClubPage's class
            // to LauncherFragment.fml. A tap before any bind would fail on teamID!!. When offline,
            // a long toast asks the user to check the network connection.
            if (OnlineCheck.isOnline(context!!)) LauncherFragment.fml("club_id", context, teamID!!, ClubPage::class.java)
            else Toast.makeText(this.context, "Проверьте подключение к сети", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * These view-type codes are returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        private const val View_Header = 0
        private const val View_Item = 1
    }
}
