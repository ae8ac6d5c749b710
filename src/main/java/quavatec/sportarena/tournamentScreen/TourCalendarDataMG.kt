/*
 * Immutable calendar list entry for one match, holding its id, optional time, result and status
 * strings, and a name and logo for each side, th and ta.
 */
package quavatec.sportarena.tournamentScreen

data class TourCalendarDataMG(
    val match_id: String,
    val match_time: String?,
    val match_result: String,
    val match_status: String,
    val match_results_ot: String,
    val th_name: String,
    val th_logo: String,
    val ta_name: String,
    val ta_logo: String

) : ListItemCalendar()
