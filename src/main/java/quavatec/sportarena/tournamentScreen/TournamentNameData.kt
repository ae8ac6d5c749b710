/*
 * Calendar list entry with one mutable header string, null until set.
 */
package quavatec.sportarena.tournamentScreen

class TournamentNameData : ListItemCalendar() {
    var header: String? = null
}
