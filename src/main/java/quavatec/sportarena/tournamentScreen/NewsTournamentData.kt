/*
 * Holds one tournament news entry as the strings NewsTournamentAdapter binds to a row.
 */
package quavatec.sportarena.tournamentScreen

data class NewsTournamentData(val id_news: String, val link_news: String, val title_news: String, val time_news: String, val section_news: String?, val tags_news: String?,val type_news: String)
