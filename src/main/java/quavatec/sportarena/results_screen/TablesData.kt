/*
 * Holds one standings row, with every field as display-ready text, plus the team id used for
 * navigation.
 */
package quavatec.sportarena.results_screen

data class TablesData(
    val NumMatches: String,
    val Wins: String,
    val Draws: String,
    val Losses: String,
    val Goals: String,
    val Points: String,
    val Position: String,
    val Team: String,
    val Team_id: String
)
