/*
 * Holds one winner row that can sit in the same ListItemTable list as race headers.
 */
package quavatec.sportarena.biathlon

import quavatec.sportarena.tournamentScreen.ListItemTable

internal data class BiathlonCalendarData(val winner_id: String, val winner_logo: String, val winner_name: String, val winner_position: String) : ListItemTable()
