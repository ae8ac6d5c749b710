/*
 * Immutable article values for NewsBodyAdapter; only photo_news and textPhoto_news may be null.
 */
package quavatec.sportarena.news_inside

data class NewsBodyData (
    val title_news: String,
    val time: String,
    val section: String,
    val photo_news: String?,
    val textPhoto_news : String?,
    val subtitle_news: String,
    val text_news: String,
    val url_news: String
)
