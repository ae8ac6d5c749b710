/*
 * Shows a club page: onCreateView links a tab strip to a view pager, reads the club id from the
 * arguments and starts a background request for that club. The background step parses the JSON
 * response into a header row and into lists of matches and squad entries held in fields, and it
 * sets one sport flag from the sport slug. Back on the main thread, that flag picks the header
 * adapter for the top list, the tabs to add and the pager adapter to attach. The inner pager
 * adapters build the child pages and pass them the parsed lists through arguments, which is why a
 * pager adapter is attached only after parsing ends.
 */
package quavatec.sportarena.club_page

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import quavatec.sportarena.AgeCalculate
import quavatec.sportarena.C
import quavatec.sportarena.R
import quavatec.sportarena.TimeFormat
import quavatec.sportarena.WrapLM
import quavatec.sportarena.tournamentScreen.ListItemCalendar

import java.io.IOException
import java.text.ParseException

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

class ClubPage : Fragment() {

    /**
     * Top list that shows the single header row; its adapter is chosen in onPostExecute, once the
     * sport is known.
     */
    private var clubInfo1: RecyclerView? = null
    private var tl: TabLayout? = null
    private var mPager: ViewPager? = null
    /**
     * Read from the fragment arguments in onCreateView, put into the request URL, and passed to
     * every child page as "club_id".
     */
    private var club_id: String? = null
    /**
     * Taken from the response and later passed only to the football tables page; the tennis loop
     * has a local of the same name that does not touch this field.
     */
    private var clubMainTournamentId: String? = null
    private var clubMainTournamentName: String? = null
    private var chAdapter: ClubHeaderAdapter? = null
    private var thAdapter: TennisHeaderAdapter? = null
    /**
     * Gets one ClubHeaderData in the background for any sport except tennis; chAdapter wraps this
     * same list object, so notifyDataSetChanged is enough to show the row.
     */
    private var clubDataArray: ArrayList<ClubHeaderData>? = null
    /**
     * Gets one TennisHeaderData when the sport is tennis; thAdapter wraps this same list object.
     */
    private var tennisArray: ArrayList<TennisHeaderData>? = null
    /**
     * For each tournament it holds one TennisTournamentData row followed by that tournament's
     * TennisMatchData rows, so the order of the rows groups them.
     */
    private var tennisMatchArray: ArrayList<ListItemCalendar>? = null
    /**
     * Latest matches in reverse response order, then next matches in response order; the football
     * calendar page gets it.
     */
    private var clubCalendarShortArray: ArrayList<ClubMatchesData>? = null
    /**
     * Squad rows: a CSPositionData header for each position, followed by the CSPlayersData rows of
     * that position.
     */
    private var clubSquadArray: ArrayList<ListItemCalendar>? = null
    /**
     * These are fields, not locals; resultForSets and the periods start empty for each match, so a
     * match never shows a period of an earlier one.
     */
    private var resultForSets = ""
    private var period1 = ""
    private var period2 = ""
    private var period3 = ""
    private var period4 = ""
    private var period5 = ""
    /**
     * Raw "sport_slug" of the response; only its four known values set a flag.
     */
    private var clubSport = ""
    /**
     * The background step sets at most one of these flags, because the when takes a single branch
     * per call; on an unknown slug, or a failure before the slug is read, all four stay false.
     */
    private var isFootball: Boolean? = false
    private var isTennis: Boolean? = false
    private var isHockey: Boolean? = false
    private var isBasketball: Boolean? = false

    /**
     * All four pager adapters are built up front, but onPostExecute attaches at most one of them
     * to mPager.
     */
    private var mPagerAdapterFootball: SlidePagerAdapterFootball? = null
    private var mPagerAdapterHockey: SlidePagerAdapterHockey? = null
    private var mPagerAdapterTennis: SlidePagerAdapterTennis? = null
    private var mPagerAdapterBasketball: SlidePagerAdapterBasketball? = null


