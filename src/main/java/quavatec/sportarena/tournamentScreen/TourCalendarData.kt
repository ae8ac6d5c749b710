/*
 * Immutable value type for one calendar match row; only match_time is nullable, and the data class
 * supplies equals, hashCode and copy.
 */
package quavatec.sportarena.tournamentScreen

data class TourCalendarData(val match_id: String, val match_time: String?, val match_result: String,
                            val match_status: String,  val match_results_ot: String, val th_name: String, val th_logo: String, val ta_name: String,
                            val ta_logo: String)
