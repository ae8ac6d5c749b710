/*
 * Shows a list of F1PilotsData as striped ranking rows in a RecyclerView. onCreateViewHolder
 * inflates a card_tennisranking card and wraps it in a ViewHolder that looks up its text and image
 * views once. onBindViewHolder then fills those views from the list entry at each position, and
 * Glide loads the photo and the flag. The list and the context are shared by both steps.
 */
package quavatec.sportarena.tournamentScreen

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import quavatec.sportarena.R

import com.bumptech.glide.Glide

class F1PilotsAdapter(private val context: Context,
               private var f1pilot_data: ArrayList<F1PilotsData>, private val c_name : String) : RecyclerView.Adapter<F1PilotsAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.card_tennisranking, parent, false)
        return ViewHolder(v, context, f1pilot_data)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Even positions (0, 2, 4) get colorNewsNotPressed and odd ones get colorTableRow, so row
        // colors alternate.
        if (position%2 == 0){
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNewsNotPressed))
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTableRow))
        }
        val f1Data = f1pilot_data[position]
        holder.points.text = f1Data.pilot_points
        holder.position1!!.text = f1Data.pilot_position
        holder.player_name.text=f1Data.pilot_name
        Glide.with(context).load(f1Data.pilot_photo).into(holder.player_photo)
        Glide.with(context).load(f1Data.country_flag).into(holder.country_flag)
        // For a c_name of "motogp" or "wrc", the rider photo view is taken out of the layout and
        // the flag stays.
        if(c_name=="motogp"||c_name=="wrc")
            holder.player_photo.visibility=View.GONE
    }

    override fun getItemCount(): Int {
        // The row count tracks the list size, so an empty list shows no rows.
        return f1pilot_data.size
    }

    /**
     * Looks up the card's views once at creation, so binding only sets their contents.
     */
    class ViewHolder(itemView: View, internal var context: Context, private var f1pilot_data: ArrayList<F1PilotsData>) : RecyclerView.ViewHolder(itemView){
        private var player_id : TextView? = null
        private var country_id : TextView? = null
        private var country_name : TextView? = null
        val points : TextView = itemView.findViewById(R.id.tPointsTennis) as TextView
        var position1 : TextView? = itemView.findViewById(R.id.tPositionTennis) as TextView
        val player_name : TextView = itemView.findViewById(R.id.tPlayerTennis) as TextView
        val player_photo : ImageView = itemView.findViewById(R.id.iconFaceTennis) as ImageView
        val country_flag : ImageView = itemView.findViewById(R.id.iconFlagTennis) as ImageView
    }
}
