/*
 * Carries one hockey match's result, status, teams and photos as an immutable value.
 */
package quavatec.sportarena.match_screen

/**
 * Only period, both Boolean flags and penalty_r may be null.
 */
data class mhScoresDataHockey(
    val result: String, val status: String, val winner: String, val period: String?,
    val team_home_id: String, val team_away_id: String, val t1_name: String, val t2_name: String,
    val photo_t1: String, val photo_t2: String, val isOverTime: Boolean?, val isPenalty: Boolean?,
    val penalty_r: String?
)
