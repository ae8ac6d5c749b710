/*
 * Holds one F1 stage's id, name and end date as strings.
 */
package quavatec.sportarena.tournamentScreen

data class F1CalendarData(
        val stage_id: String,
        val stage_name: String,
        val stage_end: String)
