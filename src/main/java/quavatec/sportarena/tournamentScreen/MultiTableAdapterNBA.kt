/*
 * Fills a RecyclerView from one mixed list of group headers and basketball standings rows. Its
 * flow is the same as the other table adapter, but team rows use card_table_row_nba, which has no
 * draws column and has a last-10 column. getItemViewType marks GroupData entries as headers.
 * onCreateViewHolder and onBindViewHolder inflate and fill the matching holder, and a row tap
 * opens the club page for its team when online. The activity and the list must be non-null,
 * because both are dereferenced with !!.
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

class MultiTableAdapterNBA internal constructor(private val context: FragmentActivity?, private val list: ArrayList<ListItemTable>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Any viewType other than the two companion codes leaves holder null, and the !! below throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        when (viewType) {
            View_Header -> {
                val view_Header = LayoutInflater.from(parent.context).inflate(R.layout.card_groupname, parent, false)
                holder = viewHolder_header(view_Header)
            }
            View_Item -> {
                val view_Item = LayoutInflater.from(parent.context).inflate(R.layout.card_table_row_nba, parent, false)
                holder = viewHolder_item(view_Item, context)
            }
        }
        return holder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is viewHolder_header) {
            val cItemHeader = list!![position] as GroupData
            tournamentHeaders(holder, cItemHeader)
        } else if (holder is viewHolder_item) {

            //Чет нечет
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorNewsNotPressed))
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorTableRow))
            }

            // Non-header entries must be TeamData, or this cast throws ClassCastException.
            val cItem = list!![position] as TeamData
            // Saved so onClick can open this team's page; each bind replaces it when the holder is
            // recycled.
            holder.team_id = cItem.team_id
            holder.team_name.text = cItem.team_name
            holder.matches_total.text = cItem.matches_total
            holder.win_total.text = cItem.win_total
            holder.loss_total.text = cItem.loss_total
            // The last-10 column shows TeamData.goals_total, and draw_total is not shown in this
            // layout.
            holder.last10_total.text = cItem.goals_total
            holder.points_total.text = cItem.points_total
            holder.positiontotal.text = cItem.position_total
        }
    }


    /**
     * The per-position choice here decides which layout onCreateViewHolder inflates, so the two
     * must use the same codes.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) {
            View_Header
        } else {
            View_Item
        }
    }

    private fun isPositionHeader(position: Int): Boolean {
        return list!![position] is GroupData
    }

    /**
     * Headers and team rows both count toward the row total.
     */
    override fun getItemCount(): Int {
        return list!!.size
    }

    private fun tournamentHeaders(holder: RecyclerView.ViewHolder, cItem: GroupData) {
        val tHolder = holder as viewHolder_header
        tHolder.group_name.text = cItem.header
    }

    private class viewHolder_header internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val group_name: TextView = itemView.findViewById<View>(R.id.group_name) as TextView

    }

    /**
     * Holds one row's views, its bound team id and the activity used for the online check,
     * navigation and the toast.
     */
    class viewHolder_item internal constructor(itemView: View, internal var context: FragmentActivity?) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var team_id: String? = null
        val team_name: TextView = itemView.findViewById<View>(R.id.tTeam) as TextView
        val matches_total: TextView = itemView.findViewById<View>(R.id.tNumGames) as TextView
        val win_total: TextView = itemView.findViewById<View>(R.id.tWins) as TextView
        val loss_total: TextView = itemView.findViewById<View>(R.id.tLosses) as TextView
        val last10_total: TextView = itemView.findViewById<View>(R.id.tLast10) as TextView
        val points_total: TextView = itemView.findViewById<View>(R.id.tPoints) as TextView
        val positiontotal: TextView = itemView.findViewById<View>(R.id.tPosition) as TextView


        /**
         * The listener is registered once per holder and reads team_id only at tap time.
         */
        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // Online, this passes the key "club_id", team_id and ClubPage's class to
            // LauncherFragment.fml; an unbound holder would throw on team_id!!. Offline, a long
            // toast asks the user to check the network connection.
            if (OnlineCheck.isOnline(context!!)) LauncherFragment.fml("club_id", context!!, team_id!!, ClubPage::class.java)
            else Toast.makeText(this.context, "Проверьте подключение к сети", Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        private const val View_Header = 0
        /**
         * View_Item is a var here; getItemViewType and onCreateViewHolder both read it, so they
         * stay in agreement if it changes.
         */
        private var View_Item = 1
    }
}
