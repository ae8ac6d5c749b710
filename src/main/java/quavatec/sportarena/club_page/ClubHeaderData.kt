/*
 * Holds the text fields and logo string for one club profile card in ClubHeaderAdapter.
 */
package quavatec.sportarena.club_page

data class ClubHeaderData(
        val club_sport: String,
        val club_name: String,
        val club_country: String,
        val club_city: String,
        val club_year: String,
        val club_stadium: String,
        val club_manager: String,
        val club_logo: String
)
