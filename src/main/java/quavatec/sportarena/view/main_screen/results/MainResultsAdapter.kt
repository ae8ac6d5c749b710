/*
 * Binds a flat, mixed list of ListItem rows into a RecyclerView showing four card kinds: sport
 * headers, tournament titles with logos, match rows and tennis match rows. getItemViewType
 * classifies each position by the item's runtime class, onCreateViewHolder inflates the matching
 * card layout and holder, and onBindViewHolder casts the item back to that class and fills the
 * views, loading images through Glide. Match holders keep the bound match id, and on tap they
 * check connectivity before passing that id to LauncherFragment.fml with MatchPage, or else show a
 * not-online toast. The match binders set defaults first, then let a status-code branch override
 * colour, text and visibility. Non-tennis rows then get a final penalty check that can override
 * again.
 */
package quavatec.sportarena.view.main_screen.results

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
import quavatec.sportarena.TimeFormat
import quavatec.sportarena.match_screen.MatchPage
import quavatec.sportarena.model.ListItem
import quavatec.sportarena.view.main_screen.MainResultsData
import quavatec.sportarena.view.main_screen.MainResultsDataTennis
import quavatec.sportarena.view.main_screen.SportsTypeData
import quavatec.sportarena.view.main_screen.TournamentMSData

import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Locale

/**
 * The context given here is handed to every holder and to Glide. The list is only read by index,
 * and every item in it must be a SportsTypeData, TournamentMSData, MainResultsData or
 * MainResultsDataTennis, because any other kind is typed as tennis and fails the cast when bound.
 */
