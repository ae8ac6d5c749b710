/*
 * One goal's scorer, assist and sport names, immutable and Serializable.
 */
package quavatec.sportarena.match_screen

import java.io.Serializable

data class mhGoalsData(val scorer_name: String, val assist_name: String, val sport_name: String) : Serializable
