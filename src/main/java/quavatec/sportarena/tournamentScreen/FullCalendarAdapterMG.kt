/*
 * Feeds a RecyclerView with a flat calendar list that mixes three row kinds. TournamentNameData
 * entries become tournament title rows, DatesData entries become date rows, and every other entry
 * is bound as a CFMatchesData match. getItemViewType classifies each position by runtime type,
 * onCreateViewHolder inflates a layout for each kind, and onBindViewHolder casts the entry back
 * and fills the holder. The context and the list are nullable in the constructor but are
 * dereferenced with !! wherever the adapter runs, so both must be non-null once RecyclerView uses
 * it.
 */
package quavatec.sportarena.tournamentScreen

import android.content.Context
import android.graphics.Color
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.OnlineCheck
import quavatec.sportarena.R
import quavatec.sportarena.match_screen.MatchPage

import com.bumptech.glide.Glide

internal class FullCalendarAdapterMG(private val context: FragmentActivity?, private val list: ArrayList<ListItemCalendar>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both header kinds inflate card_groupname, but they keep separate view types, so RecyclerView
     * recycles their views in separate pools. An unknown type leaves viewHolder null, and the
     * final !! throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        var viewHolder: RecyclerView.ViewHolder? = null
        if (viewType == View_Header1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.card_groupname, parent, false)
            viewHolder = ViewHolder_header1(view)

        } else  if (viewType == View_Header2) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_groupname, parent, false)
                viewHolder = ViewHolder_header2(view)
            }else if (viewType == View_Item) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_match, parent, false)
                viewHolder = ViewHolder_item(view, context!!)

            }

        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ViewHolder_header1) {
            val cItem = list!![position] as TournamentNameData
            val holder_header = holder
            holder_header.tournament_name.text = cItem.header
            // Title rows get their color set on every bind. Date rows never set one and rely on
            // never sharing recycled views with this type.
            holder_header.tournament_name.setTextColor(Color.parseColor("#FF0000"))
        } else if (holder is ViewHolder_header2) {
            val cItem = list!![position] as DatesData
            holder.matches_date.text = cItem.header
        } else  if (holder is ViewHolder_item) {

            // Parity counts every adapter position, headers included: with a title at 0, a date at
            // 1 and matches at 2 and 3, the matches get colorNewsNotPressed and then
            // colorTableRow.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorNewsNotPressed))
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorTableRow))
            }
            // Any entry that is neither TournamentNameData nor DatesData reaches this cast, so the
            // list may hold only those three kinds.
            val cItem = list!![position] as CFMatchesData

            val holder_item = holder

            // Kept on the holder so that onClick, which runs later, knows which match this row
            // shows.
            holder_item.match_id = cItem.match_id
            holder_item.match_result.text = cItem.match_result
            holder_item.team_home.text = cItem.th_name
            holder_item.team_away.text = cItem.ta_name
            holder_item.match_status.text = cItem.match_status
            Glide.with(context).load(cItem.th_logo).into(holder_item.team_home_logo)
            Glide.with(context).load(cItem.ta_logo).into(holder_item.team_away_logo)

            // Each branch sets a result color, so recycled rows never keep an earlier one.
            // Finished matches clear the status text, and penalty matches replace it with a prefix
            // followed by the result.
            when (cItem.match_status) {
                "доп. время" -> holder_item.match_result.setTextColor(Color.parseColor("#228B22"))
                "2-й тайм" -> holder_item.match_result.setTextColor(Color.parseColor("#FF0000"))
                "Перерыв" -> holder_item.match_result.setTextColor(Color.parseColor("#FF0000"))
                "по пенальти" -> {
                    holder_item.match_result.setTextColor(Color.parseColor("#228B22"))
                    holder_item.match_status.text = "по пен. " + cItem.match_result
                }
                "Закончен" -> {
                    holder_item.match_status.text = ""
                    holder_item.match_result.setTextColor(Color.parseColor("#228B22"))
                }
                "1-й тайм" ->  holder_item.match_result.setTextColor(Color.parseColor("#FF0000"))
                else ->
                    holder_item.match_result.setTextColor(Color.parseColor("#808080"))
            }
        }
    }


    /**
     * TournamentNameData is tested first and DatesData second; everything else is treated as a
     * match row.
     */
    override fun getItemViewType(position: Int): Int {
        return if  (isPositionHeader1(position))
                    View_Header1
             else if (isPositionHeader2(position))
                         View_Header2
                    else
                         View_Item


    }

    private fun isPositionHeader1(position: Int): Boolean {
        return list!![position] is TournamentNameData
    }

    private fun isPositionHeader2(position: Int): Boolean {
        return list!![position] is DatesData
    }


    override fun getItemCount(): Int {
        return list!!.size
    }

    private class ViewHolder_header1(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tournament_name: TextView

        init {
            tournament_name = itemView.findViewById(R.id.group_name) as TextView

        }
    }

    private class ViewHolder_header2(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val matches_date: TextView

        init {
            matches_date = itemView.findViewById(R.id.group_name) as TextView

        }
    }
    /**
     * A nested class has no access to the adapter instance, so the holder keeps its own context.
     * Click handling reads the match_id stored by the last bind.
     */
    internal class ViewHolder_item(itemView: View, internal var context: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val match_time: TextView
        var match_id: String? = null

        val match_result: TextView
        val team_home: TextView
        val team_away: TextView
        val match_status: TextView

        val team_home_logo: ImageView
        val team_away_logo: ImageView


        init {
            match_time = itemView.findViewById(R.id.match_time) as TextView
            match_result = itemView.findViewById(R.id.match_res) as TextView
            team_home = itemView.findViewById(R.id.match_th) as TextView
            team_away = itemView.findViewById(R.id.match_ta) as TextView
            match_status = itemView.findViewById(R.id.match_status) as TextView
            team_home_logo = itemView.findViewById(R.id.logo_th) as ImageView
            team_away_logo = itemView.findViewById(R.id.logo_ta) as ImageView
            itemView.setOnClickListener(this)
        }

        /**
         * This throws if the bound match had a null id. When offline, it only shows a long Toast.
         */
        override fun onClick(v: View) {
            if (OnlineCheck.isOnline(context)) {
                LauncherFragment.fml("match_id", context, match_id!!,   MatchPage::class.java)
            } else {
                Toast.makeText(context, "Проверьте подключение к сети", Toast.LENGTH_LONG).show()
            }
        }

    }

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; they only need to be
     * distinct.
     */
    companion object {
        private val View_Header1 = 0
        private var View_Header2 = 1
        private var View_Item = 2
    }
}
