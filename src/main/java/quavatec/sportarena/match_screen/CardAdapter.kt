/*
 * Shows a list of disciplinary cards, one row for each CardData, with a card icon and the player
 * text. onCreateViewHolder inflates card_cardshome, and the ViewHolder keeps its ImageView and
 * TextView. onBindViewHolder picks the icon by matching card_type exactly and shows card_player as
 * parsed HTML.
 */
package quavatec.sportarena.match_screen

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import quavatec.sportarena.R

class CardAdapter(private val context: Context, private var cardhome_data: ArrayList<CardData>) : RecyclerView.Adapter<CardAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.card_cardshome,parent,false)
        return ViewHolder(v, context, cardhome_data)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val data = cardhome_data[position]

        // Matching is exact and case-sensitive. Any value other than "Yellow", "Red" or
        // "Yellow/red" sets no icon, so a recycled row keeps the icon of its previous item.
        when (data.card_type) {
            "Yellow" -> holder.card_type.setImageResource(R.drawable.yellow_card)
            "Red" -> holder.card_type.setImageResource(R.drawable.red_card)
            "Yellow/red" -> holder.card_type.setImageResource(R.drawable.yr_card)
        }

        // Markup in the player string is parsed, so tags appear as styling rather than literal
        // text.
        holder.card_player.text = Html.fromHtml(data.card_player)
    }

    override fun getItemCount(): Int {
        return cardhome_data.size
    }

    class ViewHolder(itemView: View, internal var context: Context, internal var cardhome_data: ArrayList<CardData>) : RecyclerView.ViewHolder(itemView){
        internal var card_type: ImageView = itemView.findViewById(R.id.pencard_logo) as ImageView
        internal var card_player: TextView = itemView.findViewById(R.id.pencard_player) as TextView
    }
}
