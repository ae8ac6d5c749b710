/*
 * Carries one match's id, time, result, status, and th and ta names and logos. As a calendar list
 * item, it can share a list with date header rows.
 */
package quavatec.sportarena.tournamentScreen

import java.io.Serializable

data class CFMatchesData(
        val match_id: String,
        val match_time: String,
        val match_result: String,
        val match_status: String,
        val th_name: String,
        val th_logo: String,
        val ta_name: String,
        val ta_logo: String) : ListItemCalendar(), Serializable
