/*
 * Holds one tournament's id, name and logo strings plus a nullable isTable flag; extending
 * ListItem lets it go wherever a ListItem is expected.
 */
package quavatec.sportarena.view.main_screen

import quavatec.sportarena.model.ListItem

data class TournamentMSData(
    val tournament_id: String,
    val tournament_name: String,
    val tournament_logo: String,
    val tournament_isTable: Boolean?
) : ListItem() {
}
