/*
 * Holds one tennis ranking row; every field, points and position included, is a string for direct
 * display.
 */
package quavatec.sportarena.rankings

data class TennisRankingData (
        val points: String,
        val position: String,
        val player_id: String,
        val player_name: String,
        val player_photo: String,
        val country_id: String,
        val country_name: String,
        val country_flag: String
)
