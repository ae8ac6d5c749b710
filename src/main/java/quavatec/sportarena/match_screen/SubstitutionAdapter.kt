/*
 * Shows a list of substitutions, one card_substitution row each, with the outgoing player, the
 * incoming player and the minute. The adapter keeps a reference to the list it is given, so later
 * changes to that list appear only after a notify call.
 */
package quavatec.sportarena.match_screen

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import quavatec.sportarena.R

class SubstitutionAdapter(private val context: Context, private var substitution_data: ArrayList<SubstitutionData>)
    : RecyclerView.Adapter<SubstitutionAdapter.ViewHolder>(){


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubstitutionAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.card_substitution, parent, false)

        return SubstitutionAdapter.ViewHolder(v,context,substitution_data)
    }


    override fun onBindViewHolder(holder: SubstitutionAdapter.ViewHolder, position: Int) {
        holder.out_player.text = substitution_data[position].subs_out_name
        holder.in_player.text = substitution_data[position].subs_in_name
        // The apostrophe is added after the raw minute string, so "67" shows as 67'.
        holder.s_minute.text = substitution_data[position].subs_minute + "'"

    }

    override fun getItemCount(): Int {
        return  substitution_data.size
    }

    class ViewHolder(itemView:View, context: Context, substitution_data: ArrayList<SubstitutionData>) :
            RecyclerView.ViewHolder(itemView){

        /**
         * These views are looked up once when the holder is created, then reused on every bind.
         */
        val out_player: TextView = itemView.findViewById<View>(R.id.out_player) as TextView
        val in_player: TextView  = itemView.findViewById<View>(R.id.in_player) as TextView
        val s_minute: TextView = itemView.findViewById<View>(R.id.subs_minute) as TextView
        internal var context: Context = context
        internal var substitution_data: ArrayList<SubstitutionData> = substitution_data
    }
}
