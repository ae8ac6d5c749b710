/*
 * One ranking row; every field is a String, including the flag Glide loads.
 */
package quavatec.sportarena.rankings

data class BiathlonRankingData(val points: String, val position: String, val player_id: String, val player_name: String, val country_id: String, val country_name: String, val country_flag: String)
