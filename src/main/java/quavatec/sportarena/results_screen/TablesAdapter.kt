/*
 * Displays standings rows in a RecyclerView by copying each TablesData entry's text fields into a
 * row layout. onCreateViewHolder inflates card_table_row and wraps it in a ViewHolder that looks
 * up its TextViews once and listens for taps on the whole row. onBindViewHolder fills those views,
 * alternates the row background and stores the row's team id on the holder. A tap reads that
 * stored id and, if OnlineCheck reports a connection, passes it to LauncherFragment.fml with
 * ClubPage under the key "club_id"; otherwise it shows a long toast.
 */
package quavatec.sportarena.results_screen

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
import quavatec.sportarena.club_page.ClubPage

class TablesAdapter (private val context:Context, private var tables_data: ArrayList<TablesData> ): RecyclerView.Adapter<TablesAdapter.ViewHolder>() {


    // Define a ViewHolder class to hold references to UI elements
    class ViewHolder(itemView: View, internal var context: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        override fun onClick(view: View) {
            if (OnlineCheck.isOnline(context)) {
                // team_id is set only in onBindViewHolder, so the !! depends on the holder having
                // been bound before it is tapped.
                LauncherFragment.fml("club_id",context,team_id!!,ClubPage::class.java)
            }
            else {
                Toast.makeText(context,"Проверьте подключение к сети",Toast.LENGTH_LONG).show()
            }
        }

        // References to the text views of a table row
        val num_matches: TextView = itemView.findViewById(R.id.tNumGames)
        val wins: TextView = itemView.findViewById(R.id.tWins)
        val draws: TextView= itemView.findViewById(R.id.tDraws)
        val losses: TextView= itemView.findViewById(R.id.tLosses)
        val goals: TextView= itemView.findViewById(R.id.tDiff)
        val points: TextView= itemView.findViewById(R.id.tPoints)
        val position1: TextView= itemView.findViewById(R.id.tPosition)
        val team: TextView= itemView.findViewById(R.id.tTeam)
        /**
         * This changes on every bind, so a recycled holder always opens the team it currently
         * shows.
         */
        var team_id:String?=null

        init {
            itemView.setOnClickListener(this)
        }

    }

    // Create new views (used by layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TablesAdapter.ViewHolder {
        // Inflate the layout for a single table row
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_table_row, parent, false)
        // The holder gets the adapter's context, not parent.context, and uses it for the online
        // check, navigation and toast.
        return TablesAdapter.ViewHolder(view, context)
    }

    // Bind data to the views (called by layout manager when needed)
    override fun onBindViewHolder(holder: TablesAdapter.ViewHolder, position: Int) {
        // Even positions and odd positions get different colours, so row 0 gets
        // colorNewsNotPressed and row 1 gets colorTableRow. Both branches set a colour because a
        // recycled holder would otherwise keep the colour from its previous position.
        if (position%2 == 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNewsNotPressed))
        }
        else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTableRow))
        }
        val table = tables_data[position]
        holder.num_matches.text = table.NumMatches
        holder.wins.text = table.Wins
        holder.draws.text = table.Draws
        holder.losses.text = table.Losses
        // The literal text "null" overwrites the value set above with an empty string, so that
        // cell shows blank.
        if (table.Draws=="null") {
            holder.draws.text = ""
        }
        holder.goals.text = table.Goals
        holder.points.text = table.Points
        holder.position1.text = table.Position
        holder.team.text = table.Team
        holder.team_id = table.Team_id
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        // The row count is the current size of the list passed to the constructor.
        return tables_data.size
    }

}
