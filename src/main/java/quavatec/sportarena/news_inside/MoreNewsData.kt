/*
 * Immutable row values for MoreNewsAdapter; mn_title holds HTML text.
 */
package quavatec.sportarena.news_inside

data class MoreNewsData (
    val mn_id: String,
    val mn_title: String,
    val mn_category: String,
    val mn_newstime: String
)