    /**
     * Builds the views and starts the request. The adapters at the end are created after
     * clubHeaderMethod is called, and that still works: onPostExecute is posted to the main
     * thread, so it cannot run before this method returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view= inflater.inflate(R.layout.club_header, container, false)

        // The lists must exist before the request starts, since the background step adds to them
        // with !!.
        clubDataArray = ArrayList()
        tennisArray = ArrayList()
        tennisMatchArray = ArrayList()
        clubCalendarShortArray = ArrayList()
        clubSquadArray = ArrayList()

        clubInfo1 = view.findViewById(R.id.clubinfo_1) as RecyclerView
        clubInfo1!!.layoutManager = WrapLM(context!!)
        clubInfo1!!.isNestedScrollingEnabled = false

        tl = view.findViewById(R.id.tl_tournament) as TabLayout
        mPager = view.findViewById(R.id.vp_tournament) as ViewPager

        // The pager adapters use childFragmentManager, so the page fragments belong to this
        // fragment and not to the activity.
        mPagerAdapterFootball = SlidePagerAdapterFootball(childFragmentManager)
        mPagerAdapterHockey = SlidePagerAdapterHockey(childFragmentManager)
        mPagerAdapterTennis = SlidePagerAdapterTennis(childFragmentManager)
        mPagerAdapterBasketball = SlidePagerAdapterBasketball(childFragmentManager)

        // Pages within 3 of the current one stay created; no adapter here has more than 4 pages,
        // so every page is kept once it has been built.
        mPager!!.offscreenPageLimit = 3

        // Swiping the pager selects the matching tab; the listener below does the reverse, so tabs
        // and pages stay in step both ways.
        mPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tl))

        tl!!.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
               // Tab positions must match pager positions, so each addTab* method adds its tabs in
               // the same order as the getItem of its adapter.
               mPager!!.currentItem = tab.position
                childFragmentManager.beginTransaction().addToBackStack(null).commitAllowingStateLoss()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Joined from three string resources and passed to clubHeaderMethod as token, where it
        // becomes the value of the header named by C.authorization.
        val appTitle =
            resources.getString(R.string.sport) + resources.getString(R.string.arena) + resources.getString(R.string.com)
        val extras = arguments
        // Precondition: the fragment must have arguments, or !! throws; a missing "club_id" key
        // gives null, which is then joined into the URL as text.
        club_id = extras!!.getString("club_id")
        // Returns at once; the parsing and the UI update happen later in the AsyncTask.
        clubHeaderMethod(context!!, appTitle, club_id)

        chAdapter = ClubHeaderAdapter(context!!, clubDataArray!!)
        thAdapter = TennisHeaderAdapter(context!!, tennisArray!!)

        return view
    }

    /**
     * Fetches the club with OkHttp in doInBackground, fills the field lists and the flags, then
     * onPostExecute on the main thread attaches the adapters that fit the sport.
     */
    @SuppressLint("StaticFieldLeak")
    private fun clubHeaderMethod(ctx: Context, token: String, clubId: String?) {

        object : AsyncTask<Int, Void, Void>() {

            override fun doInBackground(vararg p0: Int?): Void? {
                // A blocking call is allowed here because doInBackground runs off the main thread.
                val client = OkHttpClient()
                // group_players_by_position=true asks for players grouped by position, which is
                // the shape the "players" loop below reads.
                val request = okhttp3.Request.Builder()
                    .url(C.CLUB_API + clubId + "?full=true&group_players_by_position=true")
                    .addHeader(C.authorization, token)
                    .build()

                var response: okhttp3.Response?

                try {
                    response = client.newCall(request).execute()
                    val resData = response.body()!!.string()

                    val jsonResponse = JSONObject(resData)

                    // The when below sets a flag only for the four listed slugs; any other value
                    // leaves every flag false.
                    clubSport = jsonResponse.getString("sport_slug")

                    when (clubSport) {
                        "hockey" ->  isHockey = true
                        "tennis" ->  isTennis = true
                        "football" ->  isFootball = true
                        "basketball" ->  isBasketball = true
                    }

                    val clubName = jsonResponse.getString("name")
                    var clubCountry = jsonResponse.getString("country_name")
                    // org.json getString turns a JSON null into the text "null", so this
                    // comparison, repeated through the parse, maps missing values to empty
                    // strings.
                    if (clubCountry == "null") {
                        clubCountry = ""
                    }
                    var clubCity = jsonResponse.getString("city_name")
                    if (clubCity == "null") {
                        clubCity = ""
                    }
                    clubMainTournamentId = jsonResponse.getString("main_tournament_id")
                    clubMainTournamentName = jsonResponse.getString("main_tournament_name")
                    val clubLogo = jsonResponse.getString("logo_big")

                    // Only in the tennis branch is the response read as one player, with a details
                    // object and a tournaments array instead of stadium and coach fields.
                    if (isTennis!!) {
                        var ranking: String
                        var category: String
                        var birth_date = ""
                        var age = ""
                        var hand = ""
                        var player_hw = ""

                        // isNull is true for a JSON null or a missing key; in that case ranking
                        // becomes "empty", category becomes "", and the other header values keep
                        // their empty defaults.
                        if (!jsonResponse.isNull("details")) {
                            val details = jsonResponse.getJSONObject("details")
                            val clubHeight = details.getString("height")
                            val clubWeight = details.getString("weight")
                            val hw = "$clubHeight/$clubWeight"
                            // For example, height "185" and weight "80" give "185/80"; if either
                            // of them is null the value is blank.
                            player_hw = if (clubHeight != "null" && clubWeight != "null") {
                                hw
                            } else ""
                            birth_date = details.getString("birth")
                            birth_date = TimeFormat.birthRadarTennis(birth_date)
                            // Age is computed from the raw birth string, not from the formatted
                            // birth_date.
                            var toAge = details.getString("birth")
                            toAge = AgeCalculate.ac(toAge)
                            age = toAge

                            // This compares the value returned by birthRadarTennis, so birth date
                            // and age are cleared only when that value is "null".
                            if (birth_date == "null") {
                                birth_date = ""
                                age = ""
                            }

                            ranking = details.getString("ranking")
                            if (ranking == "null") {
                                // "empty" is passed on as the ranking when there is none, in both
                                // the null case and the no-details case.
                                ranking = "empty"
                            }
                            hand = details.getString("hand")
                            if (hand == "null") {
                                hand = ""
                            }

                            // This category is then copied into each tennis match row built below.
                            category = details.getString("category_name")
                            if (category == "null") {
                                category = ""
                            }

                        } else {
                            ranking = "empty"
                            category = ""
                        }

                        val clubHeaderInfo = TennisHeaderData(
                            clubSport,
                            clubName,
                            clubCountry,
                            clubCity,
                            player_hw,
                            birth_date,
                            age,
                            hand,
                            ranking,
                            category,
                            clubLogo
                        )

                        // The tennis header list gets exactly one row per successful parse.
                        tennisArray!!.add(clubHeaderInfo)

                        val tournaments = jsonResponse.getJSONArray("tournaments")

                        // Dates carry over between tournaments unless a new value is present
                        var start_date = ""
                        var end_date = ""
                        var statisticDate = ""

                        for (i in 0 until tournaments.length()) {

                            val jsonObject = tournaments.getJSONObject(i)
                            val clubMainTournamentName = jsonObject.getString("tournament_name")
                            // getJSONObject throws JSONException if a tournament has no details
                            // object, and that ends all further parsing.
                            val details = jsonObject.getJSONObject("details")
                            val tournamentGround = details.getString("ground_type")

                            if (details.getString("start_date") != "null") {
                                start_date = details.getString("start_date")
                                start_date = TimeFormat.dateRadarDigits(start_date)
                            }
                            if (details.getString("end_date") != "null") {
                                end_date = details.getString("end_date")
                                end_date = TimeFormat.dateRadarDigits(end_date)
                            }
                            // The range is set only after both ends are known; if the first
                            // tournament has only a start date, its row gets an empty range.
                            if (start_date != "" && end_date != "") {
                                statisticDate = "$start_date - $end_date"
                            }
                            var currency = details.getString("prize_currency")
                            if (currency == "null") {
                                currency = ""
                            }
                            var money = details.getString("total_prize_money")
                            if (money == "null") {
                                money = ""
                            }

                            // For example, "USD" and "1000" give "USD 1000"; when both are null
                            // the result is a single space.
                            val moneyTotal = "$currency $money"

                            val clubInfoExtended = TennisTournamentData(
                                clubMainTournamentName,
                                tournamentGround,
                                statisticDate,
                                moneyTotal
                            )

                            // The tournament row is added before its matches, so each group begins
                            // with its header row.
                            tennisMatchArray!!.add(clubInfoExtended)


                           // A null or missing "matches" gives the tournament a row but no match
                           // rows.
                           if (!jsonObject.isNull("matches")) {

                               val matchesShort = jsonObject.getJSONArray("matches")

                               for (j in 0 until matchesShort.length()) {

                                   val jsonObjectMatches = matchesShort.getJSONObject(j)

                                   val match_id = jsonObjectMatches.getString("match_id")
                                   val date = TimeFormat.dateRadarDigits(jsonObjectMatches.getString("date_of_match"))
                                   val result = jsonObjectMatches.getString("ft_value")
                                   val status = jsonObjectMatches.getString("status")
                                   val roundName = jsonObjectMatches.getString("round_name")
                                   val winner = jsonObjectMatches.getString("winner")
                                   resultForSets = ""
                                   period1 = ""; period2 = ""; period3 = ""; period4 = ""; period5 = ""

                                   // Each period that is present rewrites resultForSets with all
                                   // periods up to it: period1 "6:4" then period2 "3:6" gives
                                   // "6:4, 3:6", and absent later periods leave that value.
                                   if (!jsonObjectMatches.isNull("scores")) {
                                       val scores = jsonObjectMatches.getJSONObject("scores")
                                       if (!scores.isNull("period1")) {
                                           period1 = scores.getString("period1")
                                           resultForSets = period1
                                       }
                                       if (!scores.isNull("period2")) {
                                           period2 = scores.getString("period2")
                                           resultForSets = "$period1, $period2"
                                       }
                                       if (!scores.isNull("period3")) {
                                           period3 = scores.getString("period3")
                                           resultForSets = "$period1, $period2, $period3"
                                       }
                                       if (!scores.isNull("period4")) {
                                           period4 = scores.getString("period4")
                                           resultForSets = "$period1, $period2, $period3, $period4"
                                       }
                                       if (!scores.isNull("period5")) {
                                           period5 = scores.getString("period5")
                                           resultForSets = "$period1, $period2, $period3, $period4, $period5"
                                       }
                                   }

                                   val teamHome = jsonObjectMatches.getJSONObject("team_home")
                                   val homeName = teamHome.getString("short_name")
                                   val teamAway = jsonObjectMatches.getJSONObject("team_away")
                                   val awayName = teamAway.getString("short_name")

                                   // The player's category and the club name are copied into each
                                   // match row; the ft_value result and the resultForSets set list
                                   // are both kept.
                                   val matchesShortExtended = TennisMatchData(
                                       match_id, result, status, date, roundName, resultForSets, homeName, awayName,
                                       winner, category, clubName
                                   )

                                   tennisMatchArray!!.add(matchesShortExtended)
                               }
                           }
                        }

                    } else {

                        // For other sports the response describes a club, read as year founded,
                        // stadium and manager.
                        var clubYearFounded = jsonResponse.getString("year_created")
                        if (clubYearFounded == "null") {
                            clubYearFounded = ""
                        }
                        var clubStadium = jsonResponse.getString("stadium_name")
                        if (clubStadium == "null") {
                            clubStadium = ""
                        }
                        var clubHeadCoach = jsonResponse.getString("manager_name")
                        if (clubHeadCoach == "null") {
                            clubHeadCoach = ""
                        }

                        val clubHeaderInfo = ClubHeaderData(
                            clubSport,
                            clubName,
                            clubCountry,
                            clubCity,
                            clubYearFounded,
                            clubStadium,
                            clubHeadCoach,
                            clubLogo
                        )

                        clubDataArray!!.add(clubHeaderInfo)
                    }

                    // This part runs for every sport, tennis included, and getJSONArray throws if
                    // "latest_matches" is missing.
                    val latestMatches = jsonResponse.getJSONArray("latest_matches")

                    // Walk the latest matches in reverse
                    for (j in latestMatches.length()-1 downTo 0) {

                        // With a length of 4 this visits indices 3, 2, 1 and 0. These rows go into
                        // clubCalendarShortArray ahead of the next matches.
                        val jsonObjectMatches = latestMatches.getJSONObject(j)

                        val match_id = jsonObjectMatches.getString("match_id")
                        // The !! below throws if timeDateRadarDays returns null; that is not one
                        // of the three caught exception types.
                        val date = TimeFormat.timeDateRadarDays(ctx, jsonObjectMatches.getString("date_of_match"))
                        var result = jsonObjectMatches.getString("ft_value")
                        val homeName: String
                        val awayName: String
                        val logoHome: String
                        val logoAway: String
                        val status = jsonObjectMatches.getString("status")
                        val tournamentName = jsonObjectMatches.getString("tournament_name")
                        val teamHome = jsonObjectMatches.getJSONObject("team_home")
                        homeName = teamHome.getString("short_name")
                        logoHome = teamHome.getString("logo_medium")
                        val teamAway = jsonObjectMatches.getJSONObject("team_away")
                        awayName = teamAway.getString("short_name")
                        logoAway = teamAway.getString("logo_medium")
                        // When there is no score yet, the result column shows the match time
                        // formatted by timeDateRadarTime.
                        if (result == "null") {
                            result = jsonObjectMatches.getString("date_of_match")
                            result = TimeFormat.timeDateRadarTime(ctx, result)
                        }

                        val matchesShortExtended = ClubMatchesData(
                            match_id, date!!, result, status, homeName, logoHome, awayName, logoAway, tournamentName
                        )

                        clubCalendarShortArray!!.add(matchesShortExtended)
                    }

                    // Next matches go in response order after the reversed latest matches, all in
                    // the same list.
                    val futureMatches = jsonResponse.getJSONArray("next_matches")

                    for (i in 0 until futureMatches.length()) {

                        val jsonObjectMatches = futureMatches.getJSONObject(i)

                        val match_id = jsonObjectMatches.getString("match_id")
                        val date = TimeFormat.timeDateRadarDays(ctx, jsonObjectMatches.getString("date_of_match"))
                        var result = jsonObjectMatches.getString("ft_value")
                        val homeName: String
                        val awayName: String
                        val logoHome: String
                        val logoAway: String
                        val status = jsonObjectMatches.getString("status")
                        val tournamentName = jsonObjectMatches.getString("tournament_name")
                        val teamHome = jsonObjectMatches.getJSONObject("team_home")
                        homeName = teamHome.getString("short_name")
                        logoHome = teamHome.getString("logo_medium")
                        val teamAway = jsonObjectMatches.getJSONObject("team_away")
                        awayName = teamAway.getString("short_name")
                        logoAway = teamAway.getString("logo_medium")
                        if (result == "null") {
                            result = jsonObjectMatches.getString("date_of_match")
                            result = TimeFormat.timeDateRadarTime(ctx, result)
                        }

                        val matchesShortExtended = ClubMatchesData(
                            match_id, date!!, result, status, homeName, logoHome, awayName, logoAway, tournamentName
                        )

                        clubCalendarShortArray!!.add(matchesShortExtended)
                    }

                    // Each entry is one position group, holding a name and a players_by_position
                    // array.
                    val clubPlayers = jsonResponse.getJSONArray("players")

                    for (i in 0 until clubPlayers.length()) {

                        val jsonObject = clubPlayers.getJSONObject(i)
                        val positionName = jsonObject.getString("position_name")
                        // A CSPositionData row carries only the position name and comes before
                        // that position's players.
                        val header = CSPositionData()
                        header.header = positionName

                        clubSquadArray!!.add(header)

                        val players = jsonObject.getJSONArray("players_by_position")

                        for (j in 0 until players.length()) {

                            val jsonObjectPlayers = players.getJSONObject(j)
                            val player_id = jsonObjectPlayers.getString("player_id")
                            var player_name = jsonObjectPlayers.getString("name")
                            if (player_name == "null") {
                                player_name = ""
                            }
                            val player_age = jsonObjectPlayers.getString("age")
                            // A null age gives an empty string; any other age has a fixed suffix
                            // appended.
                            val toAge = if(player_age == "null") {""} else {"$player_age лет"}
                            var player_number = jsonObjectPlayers.getString("shirt_number")
                            if (player_number == "null") {
                                player_number = ""
                            }
                            var player_played_games = jsonObjectPlayers.getString("total_matches")
                            if (player_played_games == "null") {
                                player_played_games = ""
                            }
                            var player_goals = jsonObjectPlayers.getString("goals_for_team")
                            if (player_goals == "null") {
                                player_goals = ""
                            }
                            var player_passes = jsonObjectPlayers.getString("assists_for_team")
                            if (player_passes == "null") {
                                player_passes = ""
                            }
                            var yellow_card = jsonObjectPlayers.getString("yellow_cards_for_team")
                            if (yellow_card == "null") {
                                yellow_card = ""
                            }
                            var red_card = jsonObjectPlayers.getString("red_cards_for_team")
                            if (red_card == "null") {
                                red_card = ""
                            }
                            // Every player must have a country object; if one is missing,
                            // JSONException ends the loop for that player and all later ones.
                            val countryObject = jsonObjectPlayers.getJSONObject("country")
                            val countryName = countryObject.getString("name")
                            val countryFlag = countryObject.getString("flag")

                            val clubSquadInfoExtended = CSPlayersData(
                                player_id,
                                player_name,
                                toAge,
                                player_number,
                                player_played_games,
                                player_goals,
                                player_passes,
                                yellow_card,
                                red_card,
                                countryName,
                                countryFlag
                            )

                            clubSquadArray!!.add(clubSquadInfoExtended)
                        }
                    }
                } catch (e: IOException) {
                    // For the three caught types, parsing stops where it is, the lists keep the
                    // rows already added, and onPostExecute still runs.
                    e.printStackTrace()
                }catch (e: JSONException) {
                    e.printStackTrace()
                }
                catch (e: ParseException) {
                    e.printStackTrace()
                }
                // The task returns no value; the results are in the fields, and onPostExecute
                // reads them after the background step has ended.
                return null
            }

            /**
             * Runs on the main thread, after doInBackground, so the fields written there can be
             * read here.
             */
            override fun onPostExecute(result: Void?) {

                // Since at most one flag is true, the order of the checks only decides which
                // branch runs; the tennis branch is the only one that uses thAdapter.
                if(isTennis!!) {

                    clubInfo1!!.adapter = thAdapter
                    thAdapter!!.notifyDataSetChanged()
                    // Tabs are added before the pager adapter is set, so the tab count already
                    // matches the page count of that adapter.
                    addTabTennis()
                    mPager!!.adapter = mPagerAdapterTennis

                } else if (isHockey!!) {

                    clubInfo1!!.adapter = chAdapter
                    chAdapter!!.notifyDataSetChanged()
                    addTabHockey()
                    mPager!!.adapter = mPagerAdapterHockey

                } else if (isBasketball!!) {

                    clubInfo1!!.adapter = chAdapter
                    chAdapter!!.notifyDataSetChanged()
                    addTabBasketball()
                    mPager!!.adapter = mPagerAdapterBasketball

                } else if (isFootball!!) {
                    clubInfo1!!.adapter = chAdapter
                    chAdapter!!.notifyDataSetChanged()
                    addTabFootball()
                    mPager!!.adapter = mPagerAdapterFootball
                } else {
                    // Reached for an unknown sport or a failed parse: the top list shows whatever
                    // clubDataArray holds (nothing after an early failure), no tabs are added and
                    // no pager adapter is set.
                    clubInfo1!!.adapter = chAdapter
                    chAdapter!!.notifyDataSetChanged()}
            }
        }.execute()
    }

