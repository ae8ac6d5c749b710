/*
 * A ListItemTable entry that carries only a nullable header string.
 */
package quavatec.sportarena.tournamentScreen

class GroupData : ListItemTable() {
    internal var header: String? = null

}
