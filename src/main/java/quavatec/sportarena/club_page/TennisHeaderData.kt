/*
 * Holds a club or player header as eleven plain strings; nothing here formats, checks or derives
 * any of them.
 */
package quavatec.sportarena.club_page

data class TennisHeaderData(
        val club_sport: String,
        val club_name: String,
        val club_country: String,
        val club_city: String,
        val HW: String,
        val birth: String,
        val age: String,
        val hand: String,
        val ranking: String,
        val category_name: String,
        val club_logo: String
)
