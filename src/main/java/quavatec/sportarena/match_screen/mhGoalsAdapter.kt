/*
 * Feeds a RecyclerView with goal rows, one card_scores card per mhGoalsData item.
 * onCreateViewHolder inflates the card, and the ViewHolder looks up its icon and two text views
 * once. onBindViewHolder then only sets values: an icon chosen by sport name, plus the scorer and
 * assist texts.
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

class mhGoalsAdapter(private val context: Context, private var goals_data: ArrayList<mhGoalsData>) : RecyclerView.Adapter<mhGoalsAdapter.ViewHolder>() {
    override fun getItemCount(): Int = goals_data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: mhGoalsData = goals_data[position]

        // Only "hockey" and "football" set an icon; any other sport name leaves the image view as
        // it already is.
        when(item.sport_name) {
            "hockey" -> {
                holder.goal_type.setImageResource(R.drawable.ic_hockey)
            }
            "football" -> {
                holder.goal_type.setImageResource(R.drawable.ic_soccer)
            }
        }

        // Both names go through Html.fromHtml, so markup in scorer_name or assist_name is rendered
        // as styled text rather than shown literally.
        holder.goal_player.text = Html.fromHtml(item.scorer_name)
        holder.assist_players.text = Html.fromHtml(item.assist_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.card_scores, parent, false)
        return ViewHolder(view, context, goals_data)
    }

    class ViewHolder(itemView: View, internal var context: Context, internal var goals_data: ArrayList<mhGoalsData>): RecyclerView.ViewHolder(itemView) {
        internal var goal_type: ImageView = itemView.findViewById(R.id.score_logo) as ImageView
        internal var goal_player: TextView = itemView.findViewById(R.id.scorer_name) as TextView
        internal var assist_players: TextView = itemView.findViewById(R.id.score_assistent) as TextView
    }
}
