/*
 * Serializable calendar list entry that carries only an optional header string.
 */
package quavatec.sportarena.tournamentScreen

import java.io.Serializable

class TournamentDataMG : ListItemCalendar(),Serializable {

    var header: String? = null

}
