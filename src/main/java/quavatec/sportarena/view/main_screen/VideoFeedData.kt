/*
 * Carries one video feed entry as six strings; implementing Serializable lets it pass through Java
 * serialization.
 */
package quavatec.sportarena.view.main_screen

import java.io.Serializable

data class VideoFeedData(
    val id_video: String,
    val link_video: String,
    val title_video: String,
    val time_video: String,
    val section_video: String,
    val image_video: String
): Serializable {
}
