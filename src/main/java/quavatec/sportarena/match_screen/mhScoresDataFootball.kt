/*
 * Immutable two-team score record that implements Java Serializable; all thirteen fields are
 * strings, which are themselves serializable, and only aggr may be null.
 */
package quavatec.sportarena.match_screen

import java.io.Serializable

data class mhScoresDataFootball(
    val result: String,
    val result_ot: String,
    val status: String,
    val minute: String,
    val team_home_id: String,
    val team_away_id: String,
    val team_home: String,
    val team_away: String,
    val th_logo: String,
    val ta_logo: String,
    val sports: String,
    val aggr: String?,
    val penalty: String
) : Serializable
