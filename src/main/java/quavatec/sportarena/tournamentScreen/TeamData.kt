/*
 * Holds one team's standings row for a tournament table, with every figure kept as text rather
 * than as a number.
 */
package quavatec.sportarena.tournamentScreen

data class TeamData(
    val team_id: String,
    val team_name: String,
    val team_logo: String,
    val matches_total: String,
    val win_total: String,
    val draw_total: String?,
    val loss_total: String,
    val goals_total: String,
    val points_total: String,
    val position_total: String,
    val tournament_name: String,

    ) : ListItemTable()
