/*
 * Serializable record of one statistic: home value, away value and its name.
 */
package quavatec.sportarena.match_screen

import java.io.Serializable

data class StatDigitsData(val stat_home: Int, val stat_away: Int, val stat_name: String) : Serializable {}