    /**
     * Adds the four football tabs. The isAdded check returns early when the fragment is no longer
     * attached, because getString needs an attached fragment and the request may finish after
     * detach.
     */
    internal fun addTabFootball() {

        if (!isAdded) {
            return
        }

        // News, matches, tables and squad, in the order of SlidePagerAdapterFootball positions 0
        // to 3.
        for (i in 0..3) {
            when (i) {

                0 -> tl!!.addTab(tl!!.newTab().setText(getString(R.string.news)))
                1 -> tl!!.addTab(tl!!.newTab().setText(getString(R.string.matches)))
                2 -> tl!!.addTab(tl!!.newTab().setText(getString(R.string.tables)))
                3 -> tl!!.addTab(tl!!.newTab().setText(getString(R.string.squad)))
            }
        }
    }

    internal fun addTabHockey() {

        if (!isAdded) {
            return
        }

        // i runs from 0 to 3, but only 0 and 1 have branches, so two tabs are added, matching the
        // two pages of SlidePagerAdapterHockey.
        for (i in 0..3) {
            when (i) {

                0 -> tl!!.addTab(tl!!.newTab().setText(getString(R.string.news)))
                1 -> tl!!.addTab(tl!!.newTab().setText(getString(R.string.squad)))
            }
        }
    }

