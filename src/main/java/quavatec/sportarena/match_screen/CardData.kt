/*
 * Pairs a card type string, which CardAdapter matches exactly, with player text that is parsed as
 * HTML.
 */
package quavatec.sportarena.match_screen

import java.io.Serializable

data class CardData (
        val card_type: String,
        val card_player: String
        ) : Serializable
