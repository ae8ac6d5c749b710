/*
 * A list row carrying only a header text, serializable like the other rows.
 */
package quavatec.sportarena.player_page

import quavatec.sportarena.tournamentScreen.ListItemCalendar

import java.io.Serializable

data class StatSeasonData(val header: String) : ListItemCalendar(), Serializable
