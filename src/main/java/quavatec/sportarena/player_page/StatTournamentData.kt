/*
 * Holds one tournament's statistics for a player as a serializable list row, with every count
 * stored as a string.
 */
package quavatec.sportarena.player_page

import quavatec.sportarena.tournamentScreen.ListItemCalendar

import java.io.Serializable

data class StatTournamentData(val tournament_name: String, val tournament_logo: String, val matches: String,
                              val goals: String, val assists: String, val yellow_card: String, val red_card: String
) : ListItemCalendar(), Serializable
