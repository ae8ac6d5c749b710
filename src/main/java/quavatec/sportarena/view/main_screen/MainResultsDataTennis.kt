/*
 * Holds one tennis match entry as a ListItem subtype, so it can sit in the same lists as other
 * ListItem types.
 */
package quavatec.sportarena.view.main_screen

import quavatec.sportarena.model.ListItem

/**
 * All seventeen fields are non-null and fixed at construction; only match_status_code is an Int
 * and match_playing a Boolean, while every other value, scores included, is a String. As a data
 * class, instances with equal fields compare equal.
 */
data class MainResultsDataTennis(val match_id: String,
                                 val match_time: String,
                                 val match_status: String,
                                 val match_status_code: Int,
                                 val match_playing: Boolean,
                                 val match_minute: String,

                                 val match_result: String,
                                 val match_result_ot: String,
                                 val match_penalty: String,

                                 val th_name: String,
                                 val th_logo: String,
                                 val ta_name: String,
                                 val ta_logo: String,
                                 val match_channel_name: String,
                                 val match_channel_logo: String,
                                 val match_winner: String,

                                 val match_sportslug : String
                                 ): ListItem()