    internal fun addTabTennis() {

        if (!isAdded) {
            return
        }

        // Two tabs, news and matches, match the two pages of SlidePagerAdapterTennis.
        for (i in 0..1) {
            when (i) {

                0 -> tl!!.addTab(tl!!.newTab().setText(getString(R.string.news)))
                1 -> tl!!.addTab(tl!!.newTab().setText(getString(R.string.matches)))
            }
        }
    }

    internal fun addTabBasketball() {

        if (!isAdded) {
            return
        }

        // i = 1 has no branch, so one news tab is added, matching the single page of
        // SlidePagerAdapterBasketball.
        for (i in 0..1) {
            when (i) {

                0 -> tl!!.addTab(tl!!.newTab().setText(getString(R.string.news)))
            }
        }
    }

    /**
     * Four football pages: news, calendar, tables and squad. Each one gets the club id or the
     * parsed lists through its arguments.
     */
    private inner class SlidePagerAdapterFootball(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        internal var bundle = Bundle()

        /**
         * FragmentPagerAdapter calls this only when the child manager has no fragment for that
         * position, so each page is built once and its arguments show the lists as they were at
         * that time.
         */
        override fun getItem(position: Int): Fragment {

            var fragment: Fragment? = null

            when (position) {

                0 -> {
                    fragment = ClubNews()
                    bundle.putString("club_id", club_id)
                    fragment!!.arguments = bundle
                }
                1 -> {

                    fragment = ClubCalendar()
                    bundle.putBoolean("isFootball", isFootball!!)
                    bundle.putBoolean("isTennis", isTennis!!)
                    bundle.putString("club_id", club_id)
                    // The list is already filled when this runs, because this adapter is attached
                    // only in onPostExecute.
                    bundle.putSerializable("calendar_short", clubCalendarShortArray)
                    fragment!!.arguments = bundle
                }
                2 -> {

                    fragment = ClubTables()
                    bundle.putString("club_id", club_id)
                    bundle.putString("main_tournament_id", clubMainTournamentId)
                    bundle.putString("main_tournament_name", clubMainTournamentName)
                    fragment!!.arguments = bundle
                }
                else -> {

                    fragment = ClubSquad()
                    bundle.putSerializable("club_squad", clubSquadArray)
                    fragment!!.arguments = bundle
                }
            }

            return fragment!!
        }
        override fun getCount(): Int {
            // Must equal the four tabs added by addTabFootball.
            return 4
        }
    }

