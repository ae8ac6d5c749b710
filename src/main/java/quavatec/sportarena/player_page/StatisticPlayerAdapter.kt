/*
 * Shows a player's statistics as one scrolling list, with season headings followed by per-club and
 * per-tournament rows. The row kind comes from the runtime class of each list entry.
 * getItemViewType maps that class to a view type number, and onCreateViewHolder inflates the card
 * layout and holder for that number. onBindViewHolder then picks its branch by holder class and
 * casts the entry at the same position. These three steps must agree, so a new row kind needs a
 * type number, a layout branch, a holder class and a bind branch.
 */
package quavatec.sportarena.player_page

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import quavatec.sportarena.R
import quavatec.sportarena.tournamentScreen.ListItemCalendar

import com.bumptech.glide.Glide

class StatisticPlayerAdapter(private val context: Context, private val list: List<ListItemCalendar>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type numbers handed to RecyclerView; each must stay distinct, because recycled holders
     * are matched to rows only by this number.
     */
    companion object {
        val View_Header = 0
        private var View_Item_Club = 1
        private var View_Item_Tournament = 2
    }

    /**
     * Builds an empty holder for a view type, and binding happens later. The non-null assertion
     * holds as long as viewType comes from getItemViewType, which returns only the three numbers
     * above; any other value would end in a null pointer exception.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == View_Header) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.card_stat_by_season, parent, false)
            holder = ViewHolder_header(view)
        } else if (viewType == View_Item_Club) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.card_stat_by_club, parent, false)
            holder = ViewHolder_item_club(view, context)
        } else if (viewType == View_Item_Tournament) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.card_stat_by_tournament, parent, false)
            holder = ViewHolder_item_tournament(view, context)
        }
        return holder!!
    }

    /**
     * Fills a recycled holder from the entry at position. Each branch's cast relies on
     * getItemViewType having chosen the holder from that same entry: a StatClubData at position 3
     * yields type 1, then a ViewHolder_item_club, then the StatClubData cast here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder_header) {
            val o = list[position] as StatSeasonData
            DatesHeaders(holder, o)
        } else if (holder is ViewHolder_item_club) {
            val data = list[position] as StatClubData
            val holder_item_club = holder

            holder_item_club.club_name.setText(data.club_name)
            holder_item_club.club_matches.setText(data.matches)
            holder_item_club.club_goals.setText(data.goals)
            holder_item_club.club_assists.setText(data.assists)
            holder_item_club.club_YC.setText(data.yellow_card)
            holder_item_club.club_RC.setText(data.red_card)
            // Glide loads the logo asynchronously; targeting the holder's ImageView makes a reused
            // view drop its earlier request, so a stale logo is not shown on a new row.
            Glide.with(context).load(data.club_logo).into(holder_item_club.club_logo)

        } else if (holder is ViewHolder_item_tournament) {
            // Reached for every entry that is neither a season nor a club, so such an entry must
            // be a StatTournamentData or this cast throws.
            val data = list[position] as StatTournamentData
            val holder_item_tournament = holder

            holder_item_tournament.tour_name.setText(data.tournament_name)
            holder_item_tournament.tour_matches.setText(data.matches)
            holder_item_tournament.tour_goals.setText(data.goals)
            holder_item_tournament.tour_assists.setText(data.assists)
            holder_item_tournament.tour_YC.setText(data.yellow_card)
            holder_item_tournament.tour_RC.setText(data.red_card)
            Glide.with(context).load(data.tournament_logo).into(holder_item_tournament.tour_logo)
        }
    }

    /**
     * Checks header first, then club; anything else, whatever its class, is reported as a
     * tournament row. For example, entries [season, club, tournament] give types 0, 1, 2.
     */
    override fun getItemViewType(position: Int): Int {
        if (isPositionHeader(position))
            return View_Header

        return if (isPositionClub(position)) View_Item_Club else View_Item_Tournament
    }

    private fun isPositionHeader(position: Int): Boolean {
        return list[position] is StatSeasonData
    }

    private fun isPositionClub(position: Int): Boolean {
        return list[position] is StatClubData
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Only header holders are passed in from onBindViewHolder, so the cast succeeds on that path.
     */
    private fun DatesHeaders(holder: RecyclerView.ViewHolder, cItem: StatSeasonData) {
        (holder as ViewHolder_header).season_name.setText(cItem.header)
    }

    /**
     * Looks up its seven views once at creation, so each bind only sets their contents instead of
     * searching the layout again.
     */
    class ViewHolder_item_club(itemView: View, internal var context: Context) : RecyclerView.ViewHolder(itemView) {

        val club_logo: ImageView
        val club_name: TextView
        val club_matches: TextView
        val club_goals: TextView
        val club_assists: TextView
        val club_YC: TextView
        val club_RC: TextView

        init {
            this.club_logo = itemView.findViewById(R.id.statClubLogo) as ImageView
            this.club_name = itemView.findViewById(R.id.statClubName) as TextView
            this.club_matches = itemView.findViewById(R.id.statMatches) as TextView
            this.club_goals = itemView.findViewById(R.id.statGoals) as TextView
            this.club_assists = itemView.findViewById(R.id.statAssists) as TextView
            this.club_YC = itemView.findViewById(R.id.statYC) as TextView
            this.club_RC = itemView.findViewById(R.id.statRC) as TextView
        }
    }

    class ViewHolder_item_tournament(itemView: View, internal var context: Context) : RecyclerView.ViewHolder(itemView) {

        val tour_logo: ImageView
        val tour_name: TextView
        val tour_matches: TextView
        val tour_goals: TextView
        val tour_assists: TextView
        val tour_YC: TextView
        val tour_RC: TextView

        init {
            this.tour_logo = itemView.findViewById(R.id.statTournamentLogo) as ImageView
            this.tour_name = itemView.findViewById(R.id.statTournamentName) as TextView
            this.tour_matches = itemView.findViewById(R.id.statMatchesT) as TextView
            this.tour_goals = itemView.findViewById(R.id.statGoalsT) as TextView
            this.tour_assists = itemView.findViewById(R.id.statAssistsT) as TextView
            this.tour_YC = itemView.findViewById(R.id.statYCT) as TextView
            this.tour_RC = itemView.findViewById(R.id.statRCT) as TextView
        }
    }

    /**
     * Private, unlike the two row holders; its single text view shows StatSeasonData.header.
     */
    private class ViewHolder_header(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val season_name: TextView

        init {
            season_name = itemView.findViewById(R.id.group_name) as TextView
        }
    }
}
