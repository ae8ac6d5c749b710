package quavatec.sportarena.news_inside

/**
 * Класс с данными для превью матчей
 */
data class MatchPreviewData(val match_id: String, val date_of_match: String, val tournament_name: String,
                            val th_name: String, val ta_name: String, val th_logo: String, val ta_logo: String,
                            val sport_name: String)
