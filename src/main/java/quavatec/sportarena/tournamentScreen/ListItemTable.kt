/*
 * Common base type for tournament table rows, carrying an integer id and match id.
 */
package quavatec.sportarena.tournamentScreen

open class ListItemTable {
    internal var id: Int = 0

    internal var match_id: String? = null
}
