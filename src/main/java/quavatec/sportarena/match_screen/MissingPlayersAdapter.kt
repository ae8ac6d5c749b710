/*
 * Lists missing players in a RecyclerView, one card_players_missing row per MissingPlayersData
 * item, with the name and reason rendered from HTML. The adapter owns the list and passes it and
 * its context to every ViewHolder it creates. onBindViewHolder picks a background from the row
 * position and copies one item's two texts into the holder's views.
 */
package quavatec.sportarena.match_screen

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import quavatec.sportarena.R

class MissingPlayersAdapter(context: Context, mp_data: ArrayList<MissingPlayersData>) : RecyclerView.Adapter<MissingPlayersAdapter.ViewHolder>() {
    private val context: Context
    private var mp_data = ArrayList<MissingPlayersData>()

    init {
        this.context = context
        this.mp_data = mp_data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.card_players_missing, parent, false)
        return ViewHolder(v, context, mp_data)
    }

    /**
     * Both branches set a colour so that a recycled row never keeps the background of the row it
     * showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Even positions (0, 2, 4) get colorTableRow and odd positions (1, 3) get
        // colorNewsNotPressed, giving striped rows.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTableRow))
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNewsNotPressed))
        }

        val data: MissingPlayersData = mp_data[position]

        // Html.fromHtml turns markup and entities into styled text, so a name sent as "&amp;" is
        // shown as "&".
        holder.mp_name.text = Html.fromHtml(data.mp_name)
        holder.mp_reason.text = Html.fromHtml(data.mp_reason)
    }

    override fun getItemCount(): Int {
        return mp_data.size
    }

    class ViewHolder(v: View, context: Context, mp_data: ArrayList<MissingPlayersData>) : RecyclerView.ViewHolder(v) {
        internal var context: Context
        private var mp_data = ArrayList<MissingPlayersData>()

        /**
         * Looked up once when the holder is created and reused for every row bound to it.
         */
        internal var mp_name = itemView.findViewById(R.id.txtMissingPlayerName) as TextView
        internal var mp_reason = itemView.findViewById(R.id.txtMissingPlayerReason) as TextView

        init {
            this.context = context
            this.mp_data = mp_data
        }
    }
}
