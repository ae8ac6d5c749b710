/*
 * Base type for calendar list entries, holding an integer id that defaults to zero.
 */
package quavatec.sportarena.tournamentScreen

open class ListItemCalendar {
    internal var id: Int = 0
}
