/*
 * Binds league table rows to card_table_row views, filling each row from one ClubTablesData. Rows
 * alternate their background by position, and the row whose team_id equals club_id is drawn in
 * bold. The adapter holds a reference to the list given to its constructor, so rows the owner
 * appends to that list appear after notifyDataSetChanged. Tapping a row passes key "club_id", the
 * row's team id and ClubPage to LauncherFragment.fml.
 */
package quavatec.sportarena.club_page

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.R

class ClubTablesAdapter(private val context: Context, tables_data: ArrayList<ClubTablesData>) : RecyclerView.Adapter<ClubTablesAdapter.ViewHolder>(){

    /**
     * Starts as an empty list and is then replaced in init by the constructor's list, so the field
     * refers to the caller's ArrayList itself.
     */
    private var tables_data: ArrayList<ClubTablesData> = ArrayList()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClubTablesAdapter.ViewHolder {

        //инициализируем view
        val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_table_row, parent, false)
        return ViewHolder(view, context)
    }

    override fun onBindViewHolder(holder: ClubTablesAdapter.ViewHolder, position: Int) {

        // Even positions get colorNewsNotPressed and odd positions get colorTableRow. Both
        // branches set a colour, so recycled views never keep the previous row's background.
        if(position%2==0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNewsNotPressed))
        }else
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTableRow))

        val tTables = tables_data[position]
        holder.num_matches.text = tTables.numMatches
        holder.wins.text = tTables.wins
        holder.draws.text = tTables.draws
        holder.losses.text = tTables.losses

        // A draws value that arrived as the text "null" from getString is shown blank instead.
        if(tTables.draws =="null"){
            holder.draws.text =""
        }

        holder.goals.text = tTables.goals
        holder.points.text = tTables.points
        holder.position1.text = tTables.position
        holder.team.text = tTables.team
        // Stored for onClick; rebinding updates it, so a recycled row opens the team it currently
        // shows.
        holder.team_id = tTables.team_id

        // Both branches set all six typefaces, so a recycled holder cannot keep bold from another
        // row. The points and position views are never changed here and keep their layout
        // typeface.
        if (tTables.club_id == tTables.team_id){
            holder.team.setTypeface(null, Typeface.BOLD)
            holder.num_matches.setTypeface(null, Typeface.BOLD)
            holder.wins.setTypeface(null, Typeface.BOLD)
            holder.draws.setTypeface(null, Typeface.BOLD)
            holder.losses.setTypeface(null, Typeface.BOLD)
            holder.goals.setTypeface(null, Typeface.BOLD)
        } else {
            holder.team.setTypeface(null, Typeface.NORMAL)
            holder.num_matches.setTypeface(null, Typeface.NORMAL)
            holder.wins.setTypeface(null, Typeface.NORMAL)
            holder.draws.setTypeface(null, Typeface.NORMAL)
            holder.losses.setTypeface(null, Typeface.NORMAL)
            holder.goals.setTypeface(null, Typeface.NORMAL)
        }
    }

    /**
     * Kotlin runs initialisers in textual order, so this assignment takes effect after the empty
     * list above.
     */
    init {
        this.tables_data = tables_data
    }

    //по этой штуке система будет понимать сколько этих элементов нужно создать
    override fun getItemCount(): Int {
        return tables_data.size
    }

    /**
     * Sets itself as the listener for the whole row, so a tap anywhere on the row opens the stored
     * team.
     */
    class ViewHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener{

        var team_id: String? = null
        internal var context: Context
        override fun onClick(view: View){
            LauncherFragment.fml("club_id", context, team_id!!, ClubPage::class.java)
        }

        init{
            this.context=context
            itemView.setOnClickListener(this)
        }

        val num_matches: TextView = itemView.findViewById(R.id.tNumGames)
        val wins: TextView = itemView.findViewById(R.id.tWins)
        val draws: TextView = itemView.findViewById(R.id.tDraws)
        val losses: TextView = itemView.findViewById(R.id.tLosses)
        /**
         * The goals value is shown in the view with id tDiff.
         */
        val goals: TextView = itemView.findViewById(R.id.tDiff)
        val points: TextView = itemView.findViewById(R.id.tPoints)
         val position1: TextView = itemView.findViewById(R.id.tPosition)
         val team: TextView = itemView.findViewById(R.id.tTeam)
    }

}
