/*
 * Carries one widget entry's id, date, title, link, photo, category and post type, all as strings;
 * Serializable allows Java serialization.
 */
package quavatec.sportarena.view.main_screen

import java.io.Serializable

data class WidgetData (
    val widget_id: String,
    val widget_date: String,
    val widget_title: String,
    val widget_link: String,
    val widget_photo: String,
    val widget_category: String,
    val widget_posttype: String
): Serializable {

}
