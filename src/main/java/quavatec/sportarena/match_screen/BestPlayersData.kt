/*
 * One best-player row with an id; every value is a string, even the numeric counts.
 */
package quavatec.sportarena.match_screen

import java.io.Serializable

data class BestPlayersData(
        val bp_player_id: String,
        val bp_player_name: String,
        val bp_player_goals: String,
        val bp_player_assists: String,
        val bp_player_sum: String
) : Serializable