class MainResultsAdapter(private val context: Context, private val list: List<ListItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both view fields are nullable but are dereferenced with !! in onBindViewHolder, so
     * card_main_tournament must contain both ids.
     */
    class ViewHolderTournaments(itemView: View, internal var context: Context) : RecyclerView.ViewHolder(itemView){
        internal var mainTournamentName: TextView? = itemView.findViewById(R.id.txtTournamentName)
        internal var mainTournamentLogo: ImageView? = itemView.findViewById(R.id.imageTournamentLogo)
        internal var mainTournamentID: String? = null
    }

    /**
     * The whole card is the click target, registered once in init. A click therefore reads
     * whatever mainMatchID the most recent bind stored, not the value from when the holder was
     * created.
     */
    class ViewHolderMatches(itemView: View, internal var context: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        internal var mainMatchChannel: ImageView? = itemView.findViewById(R.id.imageLogoChannel)
        internal var mainMatchStatus: TextView = itemView.findViewById(R.id.match_status)
        internal var mainMatchResult: TextView = itemView.findViewById(R.id.match_res)
        internal var mainTHName: TextView = itemView.findViewById(R.id.match_th)
        internal var mainTAName: TextView = itemView.findViewById(R.id.match_ta)
        internal var mainTHLogo: ImageView = itemView.findViewById(R.id.logo_th)
        internal var mainTALogo: ImageView = itemView.findViewById(R.id.logo_ta)
        /**
         * Set on every bind from item.match_id, and onClick asserts it non-null, so tapping a row
         * whose match_id is null throws.
         */
        internal var mainMatchID: String? = null
        internal var mainMatchStatusCode: Int? = null

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Connectivity is checked when the row is tapped rather than when it is bound, so a
            // row bound while offline still launches once the device is back online.
            if (OnlineCheck.isOnline(context)){
                LauncherFragment.fml("match_id", context, mainMatchID!!, MatchPage::class.java)
            }else{
                Toast.makeText(context, R.string.notOnline, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Has the same field and click roles as ViewHolderMatches, but uses the _tennis ids of
     * card_main_match_tennis and circular team logos. The two classes share no base beyond
     * RecyclerView.ViewHolder, so a change to one click path has to be repeated in the other.
     */
    class ViewHolderMatchesTennis(itemView: View, internal var context: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener  {
        internal var mainMatchChannel: ImageView? = itemView.findViewById(R.id.imageLogoChannel_tennis)
        internal var mainMatchStatus: TextView = itemView.findViewById(R.id.match_status_tennis)
        internal var mainMatchResult: TextView = itemView.findViewById(R.id.match_res_tennis)
        internal var mainTHName: TextView = itemView.findViewById(R.id.match_th_tennis)
        internal var mainTAName: TextView = itemView.findViewById(R.id.match_ta_tennis)
        internal var mainTHLogo: CircleImageView = itemView.findViewById(R.id.logo_th_tennis)
        internal var mainTALogo: CircleImageView = itemView.findViewById(R.id.logo_ta_tennis)
        internal var mainMatchID: String? = null
        internal var mainMatchStatusCode: Int? = null

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (OnlineCheck.isOnline(context)){
                LauncherFragment.fml("match_id", context, mainMatchID!!, MatchPage::class.java)
            }else{
                Toast.makeText(context, R.string.notOnline, Toast.LENGTH_LONG).show()
            }
        }
    }

    private class ViewHolderHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sportName: TextView = itemView.findViewById(R.id.sport_name)

    }

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder, so the four
     * values must stay distinct.
     */
    companion object {
        private val ViewHeader = 0
        private val ViewTournament = 1
        private val ViewMatch = 2
        private val ViewMatchTennis = 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View?
        var holder: RecyclerView.ViewHolder? = null
        when(viewType) {
            ViewHeader ->  {
                // Inflates with the parent's context and attachToRoot false, since RecyclerView
                // attaches the view itself; the holders and Glide use the adapter's own context
                // instead.
                view = LayoutInflater.from(parent.context).inflate(R.layout.card_typesports, parent, false)
                holder = ViewHolderHeader(view)
            }
            ViewTournament -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.card_main_tournament, parent, false)
                holder = ViewHolderTournaments(view, context)
            }
            ViewMatch -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.card_main_match, parent, false)
                holder = ViewHolderMatches(view, context)
            }
            ViewMatchTennis -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.card_main_match_tennis, parent, false)
                holder = ViewHolderMatchesTennis(view, context)
            }
        }
        // Reached only for a viewType outside the four constants, and getItemViewType returns none
        // other.
        return holder ?: throw NullPointerException()
    }

    /**
     * Holders are recycled, so any text, colour or visibility a branch leaves unset keeps the
     * value from the previous row bound to the same holder. The status line is therefore shown
     * before the status switch, which hides it only for a match not yet started.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position:Int) {
        if (holder is ViewHolderHeader) {
            // This cast relies on getItemViewType having tested the same position, so the list
            // must not change between the type lookup and the bind.
            val item = list[position] as SportsTypeData
            holder.sportName.text = item.header
        } else
            if (holder is ViewHolderTournaments){
                val item = list[position] as TournamentMSData
                holder.mainTournamentName!!.text = item.tournament_name
                // Glide loads asynchronously into the recycled ImageView, and a new into() call on
                // that view replaces the request from its previous row.
                Glide.with(context).load(item.tournament_logo).into(holder.mainTournamentLogo!!)
            }else
                if (holder is ViewHolderMatches) {
                    val item = list[position] as MainResultsData
                    holder.mainMatchID = item.match_id
                    // Lowercased with Locale.ROOT, so the text does not depend on the device
                    // language. This lowercased form survives only where the status branch below
                    // leaves the text alone, as for code 130 or an unlisted code. A null
                    // match_status throws here.
                    holder.mainMatchStatus.text = item.match_status!!.toLowerCase(Locale.ROOT)
                    holder.mainMatchStatus.visibility = View.VISIBLE
                    holder.mainMatchStatusCode = item.match_status_code
                    holder.mainMatchResult.text = item.match_result
                    holder.mainTHName.text = item.th_name
                    holder.mainTAName.text = item.ta_name
                    Glide.with(context).load(item.th_logo).into(holder.mainTHLogo)
                    Glide.with(context).load(item.ta_logo).into(holder.mainTALogo)
                    // Chosen by match_sportslug: hockey gets its own prefix, while football and
                    // every other sport keep the starting value. The prefix is used by code 120
                    // and by the penalty step after the switch.
                    var penaltyPrefix: String? = "Матч окончен, пенальти "
                    if (item.match_sportslug == "football") {
                        penaltyPrefix = "Матч окончен, пенальти "
                    }else
                        if (item.match_sportslug == "hockey") {
                            penaltyPrefix = "Матч окончен, буллиты "
                        }
                    // Channel names "LiveTV" and "empty" hide the channel icon; any other name
                    // shows it and loads match_channel_logo. The status branches run afterwards,
                    // so code 100 can hide the icon again.
                    if (item.match_channel_name=="LiveTV" || item.match_channel_name == "empty" ){
                        holder.mainMatchChannel!!.visibility = View.GONE
                    } else {
                        holder.mainMatchChannel!!.visibility = View.VISIBLE
                        holder.mainMatchStatus.visibility = View.VISIBLE
                        Glide.with(context).load(item.match_channel_logo).into(holder.mainMatchChannel!!)
                    }
                    // The status code picks the result colour and the status line
                    when (item.match_status_code) {
                        20 -> {
                            holder.mainMatchResult.setTextColor(Color.parseColor("#FF0000"))
                            holder.mainMatchStatus.text = item.match_status
                            holder.mainMatchStatus.visibility = View.VISIBLE
                        }
                        // These codes replace the score with TimeFormat.timeRadarHL applied to
                        // match_time and hide the status line. match_time must be non-null.
                        60, 61, 70, 0, 90 -> {
                            holder.mainMatchResult.text = TimeFormat.timeRadarHL(item.match_time!!)
                            holder.mainMatchStatus.visibility = View.GONE
                            holder.mainMatchResult.setTextColor(ContextCompat.getColor(context, R.color.colorMatchTeam))
                        }
                        // Replaces the server status with a fixed finished text, colours the score
                        // green and hides the channel icon, overriding the channel decision made
                        // above.
                        100 -> {
                            holder.mainMatchStatus.text = "Матч окончен"
                            holder.mainMatchResult.setTextColor(Color.parseColor("#228B22"))
                            holder.mainMatchChannel!!.visibility = View.GONE
                            holder.mainMatchStatus.visibility = View.VISIBLE
                        }
                        110 -> {
                            holder.mainMatchResult.setTextColor(Color.parseColor("#228B22"))
                            holder.mainMatchStatus.text = "Матч окончен после овертайма"
                            holder.mainMatchStatus.visibility = View.VISIBLE
                        }
                        130 -> {
                            holder.mainMatchResult.setTextColor(Color.parseColor("#228B22"))
                        }
                        // Shows match_result_ot as the score and the sport's prefix followed by
                        // match_penalty as the status. For example, hockey with match_penalty
                        // "3:2" gives the hockey prefix followed by "3:2".
                        120 -> {
                            holder.mainMatchResult.setTextColor(Color.parseColor("#228B22"))
                            holder.mainMatchResult.text = item.match_result_ot
                            holder.mainMatchStatus.text = penaltyPrefix+item.match_penalty
                        }
                        // A match_winner of "1" puts ta_name in the withdrawal text and "2" puts
                        // th_name. Any other winner value keeps the lowercased status set at the
                        // top.
                        91, 92 -> {
                            holder.mainMatchResult.setTextColor(Color.parseColor("#228B22"))
                            when {
                                item.match_winner == "1" -> {
                                    holder.mainMatchStatus.text = item.ta_name!! + " снялся(-ась)"
                                }
                                item.match_winner == "2" -> {
                                    holder.mainMatchStatus.text = item.th_name!! + " снялся(-ась)"
                                }
                            }
                        }
                        531, 532, 533, 534, 535, 536, 537, 538, 539 -> {
                            holder.mainMatchResult.setTextColor(Color.parseColor("#FF0000"))
                            holder.mainMatchStatus.text = item.match_status
                            holder.mainMatchStatus.visibility = View.VISIBLE
                        }
                        // Live-minute codes: match_minute "67" shows "67'", and "empty" shows
                        // match_status. The later "null" test also falls back to match_status. A
                        // minute that is really null throws on the append.
                        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 -> {
                            holder.mainMatchResult.setTextColor(Color.parseColor("#FF0000"))
                            if (item.match_minute == "empty") {
                                holder.mainMatchStatus.text = item.match_status!!
                            } else {
                                holder.mainMatchStatus.text = item.match_minute!!+"'"
                            }
                            if (item.match_minute == "null") {
                                holder.mainMatchStatus.text = item.match_status
                            }
                            holder.mainMatchStatus.visibility = View.VISIBLE
                        }
                        41, 42 -> {
                            holder.mainMatchResult.setTextColor(Color.parseColor("#FF0000"))
                            // Only the string "null" falls back to match_status here, so any other
                            // minute value, including "empty", is shown with an apostrophe
                            // appended.
                            holder.mainMatchStatus.text = item.match_minute!!+"'"
                            if (item.match_minute == "null") {
                                holder.mainMatchStatus.text = item.match_status
                            }
                            holder.mainMatchStatus.visibility = View.VISIBLE
                        }
                        // These codes show the server's status text unchanged, with the score in
                        // red.
                        40,30, 31, 32, 33, 34,50, 51, 52, 17,81, 80 -> {
                            holder.mainMatchResult.setTextColor(Color.parseColor("#FF0000"))
                            holder.mainMatchStatus.text = item.match_status
                            holder.mainMatchStatus.visibility = View.VISIBLE
                        }
                        else -> {
                            // Any unlisted code keeps the lowercased status and takes the team
                            // colour from resources, while visibility stays as set at the top and
                            // by the channel check.
                            holder.mainMatchResult.setTextColor(ContextCompat.getColor(context, R.color.colorMatchTeam))
                        }
                    }
                    // Runs after the status switch, so for any code, a match_penalty other than
                    // "empty" wins: the status becomes the penalty prefix plus match_penalty, and
                    // the score becomes match_result_ot, even where the branch above already
                    // rewrote them.
                    if (item.match_penalty!="empty") {
                        holder.mainMatchStatus.text = penaltyPrefix+item.match_penalty
                        holder.mainMatchResult.text = item.match_result_ot
                    }
                } else
                    if (holder is ViewHolderMatchesTennis) {
                        // Tennis rows have no penalty prefix and no final penalty override. Here
                        // codes 110 and 130 only colour the score green, and code 120 falls to the
                        // default branch.
                        val item = list[position] as MainResultsDataTennis
                        holder.mainMatchID = item.match_id
                        // Lowercases with the device's default locale, whereas the non-tennis
                        // binder uses Locale.ROOT.
                        holder.mainMatchStatus.text = item.match_status!!.toLowerCase()
                        holder.mainMatchStatus.visibility = View.VISIBLE
                        holder.mainMatchStatusCode = item.match_status_code
                        holder.mainMatchResult.text = item.match_result
                        holder.mainTHName.text = item.th_name
                        holder.mainTAName.text = item.ta_name
                        Glide.with(context).load(item.th_logo).into(holder.mainTHLogo)
                        Glide.with(context).load(item.ta_logo).into(holder.mainTALogo)
                        // Same channel rule as for other matches: "LiveTV" or "empty" hides the
                        // icon, and any other name loads match_channel_logo.
                        if (item.match_channel_name=="LiveTV" || item.match_channel_name == "empty" ){
                            holder.mainMatchChannel!!.visibility = View.GONE
                        } else {
                            holder.mainMatchChannel!!.visibility = View.VISIBLE
                            holder.mainMatchStatus.visibility = View.VISIBLE
                            Glide.with(context).load(item.match_channel_logo).into(holder.mainMatchChannel!!)
                        }
                        // The status code picks the result colour and the status line
                        when (item.match_status_code) {
                            20 -> {
                                holder.mainMatchResult.setTextColor(Color.parseColor("#FF0000"))
                                holder.mainMatchStatus.text = item.match_status
                                holder.mainMatchStatus.visibility = View.VISIBLE
                            }
                            // Replaces the score with the TimeFormat.timeRadarHL text for
                            // match_time and hides the status; match_time must be non-null.
                            60, 61, 70, 0, 90 -> {
                                holder.mainMatchResult.text = TimeFormat.timeRadarHL(item.match_time!!)
                                holder.mainMatchStatus.visibility = View.GONE
                                holder.mainMatchResult.setTextColor(ContextCompat.getColor(context, R.color.colorMatchTeam))
                            }
                            100 -> {
                                // Code 100 hides the channel icon after the channel check, just as
                                // in the non-tennis binder.
                                holder.mainMatchStatus.text = "Матч окончен"
                                holder.mainMatchResult.setTextColor(Color.parseColor("#228B22"))
                                holder.mainMatchChannel!!.visibility = View.GONE
                                holder.mainMatchStatus.visibility = View.VISIBLE
                            }
                            110, 130 -> {
                                holder.mainMatchResult.setTextColor(Color.parseColor("#228B22"))
                            }
                            // A match_winner of "1" names ta_name and "2" names th_name; any other
                            // value keeps the lowercased status. Visibility is then set
                            // explicitly.
                            91, 92 -> {
                                holder.mainMatchResult.setTextColor(Color.parseColor("#228B22"))
                                when {
                                    item.match_winner == "1" -> {
                                        holder.mainMatchStatus.text = item.ta_name!! + " снялся(-ась)"
                                    }
                                    item.match_winner == "2" -> {
                                        holder.mainMatchStatus.text = item.th_name!! + " снялся(-ась)"
                                    }
                                }
                                holder.mainMatchStatus.visibility = View.VISIBLE
                            }
                            // Tennis folds 41 and 42 into the minute-display codes; a minute of
                            // "null" or "empty" shows the status instead.
                            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 41, 42 -> {
                                // For example, a minute of "5" shows "5'", while "null" or "empty"
                                // shows match_status.
                                holder.mainMatchResult.setTextColor(Color.parseColor("#FF0000"))
                                holder.mainMatchStatus.text = item.match_minute!!+"'"
                                if (item.match_minute == "null" || item.match_minute == "empty") {
                                    holder.mainMatchStatus.text = item.match_status
                                }
                                holder.mainMatchStatus.visibility = View.VISIBLE
                            }
                            // These codes show the server's status text unchanged, with the score
                            // in red.
                            40,30, 31, 32, 33, 34,50, 51, 52, 17,81, 80 -> {
                                holder.mainMatchResult.setTextColor(Color.parseColor("#FF0000"))
                                holder.mainMatchStatus.text = item.match_status
                                holder.mainMatchStatus.visibility = View.VISIBLE
                            }
                            else -> {
                                // Any unlisted code, including 120, keeps the lowercased status
                                // and takes the team colour from resources.
                                holder.mainMatchResult.setTextColor(ContextCompat.getColor(context, R.color.colorMatchTeam))
                            }
                        }
                    }
    }

    /**
     * These helpers read only the runtime class of the item at a position, and getItemViewType
     * asks them in a fixed order.
     */
    private fun isPositionHeader(position: Int): Boolean {
        return list[position] is SportsTypeData
    }

    private fun isPositionTournament(position: Int): Boolean {
        return list[position] is TournamentMSData
    }

    private fun isPositionMatch(position: Int): Boolean {
        return list[position] is MainResultsData
    }

    /**
     * Checks header, then tournament, then match. Anything that is none of these becomes
     * ViewMatchTennis and is later cast to MainResultsDataTennis, which throws for any other
     * ListItem kind.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position))
            ViewHeader
        else if (isPositionTournament(position))
            ViewTournament
        else if (isPositionMatch(position))
            ViewMatch
        else ViewMatchTennis

    }

    /**
     * Counts every row, headers and tournaments included, so adapter positions index straight into
     * list.
     */
    override fun getItemCount(): Int {
        return list.size
    }
}
