/*
 * Holds one top news entry's id, title, image link and time as serializable strings.
 */
package quavatec.sportarena.section

import java.io.Serializable

data class TopNewsSectionData(
        val id: String,
        val title: String,
        val image_link: String,
        val time: String) : Serializable
