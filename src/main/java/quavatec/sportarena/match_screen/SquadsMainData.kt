/*
 * Serializable record of one squad row: player id, name, position and shirt number.
 */
package quavatec.sportarena.match_screen

import java.io.Serializable

data class SquadsMainData(val player_id: String, val name: String, val position: Int, val number: Int) : Serializable {}
