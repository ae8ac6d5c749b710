/*
 * Holds one missing player's id, name and reason; Serializable.
 */
package quavatec.sportarena.match_screen

import java.io.Serializable

data class MissingPlayersData (val mp_id: String, val mp_name: String, val mp_reason: String) : Serializable
