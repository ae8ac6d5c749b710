/*
 * Holds one club match for a calendar list: id, time, result, status, tournament, and the th_ and
 * ta_ name and logo strings, and is Serializable.
 */
package quavatec.sportarena.club_page

import quavatec.sportarena.tournamentScreen.ListItemCalendar

import java.io.Serializable

data class ClubMatchesData(
        val match_id : String,
        val match_time : String,
        val match_result : String,
        val match_status : String,
        val th_name : String,
        val th_logo : String,
        val ta_name : String,
        val ta_logo : String,
        val match_tournament: String
): ListItemCalendar(), Serializable {}
