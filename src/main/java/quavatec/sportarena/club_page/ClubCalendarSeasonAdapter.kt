/*
 * Fills a RecyclerView with a season calendar in which header rows and match rows share one list
 * of ListItemCalendar entries. getItemViewType checks each entry's runtime class,
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder casts the entry back
 * to CSPositionData or ClubMatchesData to fill the row. A match row keeps its match_id in its
 * holder, so a tap can open MatchPage through LauncherFragment once OnlineCheck reports a
 * connection. The list is indexed directly, so the order of entries sets both the row order and
 * the striping of match rows.
 */
package quavatec.sportarena.club_page

import android.content.Context
import android.graphics.Color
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
import quavatec.sportarena.tournamentScreen.ListItemCalendar

import com.bumptech.glide.Glide

class ClubCalendarSeasonAdapter(private val context: Context, private val list: List<ListItemCalendar>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == View_Header) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.card_groupname, parent, false)
            holder = ViewHolder_header(v)
        } else if (viewType == View_Item) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.card_match, parent, false)
            // Item holders get the adapter's context, not the parent's, because their click
            // handler uses it to open MatchPage or show the toast.
            holder = ViewHolder_item(v, context)
        }
        // The holder stays null, and the !! throws, only for a viewType that is neither value;
        // getItemViewType returns nothing else.
        return holder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val `object` = list[position]
        if (holder is ViewHolder_header)
            // Header holders are created only for CSPositionData entries, by the same test as
            // isPositionHeader, so this cast matches the holder type.
            DatesHeaders(holder, `object` as CSPositionData)
        else if (holder is ViewHolder_item) {
            var matchdata: ClubMatchesData
            // Stripes follow the list position, which counts headers too: with a header at 0 and
            // matches at 1 and 2, row 1 gets colorNewsNotPressed and row 2 gets colorTableRow.
            // Both branches set a colour, so a recycled holder never keeps the old one.
            if (position % 2 == 0)
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.colorTableRow))
            else
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.colorNewsNotPressed))
            // Any entry that is not CSPositionData is bound as a match, so any other
            // ListItemCalendar subtype would make this cast throw ClassCastException.
            matchdata = `object` as ClubMatchesData
            // Kept in the holder for onClick, which reads it when the row is tapped.
            holder.match_id = matchdata.match_id
            holder.match_result.text = matchdata.match_result
            holder.team_home.text = matchdata.th_name
            holder.team_away.text = matchdata.ta_name
            // By default the status view shows the tournament; only the penalty branch below
            // overwrites it.
            holder.match_status.text = matchdata.match_tournament

            Glide.with(context).load(matchdata.th_logo).into(holder.team_home_logo)
            Glide.with(context).load(matchdata.ta_logo).into(holder.team_away_logo)

            // Every branch sets the result colour, so recycled rows never keep an earlier match's
            // colour. Three statuses share #FF0000 and three share #228B22. Any other status,
            // including an unknown one, gets #808080.
            when (matchdata.match_status) {
                "2-й тайм" -> holder.match_result.setTextColor(Color.parseColor("#FF0000"))
                "Перерыв" -> holder.match_result.setTextColor(Color.parseColor("#FF0000"))
                "1-й тайм" -> holder.match_result.setTextColor(Color.parseColor("#FF0000"))
                "доп. время" -> holder.match_result.setTextColor(Color.parseColor("#228B22"))
                "Закончен" -> holder.match_result.setTextColor(Color.parseColor("#228B22"))
                "по пенальти" -> {
                    holder.match_result.setTextColor(Color.parseColor("#228B22"))
                    // For a penalty result the status line is rebuilt from the result: a result of
                    // 4:3 shows the prefix followed by 4:3 in place of the tournament.
                    holder.match_status.text = "по пен. " + matchdata.match_result
                }
                else -> holder.match_result.setTextColor(Color.parseColor("#808080"))
            }
        }


    }

    override fun getItemViewType(position: Int): Int {
        // The layout is chosen per position by runtime class, so a CSPositionData placed anywhere
        // in the list becomes a header row there.
        return if (isPositionHeader(position))
            View_Header
        else
            View_Item
    }

    /**
     * Checking if arraylist in the position has a header
     * @param position int
     * @return boolean
     */
    private fun isPositionHeader(position: Int): Boolean {
        return list[position] is CSPositionData
    }

    /**
     * Retrieving number of items (headers and matches) in the list
     * @return int
     */
    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * Method needs CSPositionData object to draw header
     * @param holder RecyclerView.ViewHolder
     * @param cItem CSPositionData
     */
    private fun DatesHeaders(holder: RecyclerView.ViewHolder, cItem: CSPositionData) {
        val vh = holder as ViewHolder_header
        // header must be non-null or the !! throws; the text is lower-cased with the default
        // locale before it is shown.
        vh.matches_date.text = cItem.header!!.toLowerCase()
    }

    /**
     * RecyclerView ViewHolder for header
     */
    private class ViewHolder_header(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val matches_date: TextView = itemView.findViewById<View>(R.id.group_name) as TextView
    }

    /**
     * RecyclerView ViewHolder for item view (match data)
     */
    class ViewHolder_item(itemView: View, internal var context: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Stays null until onBindViewHolder sets it; onClick uses !!, so a tap before any bind
         * would throw.
         */
        var match_id: String? = null
        private val match_time: TextView = itemView.findViewById<View>(R.id.match_time) as TextView
        val match_result: TextView = itemView.findViewById<View>(R.id.match_res) as TextView
        val team_home: TextView = itemView.findViewById<View>(R.id.match_th) as TextView
        val team_away: TextView = itemView.findViewById<View>(R.id.match_ta) as TextView
        val match_status: TextView = itemView.findViewById<View>(R.id.match_status) as TextView
        val team_home_logo: ImageView = itemView.findViewById<View>(R.id.logo_th) as ImageView
        val team_away_logo: ImageView = itemView.findViewById<View>(R.id.logo_ta) as ImageView
        init{
            // The whole row is the click target, and this holder handles the click.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Without a connection the match page is not opened and only a long toast appears.
            if(OnlineCheck.isOnline(context)) {
                // Passes the key "match_id", the context, the bound id and the MatchPage class to
                // LauncherFragment.fml.
                LauncherFragment.fml("match_id", context, match_id!!, MatchPage::class.java)
            } else {
                Toast.makeText(context, "Проверьте подключение к сети", Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        /**
         * View type
         */
        private const val View_Header = 0
        /**
         * View type
         */
        private var View_Item = 1
    }
}
