/*
 * Holds one match row for a results list as a ListItem, copying every constructor argument into a
 * same-named property in init.
 */
package quavatec.sportarena.results_screen

import quavatec.sportarena.model.ListItem

class MatchesData
    (match_id: String, match_time: String, match_result: String?, match_result_ot: String?,
     team_home: String, team_away: String, match_status: String, match_status_code: Int, team_home_logo: String,
     team_away_logo: String, match_winner: String, match_channel_name: String, match_channel_logo: String,
     match_aggr: String?, match_penalty: String?, sport_name: String,isOverTime: Boolean?,
     isPenalty: Boolean?) : ListItem() {
    // Setters are internal, so only code in this module can change these identity and status
    // fields; the constructor always fills them, though their types allow null.
    var match_id: String? = null
        internal set
    var match_time: String? = null
        internal set
    var match_result: String? = null
        internal set
    // Nullable inputs such as this one, match_aggr and match_penalty may arrive null and are
    // stored unchanged.
    val match_result_ot: String?
    var team_home: String? = null
        internal set
    var team_away: String? = null
        internal set
    var match_status: String? = null
        internal set
    // The constructor takes a non-null Int, but the internal setter accepts null.
    var match_status_code: Int? = null
        internal set
    val team_home_logo: String?
    val team_away_logo: String?
    val match_channel_name: String?
    val match_channel_logo: String?
    val match_winner: String?
    val match_aggr: String?
    val match_penalty: String?
    val sport_name: String?
    val overTime:Boolean?
    val penalty:Boolean?

    init {
        this.match_id = match_id
        this.match_time = match_time
        this.match_result = match_result
        this.match_result_ot = match_result_ot
        this.team_home = team_home
        this.team_away = team_away
        this.match_status = match_status
        this.match_status_code = match_status_code
        this.team_home_logo = team_home_logo
        this.team_away_logo = team_away_logo
        this.match_channel_name = match_channel_name
        this.match_channel_logo = match_channel_logo
        this.match_winner = match_winner
        this.match_aggr = match_aggr
        this.match_penalty = match_penalty
        this.sport_name = sport_name
        // isOverTime and isPenalty are nullable, so a null flag is stored as null rather than
        // false.
        this.overTime = isOverTime
        this.penalty = isPenalty
    }
}
