/*
 * Holds one match's result as an immutable value, with its time, status, score, channel and winner
 * fixed at construction; as a ListItem subtype it fits wherever a ListItem is expected.
 */
package quavatec.sportarena.view.main_screen

import quavatec.sportarena.model.ListItem

/**
 * Since this is a data class, equals, hashCode and copy use all seventeen properties, so
 * separately built rows with identical values compare equal.
 */
data class MainResultsData(val   match_id: String,
                           val match_time: String,
                           val  match_status: String,
                           val match_status_code: Int,
                           val match_playing: Boolean,
                           val  match_minute: String,
                           val  match_result: String,
                           val match_result_ot: String,
                           val match_penalty: String,
                           val th_name: String,
                           val  th_logo: String,
                           val  ta_name: String,
                           val  ta_logo: String,
                           val match_channel_name: String,
                           val match_channel_logo: String,
                           val match_winner:String,
                           val match_sportslug:String
) : ListItem()
