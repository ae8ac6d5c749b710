/*
 * Serializable record of one substitution: both players' ids and names, plus minute.
 */
package quavatec.sportarena.match_screen

import java.io.Serializable

data class SubstitutionData(val subs_out_id: String, val subs_out_name: String, val subs_in_id: String,
                            val subs_in_name: String, val subs_minute: String) : Serializable
