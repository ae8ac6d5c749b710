package quavatec.sportarena.news_inside

/**
 * A club or player shown in a list card
 */
data class ClubsData(
    val club_id: String, val club_name: String, val club_logo: String, val type: String)
