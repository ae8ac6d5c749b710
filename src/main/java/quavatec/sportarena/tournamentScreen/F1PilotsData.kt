/*
 * One standings row; every field, numbers included, is kept as a String.
 */
package quavatec.sportarena.tournamentScreen

data class F1PilotsData(
    val pilot_points : String,
    val pilot_position : String,
    val pilot_id : String,
    val pilot_name : String,
    val pilot_photo : String,
    val country_flag : String
)
