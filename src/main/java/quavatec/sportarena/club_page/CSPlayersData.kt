/*
 * Holds one player's squad and statistics values, all as strings, as a calendar list item that can
 * be serialized into a Bundle.
 */
package quavatec.sportarena.club_page

import quavatec.sportarena.tournamentScreen.ListItemCalendar

import java.io.Serializable

data class CSPlayersData(
        val player_id:String,
        val player_name:String,
        val player_age:String,
        val player_number:String,
        val player_matches:String,
        val player_goals:String,
        val player_assists:String,
        val player_yc:String,
        val player_rc:String,
        val country_name:String,
        val country_flag:String
): ListItemCalendar(), Serializable
