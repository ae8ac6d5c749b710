/*
 * Shows team standing previews in a RecyclerView: each card_team_position_preview row gets
 * position, points, goals, games played and a team logo from one PosPrData item. The adapter keeps
 * the list and context, hands both to each ViewHolder on creation, and binds by index, so the row
 * count always equals the list size. ViewHolders find their five views once and onBindViewHolder
 * only rewrites their contents, which matters because holders are recycled between rows.
 */
package quavatec.sportarena.match_screen

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import quavatec.sportarena.R
import com.bumptech.glide.Glide

class PosPrAdapter(context: Context, pospr_data: ArrayList<PosPrData>) : RecyclerView.Adapter<PosPrAdapter.ViewHolder>() {
    private val context: Context
    private var pospr_data = ArrayList<PosPrData>()

    init {
        this.context = context
        this.pospr_data = pospr_data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.card_team_position_preview, parent, false)
        return ViewHolder(v, context, pospr_data)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position argument indexes the adapter's list directly, so the list must not shrink
        // without notifying the adapter.
        val data: PosPrData = pospr_data[position]

        // The pph_ fields of the item map one to one onto the tpp_ views; the logo below comes
        // from th_logo.
        holder.tpp_points.text = data.pph_points
        holder.tpp_position.text = data.pph_position
        holder.tpp_goals.text = data.pph_goals
        holder.tpp_games.text = data.pph_games

        // Glide loads the logo asynchronously with the adapter's context, and a new request on the
        // same ImageView replaces one still pending from an earlier row.
        Glide.with(context).load(data.th_logo).into(holder.tpp_logo)
    }

    override fun getItemCount(): Int {
        return pospr_data.size
    }

    class ViewHolder(v: View, context: Context, pospr_data: ArrayList<PosPrData>) : RecyclerView.ViewHolder(v) {
        internal var context: Context
        internal var pospr_data = ArrayList<PosPrData>()

        /**
         * All five views are resolved at construction time, so binding does no view lookups.
         */
        val tpp_points: TextView = itemView.findViewById(R.id.tpp_points) as TextView
        val tpp_goals: TextView = itemView.findViewById(R.id.tpp_goals) as TextView
        val tpp_position: TextView = itemView.findViewById(R.id.tpp_pos) as TextView
        val tpp_games: TextView = itemView.findViewById(R.id.tpp_games) as TextView
        val tpp_logo: ImageView = itemView.findViewById(R.id.tpp_logo) as ImageView

        init {
            this.context = context
            this.pospr_data = pospr_data

        }
    }
}
