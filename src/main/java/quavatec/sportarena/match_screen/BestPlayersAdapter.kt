/*
 * Shows a list of best players, one row for each BestPlayersData entry, with name, goals, assists
 * and their sum as text. onCreateViewHolder inflates card_bestplayers, and the ViewHolder looks up
 * its four TextViews once. onBindViewHolder then fills those views from the entry at that position
 * and alternates the row backgrounds. The adapter keeps the list it was given, so getItemCount
 * always reports that list's current size.
 */
package quavatec.sportarena.match_screen

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import quavatec.sportarena.R

class BestPlayersAdapter(private val context: Context, private var bp_data: ArrayList<BestPlayersData>) : RecyclerView.Adapter<BestPlayersAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BestPlayersAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.card_bestplayers,parent,false)
        return BestPlayersAdapter.ViewHolder(v, context, bp_data)
    }

    override fun onBindViewHolder(holder: BestPlayersAdapter.ViewHolder, position: Int) {

        // Rows at even positions (0, 2, …) get colorTableRow and odd rows get colorNewsNotPressed.
        // Both branches set a colour, because a recycled view keeps the last background it was
        // given.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTableRow))
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNewsNotPressed))
        }

        val data = bp_data[position]

        holder.bp_name.text = data.bp_player_name
        holder.bp_goals.text = data.bp_player_goals
        holder.bp_assist.text = data.bp_player_assists
        // The sum is shown exactly as stored in the data, since nothing here adds goals and
        // assists.
        holder.bp_goals_assists.text = data.bp_player_sum}


    override fun getItemCount(): Int {
        return bp_data.size
    }

    class ViewHolder(itemView: View, internal var context: Context, internal var bp_data: ArrayList<BestPlayersData>) : RecyclerView.ViewHolder(itemView){
        /**
         * Each view is found once per holder, so binding never searches the layout again. If an id
         * is missing, the cast fails when the holder is created.
         */
        val bp_name: TextView = itemView.findViewById(R.id.bp_name) as TextView
        val bp_goals: TextView = itemView.findViewById(R.id.bp_goals) as TextView
        val bp_assist: TextView = itemView.findViewById(R.id.bp_assists) as TextView
        val bp_goals_assists: TextView = itemView.findViewById(R.id.bp_goals_plus_assists) as TextView

    }
}
