/*
 * Carries one news item summary as an immutable Serializable value.
 */
package quavatec.sportarena.view.main_screen

import java.io.Serializable

/**
 * Unlike NewsFeedData, every field here, image_link included, is non-null.
 */
data class NewsMainData(
                        val id: String,
                        val title: String,
                        val time: String,
                        val image_link: String,
                        val category: String,
                        val posttype: String
                                ): Serializable
