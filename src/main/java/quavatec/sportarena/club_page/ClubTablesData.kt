package quavatec.sportarena.club_page

/**
 * Every field, counts and position included, is held as a String.
 */
data class ClubTablesData(
        //club tables parameters
        val NumMatches: String,
        val Wins: String,
        val Draws:String,
        val Losses: String,
        val Goals: String,
        val Points: String,
        val Position: String,
        val Team: String,
        val Team_id: String,
        val club_id: String
)