    /**
     * Two hockey pages: news at position 0, and the squad at every other position.
     */
    private inner class SlidePagerAdapterHockey(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        internal var bundle = Bundle()

        override fun getItem(position: Int): Fragment {

            var fragment: Fragment? = null

            when (position) {

                0 -> {
                    fragment = ClubNews()
                    bundle.putString("club_id", club_id)
                    fragment!!.arguments = bundle
                }
                else -> {

                    fragment = ClubSquad()
                    bundle.putSerializable("club_squad", clubSquadArray)
                    fragment!!.arguments = bundle
                }
            }

            return fragment!!
        }
        override fun getCount(): Int {
            return 2
        }
    }

    /**
     * Two tennis pages: news at position 0, and a calendar built from tennisMatchArray at every
     * other position.
     */
    private inner class SlidePagerAdapterTennis(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        internal var bundle = Bundle()

        override fun getItem(position: Int): Fragment {

            var fragment: Fragment? = null

            when (position) {

                0 -> {
                    fragment = ClubNews()
                    bundle.putString("club_id", club_id)
                    fragment!!.arguments = bundle
                }
                else -> {
                    fragment = ClubCalendar()
                    bundle.putBoolean("isTennis", isTennis!!)
                    bundle.putBoolean("isFootball", isFootball!!)
                    bundle.putString("club_id", club_id)
                    // Tennis sends its list under "calendar_tennis", while football sends
                    // clubCalendarShortArray under "calendar_short".
                    bundle.putSerializable("calendar_tennis",  tennisMatchArray)
                    fragment!!.arguments = bundle
                }
            }
            return fragment!!
        }
        override fun getCount(): Int {
            return 2
        }
    }

    /**
     * One basketball page: every position gives a news page for the club.
     */
    private inner class SlidePagerAdapterBasketball(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        internal var bundle = Bundle()

        override fun getItem(position: Int): Fragment {

            val fragment = ClubNews()
            bundle.putString("club_id", club_id)
            fragment.arguments = bundle
            return fragment
        }
        override fun getCount(): Int {
            return 1
        }
    }

}
