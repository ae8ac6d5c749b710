/*
 * Holds one tennis match as plain strings, serializable and usable wherever a ListItemCalendar is
 * expected.
 */
package quavatec.sportarena.club_page

import quavatec.sportarena.tournamentScreen.ListItemCalendar
import java.io.Serializable

/**
 * Dates, results and set scores stay unparsed strings, so callers must parse them before any
 * comparison.
 */
data class TennisMatchData(
    val match_id: String,
    val match_result: String,
    val match_status: String,
    val date_of_match:String,
    val round_name:String,
    val result_for_sets:String,
    val player1:String,
    val player2:String,
    val match_winner:String,
    val category_name:String,
    val club_name:String

    ): ListItemCalendar(), Serializable
