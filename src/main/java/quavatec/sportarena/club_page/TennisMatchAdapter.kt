/*
 * Shows a mixed RecyclerView list of tournament headers and tennis matches. getItemViewType checks
 * each entry's runtime class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder picks a branch by holder class and casts the entry back. An entry that is a
 * TennisTournamentData becomes a header, and every other entry must be a TennisMatchData. Item
 * holders keep the bound match id so that a tap can open the match page. The tap only opens it
 * when OnlineCheck reports a connection, and otherwise shows a toast.
 */
package quavatec.sportarena.club_page

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.OnlineCheck
import quavatec.sportarena.R
import quavatec.sportarena.match_screen.MatchPage
import quavatec.sportarena.tournamentScreen.ListItemCalendar

class TennisMatchAdapter(private val context: Context, private val list: List<ListItemCalendar>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; the two
     * values must differ or headers and items would share one layout.
     */
    companion object {
        private val View_Header = 0
        private var View_Item = 1
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        when(viewType){
            View_Header->{
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_tournament_tennis, parent, false)
                holder = ViewHolder_header(view)
            }
            View_Item->{
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_tennis_match, parent, false)
                holder = ViewHolder_item(view, context)
            }
        }
        // getItemViewType only ever yields the two codes, so one branch always assigns holder; any
        // other viewType would throw here.
        return holder!!
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is ViewHolder_header->{
                // The cast holds because this holder was created only for positions whose entry is
                // a TennisTournamentData.
                val heads=list[position] as TennisTournamentData
                DatesHeaders(holder,heads)
            }
            is ViewHolder_item->{
                // Any entry that is not a TennisTournamentData got the item type, so it must be a
                // TennisMatchData or this cast throws.
                val match_item =list[position] as TennisMatchData
                val holderItem=holder
                holderItem.tennis_match_sets.text=match_item.result_for_sets
                holderItem.tennis_match_player1.text=match_item.player1
                holderItem.tennis_match_player2.text=match_item.player2
                holderItem.tennis_match_date.text=match_item.date_of_match
                holderItem.tennis_match_round.text=match_item.round_name
                // Stored on the holder so onClick can read the id of the row currently bound, even
                // after recycling.
                holderItem.match_id=match_item.match_id
                holderItem.match_status=match_item.match_status
                // For an "ATP" category the men's form of the retirement word is used, and for
                // every other category the women's form.
                val retiredSuffix = if (match_item.category_name=="ATP") " снялся" else " снялась"
                // Live states and interruptions turn the score red and a finished match green. A
                // retirement or any status not listed gets the layout's colour (that of the names),
                // so a recycled view does not keep the previous match's colour.
                when(holderItem.match_status){
                    "1-й сет"->{
                        holder.tennis_match_sets.setTextColor(Color.parseColor("#FF0000"))
                    }
                    "2-й сет"->{
                        holder.tennis_match_sets.setTextColor(Color.parseColor("#FF0000"))
                    }
                    "3-й сет"->{
                        holder.tennis_match_sets.setTextColor(Color.parseColor("#FF0000"))
                    }
                    "4-й сет"->{
                        holder.tennis_match_sets.setTextColor(Color.parseColor("#FF0000"))
                    }
                    "5-й сет"->{
                        holder.tennis_match_sets.setTextColor(Color.parseColor("#FF0000"))
                    }
                    "Перерыв"->{
                        holder.tennis_match_sets.setTextColor(Color.parseColor("#FF0000"))
                    }
                    "Закончен"->{
                        holder.tennis_match_sets.setTextColor(Color.parseColor("#228B22"))
                    }
                    "Прервано"->{
                        holder.tennis_match_sets.setTextColor(Color.parseColor("#FF0000"))
                    }
                    "Снялся"->{
                        holder.tennis_match_sets.setTextColor(holder.tennis_match_player1.textColors)
                        // A winner of "1" means player 2 retired. For example, ATP with player2
                        // "Ivanov" shows "Ivanov снялся". For any other winner value the score set
                        // above stays. The `!!` throws if the retiring player's name is null.
                        if (match_item.match_winner=="1")
                        {
                            holder.tennis_match_sets.text=match_item.player2!!+retiredSuffix
                        }
                        else if (match_item.match_winner=="2") holder.tennis_match_sets.text=match_item.player1!!+retiredSuffix
                    }
                    "Прерван"->{
                        holder.tennis_match_sets.setTextColor(Color.parseColor("#FF0000"))
                    }
                    else-> holder.tennis_match_sets.setTextColor(holder.tennis_match_player1.textColors)
                }
                // The side whose name equals club_name is shown in bold. Both typefaces are set on
                // every branch so that a recycled row does not keep the previous match's bold.
                if (match_item.club_name==match_item.player1)
                {
                    holderItem.tennis_match_player1.setTypeface(null, Typeface.BOLD)
                    holderItem.tennis_match_player2.setTypeface(null, Typeface.NORMAL)
                } else if (match_item.club_name==match_item.player2)
                {
                    holderItem.tennis_match_player1.setTypeface(null, Typeface.NORMAL)
                    holderItem.tennis_match_player2.setTypeface(null, Typeface.BOLD)
                } else
                {
                    holderItem.tennis_match_player1.setTypeface(null, Typeface.NORMAL);
                    holderItem.tennis_match_player2.setTypeface(null, Typeface.NORMAL)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if(isPositionHeader(position)) View_Header
        else View_Item
    }
    /**
     * The type decision rests only on the runtime class of the entry, not on its position.
     */
    private fun isPositionHeader(position: Int): Boolean{
        return list[position] is TennisTournamentData
    }
    override fun getItemCount(): Int {
        return list.size
    }
    /**
     * Copies the tournament name, surface, date and prize into the header views. The cast assumes
     * the caller passes a header holder, which onBindViewHolder guarantees.
     */
    private fun DatesHeaders(holder: RecyclerView.ViewHolder?, cItem: TennisTournamentData){
        val holderHeader = holder as TennisMatchAdapter.ViewHolder_header
        holderHeader.t_name.text = cItem.name
        holderHeader.t_ground.text = cItem.type_ground
        holderHeader.t_date.text = cItem.date
        holderHeader.t_prize.text = cItem.prize
    }
    /**
     * Keeps its own Context for the toast and for opening the match page. The view lookups run
     * once per holder, not on every bind.
     */
    class ViewHolder_item(itemView: View,context: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        internal var context: Context =context
        val tennis_match_sets = itemView.findViewById<View>(R.id.tennis_match_sets) as TextView
        val tennis_match_date = itemView.findViewById<View>(R.id.tennis_match_date) as TextView
        val tennis_match_player1 = itemView.findViewById<View>(R.id.tennis_match_player1) as TextView
        val tennis_match_player2 = itemView.findViewById<View>(R.id.tennis_match_player2) as TextView
        val tennis_match_round = itemView.findViewById<View>(R.id.tennis_match_stage) as TextView

        /**
         * Both fields are filled in onBindViewHolder. match_status is read right there, and
         * match_id is read later, on tap.
         */
        var match_id:String?=null
        var match_status:String?=null
        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // match_id must already have been set by binding, since the `!!` below throws on null.
            // The id goes under the key "match_id", together with MatchPage, to
            // LauncherFragment.fml.
            if (OnlineCheck.isOnline(context))
            {
                LauncherFragment.fml("match_id",context, match_id!!, MatchPage::class.java)
            }
            else
            {
                // Offline taps open nothing and only show a long toast asking the user to check
                // the connection.
                Toast.makeText(context,"Проверьте подключение к сети", Toast.LENGTH_LONG).show()
            }
        }
    }
    /**
     * Private because only DatesHeaders and onBindViewHolder use it. It holds the four header
     * TextViews.
     */
    private class ViewHolder_header(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val t_name = itemView.findViewById<View>(R.id.txtTennisTournamentName) as TextView
        val t_ground = itemView.findViewById<View>(R.id.txtTennisTournamentTypeGround) as TextView
        val t_prize = itemView.findViewById<View>(R.id.txtTennisTournamentPrizeMoney) as TextView
        val t_date = itemView.findViewById<View>(R.id.txtTennisTournamentDate) as TextView
    }
}
