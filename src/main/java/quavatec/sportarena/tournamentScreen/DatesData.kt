/*
 * Marks a date header row in the calendar list, with optional header text.
 */
package quavatec.sportarena.tournamentScreen

class DatesData : ListItemCalendar() {
    var header: String? = null
}
