/*
 * Holds one standings row for a club's team, with every figure, position and id kept as a String.
 */
package quavatec.sportarena.club_page

data class ClubTablesData(
        //club tables parameters
        val numMatches: String,
        val wins: String,
        val draws:String,
        val losses: String,
        val goals: String,
        val points: String,
        val position: String,
        val team: String,
        val team_id: String,
        val club_id: String
)
