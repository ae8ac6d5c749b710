/*
 * Shows a squad as a list of rows, each with a player name and shirt number, and alternates the
 * row background colours by position. onBindViewHolder copies each SquadsMainData item into its
 * holder, including the player id. Tapping a row uses that id. If OnlineCheck reports the device
 * online, the id is passed with the key "player_id" and the PlayerPage class to
 * LauncherFragment.fml. Otherwise a long toast shows the not-online message.
 */
package quavatec.sportarena.match_screen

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

class SquadsMainAdapter(private val context: Context, private var squadshomemain_data: ArrayList<SquadsMainData>) : RecyclerView.Adapter<SquadsMainAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.card_squads_row, parent, false)
        return ViewHolder(v, context, squadshomemain_data)
    }

    override fun getItemCount() = squadshomemain_data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Even positions get colorNewsNotPressed and odd ones get colorTableRow, so position 3
        // gets colorTableRow. Both branches set a colour, so a recycled row never keeps the shade
        // of the row it showed before.
        if ((position % 2) == 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNewsNotPressed))
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTableRow))
        }

        val item = squadshomemain_data[position]

        holder.squads_player.text = item.name
        // The shirt number is turned into a string first, because passing an Int to setText would
        // be read as a string resource id.
        holder.squads_number.text = item.number.toString()
        // The id is stored on the holder because onClick has no position and must know which
        // player the row shows now. Rebinding a recycled holder overwrites it.
        holder.player_id = item.player_id
    }

    //Класс для того чтобы хранить в себе все view объекты для одной строки в RecyclerView
    class ViewHolder(view: View, internal var context: Context, internal var squadshomemain_data: ArrayList<SquadsMainData>) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val squads_number = view.findViewById<View>(R.id.sNumber) as TextView
        val squads_player = view.findViewById<View>(R.id.sPlayer) as TextView
        var player_id: String? = null

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            if (OnlineCheck.isOnline(context))
                LauncherFragment.fml("player_id", context, player_id!!, PlayerPage::class.java)
            else Toast.makeText(context, R.string.notOnline, Toast.LENGTH_LONG).show()
        }
    }
}
