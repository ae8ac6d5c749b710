/*
 * Displays a club squad as one RecyclerView list in which header rows and player rows are mixed.
 * getItemViewType checks the runtime type of each element. CSPositionData elements get the header
 * layout and all other elements get the player row layout. onBindViewHolder then casts the element
 * to the matching data class. Player rows alternate their background colour by adapter position
 * and keep the player id, so that a tap can call LauncherFragment.fml for PlayerPage when the
 * device reports being online.
 */
package quavatec.sportarena.club_page

import android.content.Context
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
import quavatec.sportarena.player_page.PlayerPage
import quavatec.sportarena.tournamentScreen.ListItemCalendar

class ClubSquadAdapter(private val context: Context, private val list: List<ListItemCalendar>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    companion object {
        /**
         * View type codes returned by getItemViewType and compared in onCreateViewHolder; they
         * only need to differ from each other.
         */
        private val View_Header = 0
        private var View_Item = 1
    }

    /**
     * Picks the layout from the view type: card_groupname for headers and card_club_squad for
     * players. Item holders receive the adapter's context, which they later use for the click
     * action and the toast.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null

        if (viewType == View_Header){
            val view: View = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_groupname, parent, false)
            holder = ViewHolder_header(view)
        } else if (viewType == View_Item){
            val view: View = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_club_squad, parent, false)
            holder = ViewHolder_item(view, context)
        }
        return holder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The holder class decides which cast is made. The holder type comes from getItemViewType,
        // which tests the same element, so the header cast to CSPositionData and the item cast to
        // CSPlayersData both match the element at this position.
        if (holder is ViewHolder_header){
            val cItem = list.get(position) as CSPositionData
            DatesHeaders(holder, cItem)
        }else if (holder is ViewHolder_item){
            // Parity counts over the whole list, headers included. With a header at 0 and players
            // at 1, 2 and 3, the players get colorTableRow, colorNewsNotPressed and colorTableRow.
            // Both branches set a colour, so a recycled row never keeps an old background.
            if(position%2==0) {
                (holder).itemView.setBackgroundColor(ContextCompat.getColor(context, (R.color.colorNewsNotPressed)))
            }else{(holder)
                .itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTableRow))
            }
            val Item = list.get(position) as CSPlayersData

            val Matches_Item = holder

            // The id is not displayed but kept for onClick, so it must be set on every bind to
            // follow recycling.
            Matches_Item.squad_player_id = Item.player_id
            Matches_Item.squad_number.text = Item.player_number
            Matches_Item.squad_name.text = Item.player_name
            Matches_Item.squad_age.text = Item.player_age
            Matches_Item.squad_matches.text = Item.player_matches
            Matches_Item.squad_goals.text = Item.player_goals
            Matches_Item.squad_assists.text = Item.player_assists
            Matches_Item.squad_YC.text = Item.player_yc
            Matches_Item.squad_RC.text = Item.player_rc
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)){
            View_Header
        }else View_Item
    }

    /**
     * Uses a type test rather than a flag, so any element that is not CSPositionData is treated as
     * a player row.
     */
    private fun isPositionHeader(position: Int): Boolean {
        return list.get(position) is CSPositionData
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Writes the header text into the group_name view of card_groupname.
     */
    private fun DatesHeaders(holder: RecyclerView.ViewHolder, cItem: CSPositionData){
        (holder as ViewHolder_header).matches_date.text=cItem.header
    }

    private class ViewHolder_header(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val matches_date: TextView = itemView.findViewById(R.id.group_name)
    }

    /**
     * Registers itself as the whole row's click listener in init; each tap reads the id left by
     * the most recent bind.
     */
    class ViewHolder_item(itemView : View, context: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener{

        var squad_player_id: String? = null
        internal var context: Context
        override fun onClick(v: View) {
            // LauncherFragment.fml is called with key "player_id", the stored id and PlayerPage
            // only when OnlineCheck.isOnline(context) returns true; otherwise a long toast shows
            // the notOnline string.
            if (OnlineCheck.isOnline(context)) {
                LauncherFragment.fml("player_id", context, squad_player_id!!, PlayerPage::class.java)
            } else  Toast.makeText(context, R.string.notOnline, Toast.LENGTH_LONG).show()
        }

        init{
            itemView.setOnClickListener(this)
            this.context=context
        }
        val squad_number: TextView = itemView.findViewById(R.id.squadNumber)
        val squad_name: TextView = itemView.findViewById(R.id.squadName)
        val squad_age: TextView = itemView.findViewById(R.id.squadAge)
        val squad_matches: TextView = itemView.findViewById(R.id.squadMatches)
        val squad_goals: TextView = itemView.findViewById(R.id.squadGoals)
        val squad_assists: TextView = itemView.findViewById(R.id.squadAssists)
        val squad_YC: TextView = itemView.findViewById(R.id.squadYC)
        val squad_RC: TextView = itemView.findViewById(R.id.squadRC)
    }

}
