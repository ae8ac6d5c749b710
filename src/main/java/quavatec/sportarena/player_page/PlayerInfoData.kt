/*
 * Holds one player's profile fields, all as immutable strings.
 */
package quavatec.sportarena.player_page

import java.io.Serializable

/**
 * Serializable lets an instance be stored in a Bundle or Intent extra.
 */
data class PlayerInfoData (val player_name: String,val player_team_name: String,val player_team_logo: String,val player_position: String,val player_country_name: String,val player_country_flag: String,val player_birth: String,val player_age: String,val player_HW: String,val player_foot: String,val player_photo: String):Serializable
