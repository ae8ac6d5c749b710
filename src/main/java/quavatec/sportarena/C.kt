/*
 * Gathers the app's shared constants in one singleton: backend endpoint URLs, HTML fragments,
 * fragment tags, string and numeric ids, feed keys and session field names. Most values are vals
 * declared without initializers and assigned in the init block. They are set once when the object
 * is first accessed and can't be reassigned afterwards. The entries at the end are const vals,
 * which the compiler inlines where they are used. No member calls another; other code reads these
 * values directly as C.NAME.
 */
package quavatec.sportarena

object C{
    val FRAG_MAIN: String
    val FRAG_SECTION: String
    val t: String
    val POST_API: String
    val ARTICLES_API: String
    val NEWSFEED_API: String
    val VIDEOFEED_API: String
    val RESULT_API: String
    val TOURNAMENTS_API: String
    val HIGHLIGHT_API2: String
    val TOPNEWS_API: String
    val MAINNEWS_API: String
    val CATEGORIES_API: String
    val MATCHES_API: String
    val CLUB_API: String
    val PLAYER_API: String
    val SECTION_API: String
    val UNIQUETOURNAMENT_API: String
    val SCHEDULE_API: String
    val SCHEDULE_CLUB_API: String
    val TOPCAT_API: String
    val TOPNEWSCAT_API: String
    val MATCHONLINE_API: String
    val MORENEWS_API: String
    val CLUBS_API: String
    val CLUBS_NEWS_API: String
    val PLAYERS_API: String
    val BIATHLON_API: String
    val MATCHNEWS_API: String
    val PLAYER_NEWS_API: String
    val MATCH_CHECK_API: String
    val BIATHLON_CALENDAR_WITH_WINNERS_API: String
    val theme_dark: String
    val theme_light: String
    val strong_open: String
    val strong_close: String
    val phototext_open: String
    val phototext_close: String
    val ATPRANKING_API: String
    val WTARANKING_API: String
    val F1Pilots_API: String
    val F1Teams_API: String
    val MGPPilots_API: String
    val MGPTeams_API: String
    val WRCPilots_API: String
    val WRCTeams_API: String
    val F1Calendar_API: String
    val MotoGPCalendar_API: String
    val WRC_API: String
    val NBAid: String
    val NHLid: String
    val AOid: String
    val USOpenid: String
    val RGid: String
    val Wimbledonid: String
    val ATPFinalsid: String
    val WTAFinalsid: String
    val Superligaid: String
    val Euroligaid: String
    val CLid: String
    val ELid: String
    val UPLid: String
    val Libertadoresid: String
    val F1id: String
    val MGid: String
    val WRCid: String
    val HockeyOlympicid: String
    val authorization: String
    val newsFeedMain: String
    val videoFeedMain: String
    val topNews: String
    val mainNewsFeed: String
    val ColumnFeed: String
    val widgetfeed: String
    val columnid: Int
    val creativeid: Int
    val widgetid: Int
    val videoid: Int
    val onlineevent_id: Int
    val onlinematch_id: Int
    val photo_id: Int
    val publish_id: Int
    /**
     * Kotlin requires every val declared above without an initializer to be assigned exactly once
     * here: leaving one out fails compilation, and assigning one twice is rejected as a
     * reassignment.
     */
    init {
        FRAG_MAIN = "fragment_main"
        FRAG_SECTION = "fragment_section"
        t = "check"
        // Most base URLs end in a slash, so text appended to them forms a new path segment; for
        // example, POST_API + "12" gives ".../posts/12".
        POST_API = "https://portal.example/wp-api/wp/v2/posts/"
        ARTICLES_API = "https://portal.example/wp-api/generalnews2018/publication/num/"
        NEWSFEED_API = "https://portal.example/wp-api/allnewsapp/page/"
        VIDEOFEED_API = "https://portal.example/wp-api/videoapp/page/"
        RESULT_API = "https://out2.portal.example/api/v1/livescore/"
        TOURNAMENTS_API = "https://out2.portal.example/api/v1/tournaments/"
        HIGHLIGHT_API2 = "https://out2.portal.example/api/v1/highlight2/"
        TOPNEWS_API = "https://portal.example/wp-api/topnews2018/top/"
        MAINNEWS_API = "https://portal.example/wp-api/generalnews2018/general/num/"
        CATEGORIES_API = "https://portal.example/wp-api/wp/v2/categories/"
        MATCHES_API = "https://out2.portal.example/api/v1/matches/"
        CLUB_API = "https://out2.portal.example/api/v1/teams/"
        PLAYER_API = "https://out2.portal.example/api/v1/players/"
        SECTION_API = "https://portal.example/wp-api/parentcat_new/posts/"
        UNIQUETOURNAMENT_API = "https://out2.portal.example/api/v1/unique_tournaments/"
        SCHEDULE_API = "https://out2.portal.example/api/v1/schedule/"
        // This uses the out host, while SCHEDULE_API uses out2, so the two schedule endpoints
        // reach different servers.
        SCHEDULE_CLUB_API = "https://out.portal.example/api/v1/schedule/team/"
        TOPCAT_API = "https://portal.example/wp-api/topcat/"
        TOPNEWSCAT_API = "https://portal.example/wp-api/topnewscat/"
        MATCHONLINE_API = "https://portal.example/wp-api/frame/online/"
        MORENEWS_API = "https://portal.example/wp-api/postinfo/"
        CLUBS_API = "https://out2.portal.example/api/v1/teams/"
        CLUBS_NEWS_API = "https://portal.example/wp-api/clubnews/"
        PLAYERS_API = "https://out2.portal.example/api/v1/players/"
        BIATHLON_API = "https://out.portal.example/api/v1/biathlon/"
        MATCHNEWS_API = "https://portal.example/wp-api/matchnews/"
        PLAYER_NEWS_API = "https://portal.example/wp-api/playernews/"
        MATCH_CHECK_API = "https://portal.example/wp-api/checknewsid/"
        // The two literals are joined when the init block runs into one URL whose query string is
        // already started, so any extra parameter must be appended with "&", not "?".
        BIATHLON_CALENDAR_WITH_WINNERS_API = "https://out2.portal." +
                "example/api/v1/race/stages/biathlon/children?group_by=place&with_winners=true&startPosition=5"
        // Both snippets open a div without closing it and differ only in the line-dark or
        // line-light class.
        theme_dark = "<div class='block-middle line-dark'> "
        theme_light = "<div class='block-middle line-light'> "
        strong_open = "<p><h4><strong>"
        strong_close = "</p></h4></strong>"
        // phototext_close ends both the figcaption and its enclosing figure, so it only fits
        // markup where the caption is the last element of a figure.
        phototext_open = "<figcaption class=\"wp-caption-text\">"
        phototext_close = "</figcaption></figure>"
        // These ranking and table URLs carry fixed query strings, and the countTexts value differs
        // per endpoint (100, 30, 20 or 10).
        ATPRANKING_API = "https://out2.portal.example/api/v1/tennis/ranking/atp?order=asc&type=ranking&countTexts=100&size=full"
        WTARANKING_API = "https://out2.portal.example/api/v1/tennis/ranking/wta?order=asc&type=ranking&countTexts=100&size=full"
        F1Pilots_API = "https://out2.portal.example/api/v1/fomula/table/pilots?order=desc&countTexts=30"
        F1Teams_API = "https://out2.portal.example/api/v1/fomula/table/teams?order=desc&countTexts=10"
        // The MotoGP and WRC tables reuse the F1 table paths and differ from them only by the
        // added category_id parameter.
        MGPPilots_API = "https://out2.portal.example/api/v1/fomula/table/pilots?category_id=50&order=desc&countTexts=30"
        MGPTeams_API = "https://out2.portal.example/api/v1/fomula/table/teams?category_id=50&order=desc&countTexts=20"
        WRCPilots_API = "https://out2.portal.example/api/v1/fomula/table/pilots?category_id=84&order=desc&countTexts=30"
        WRCTeams_API = "https://out2.portal.example/api/v1/fomula/table/teams?category_id=84&order=desc&countTexts=20"
        // The three calendars share one path pattern and differ only by the numeric stage segment.
        F1Calendar_API = "https://out2.portal.example/api/v1/race/stages/324771/children"
        MotoGPCalendar_API = "https://out2.portal.example/api/v1/race/stages/337639/children"
        WRC_API = "https://out2.portal.example/api/v1/race/stages/341787/children"
        // These ids are kept as strings, so they can be concatenated into URLs or compared with
        // string fields without conversion.
        NBAid= "177"
        NHLid= "142"
        AOid= "9571"
        USOpenid= "8938"
        RGid= "49450"
        Wimbledonid= "24077"
        ATPFinalsid= "57095"
        WTAFinalsid= "57267"
        Superligaid= "47324"
        Euroligaid= "153"
        CLid= "23"
        ELid= "10909"
        UPLid= "384"
        Libertadoresid= "309"
        F1id= "100000"
        MGid= "100001"
        WRCid= "100002"
        HockeyOlympicid= "200000"
        // Matches the standard HTTP Authorization header name.
        authorization = "Authorization"
        // These are lowercase string keys, one per feed, and no two are equal, so feeds can be
        // told apart by string comparison.
        newsFeedMain= "newsfeedmain"
        videoFeedMain= "videofeedmain"
        topNews= "topnews"
        mainNewsFeed= "mainnews"
        ColumnFeed= "columnfeed"
        widgetfeed= "widgetfeed"
        // These numeric ids are kept as Int, unlike the string ids above, so they compare directly
        // against integer fields.
        columnid = 79
        creativeid = 1016
        widgetid = 1263
        videoid = 22
        onlineevent_id = 1280
        onlinematch_id = 1284
        photo_id = 169
        publish_id = 1352
    }
    /**
     * Unlike the vals above, const vals are compile-time constants copied into each use site, so
     * reading them needs no object initialization and they can appear in annotations.
     */
    const val KEY_STATUS = "status"
    const val MESSAGE = "message"

    /**
     * Key strings for stored session and user fields; every value is distinct, so entries saved
     * under them don't overwrite one another.
     */
    const val PREF_NAME = "UserSession"
    const val KEY_EMPTY = ""
    const val KEY_EXPIRES = "expires"

    const val USER_TOKEN = "token"
    const val USER_DISPLAY_NAME = "display_name"
    const val USER_LOGIN = "user_login"
    const val USER_AVATAR = "avatar"
    const val USER_EMAIL = "user_email"
    const val USER_ID = "id"
}
