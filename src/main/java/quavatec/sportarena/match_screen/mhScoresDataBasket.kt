/*
 * Immutable two-team score record; every field is a non-null string except periods, which may be
 * null.
 */
package quavatec.sportarena.match_screen

data class mhScoresDataBasket(
    val result: String,
    val status: String,
    val winner: String,
    val periods: String?,
    val team_home_id: String,
    val team_away_id: String,
    val t1_name: String,
    val t2_name: String,
    val logo_t1: String,
    val logo_t2: String
)
