/*
 * Carries one tennis match's result, players, game state, ground and category as an immutable
 * value with generated equals, hashCode and copy.
 */
package quavatec.sportarena.match_screen

/**
 * Only sex, games, lastGame, preLastGames and tst_name may be null; every other field is a
 * required String.
 */
data class mhScoresDataTennis(val result: String, val status: String, val winner: String, val sex: String?,
                              val games: String?, val team_home_id: String, val team_away_id: String,
                              val t1_name: String, val t2_name: String, val photo_t1: String, val photo_t2: String,
                              val lastGame: String?, val preLastGames: String?, val ground: String,
                              val start_end: String, val money_currency: String, val tst_name: String?,
                              val t1_flag: String, val t2_flag: String, val category_name: String)
