/*
 * Carries one news feed entry as an immutable Serializable value built only from strings.
 */
package quavatec.sportarena.view.main_screen

import java.io.Serializable

/**
 * Only section_news and img_news may be null; every other field must be supplied.
 */
data class NewsFeedData(val id_news: String,
                        val link_news: String,
                        val title_news: String,
                        val time_news: String,
                        val section_news: String?,
                        val img_news: String?,
                        val tags_news: String,
                        val type_news: String
                        ): Serializable
