/*
 * Holds four figures and a logo as strings; Serializable so it fits in a Bundle.
 */
package quavatec.sportarena.match_screen

import java.io.Serializable

data class PosPrData(
        val pph_games: String,
        val pph_goals: String,
        val pph_points: String,
        val pph_position: String,
        val th_logo: String
) : Serializable
