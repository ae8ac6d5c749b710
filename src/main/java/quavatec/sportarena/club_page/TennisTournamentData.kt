/*
 * Holds a tennis tournament's details as strings, serializable and usable as a ListItemCalendar.
 */
package quavatec.sportarena.club_page

import quavatec.sportarena.tournamentScreen.ListItemCalendar
import java.io.Serializable

data class TennisTournamentData(
    val name: String,
    val type_ground: String,
    val date: String,
    val prize:String,

    ): ListItemCalendar(),Serializable
