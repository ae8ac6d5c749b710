/*
 * Shows one player's page. The top is a header list filled from one network request. Below it is a
 * two-tab pager: the first page gets the player id, and the second gets the parsed club and
 * national-team statistics. onCreateView builds the views, adds the tabs, starts the background
 * load and attaches the header adapter to the same list the load fills. The background task fills
 * player_array, stat_club and stat_nationalteam on a worker thread. The pager adapter is attached
 * and the header refreshed only in onPostExecute, so the statistics page is created after its
 * lists are filled.
 */
package quavatec.sportarena.player_page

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

class PlayerPage : Fragment() {

    /**
     * Header rows; each load that gets past the header parsing adds one PlayerInfoData here.
     */
    private var player_array: ArrayList<PlayerInfoData>? = null
    private var mPager: ViewPager? = null
    private var ph_adapter: PlayerHeaderAdapter? = null

    private var tl: TabLayout? = null
    /**
     * Page count read by both addtab and SlidePagerAdapter.getCount, so tabs and pages stay in
     * step; addtab has labels only for indexes 0 and 1.
     */
    private val num_items = 2
    private var mPagerAdapter: SlidePagerAdapter? = null

    /**
     * Flat, ordered rows for club statistics: a StatSeasonData per season, then per team a
     * StatClubData followed by that team's StatTournamentData rows.
     */
    private var stat_club: ArrayList<ListItemCalendar>? = null
    /**
     * Same row layout as stat_club, built from the country_seasons array.
     */
    private var stat_nationalteam: ArrayList<ListItemCalendar>? = null

    /**
     * Read from the fragment arguments; used in the request URL and handed to PlayerNews.
     */
    private var player_id: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val playerobjview = inflater.inflate(R.layout.player_header, container, false)
        // The lists are created before the task starts, because the task and the adapters keep
        // using these same instances.
        this.stat_club= ArrayList()
        this.stat_nationalteam= ArrayList()
        this.player_array = ArrayList()
        val pi = playerobjview.findViewById(R.id.playerinfo1) as RecyclerView

        pi.setNestedScrollingEnabled(false)
        pi.setLayoutManager(WrapLM(context!!))

        tl = playerobjview.findViewById(R.id.tl_player) as TabLayout
        mPager = playerobjview.findViewById(R.id.vp_player) as ViewPager
        mPager!!.setOffscreenPageLimit(1)
        mPagerAdapter = SlidePagerAdapter(childFragmentManager)
        // The page listener moves the tab strip on swipes, and the tab listener below moves the
        // pager on taps, keeping both in sync.
        mPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tl))
        tl!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                mPager!!.setCurrentItem(tab.getPosition())
                // Commits a child transaction that has no operations but adds a back-stack entry;
                // commitAllowingStateLoss lets it run even after state has been saved.
                childFragmentManager.beginTransaction().addToBackStack(null).commitAllowingStateLoss()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Header value for the request, joined from three string resources in this order.
        val AUTHORIZATION = resources.getString(R.string.sport) + resources.getString(R.string.arena) + resources.getString(R.string.com)

        // The arguments bundle must be set before the view is created; with none, the !! throws.
        player_id = arguments!!.getString("player_id")
        // Tabs are added before the load, so they show at once; addtab does nothing while the
        // fragment is not added.
        addtab()
        PlayerHeaderMethod(AUTHORIZATION, player_id)
        // Created after the task starts but shares player_array, so the row the task adds shows up
        // on notifyDataSetChanged in onPostExecute.
        ph_adapter = PlayerHeaderAdapter(context!!, this.player_array!!)
        pi.setAdapter(ph_adapter)

        return playerobjview
    }


    /**
     * Runs an AsyncTask that downloads the player with statistics and fills the three lists, then
     * on the main thread attaches the pager adapter and refreshes the header. tok is sent under
     * the header name C.authorization.
     */
    internal fun PlayerHeaderMethod(tok: String, player_id: String?) {
        object : AsyncTask<Int, Void, Void>() {

            override fun doInBackground(vararg params: Int?): Void? {
                // execute() below blocks, which this method keeps off the main thread by running
                // it in doInBackground.
                val client = OkHttpClient()
                val request = Request.Builder()
                        .url(C.PLAYER_API + player_id + "?statistics=true")
                        .addHeader(C.authorization, tok)
                        .build()
                try {
                    val playerResponse = client.newCall(request).execute()
                    val json_data1 = playerResponse.body()!!.string()
                    val jObjectPlayer = JSONObject(json_data1)


                    // getString turns a JSON null into the text "null", which is why the checks
                    // below compare against that string. For example, height 180 and weight 75
                    // give "180/75", and if either is null, sizeinfo is empty.
                    var playerweight: String? = jObjectPlayer.getString("weight")
                    var playerheight: String? = jObjectPlayer.getString("height")
                    var sizeinfo = playerheight + "/" + playerweight
                    if ("null" == playerweight || "null" == playerheight) {
                        sizeinfo = ""
                    }
                    var playerbirth = ""

                    // The birth date is formatted only when present; a ParseException from
                    // TimeFormat.birthRadar is caught below.
                    if (jObjectPlayer.getString("date_of_birth") != "null") {
                        val playerbirthradar = jObjectPlayer.getString("date_of_birth")
                        playerbirth = TimeFormat.birthRadar(playerbirthradar)
                    }

                    var playerage = jObjectPlayer.getString("age")
                    var playername = jObjectPlayer.getString("name")
                    var playerposition = jObjectPlayer.getString("position")
                    var playerphoto = jObjectPlayer.getString("photo_big")
                    var playerleg = jObjectPlayer.getString("preferred_foot")

                    // Missing values become empty strings; the photo value is passed on as
                    // returned.
                    if ("null" == playerage) { playerage = "" }
                    if ("null" == playername) { playername = "" }
                    if ("null" == playerleg) { playerleg = "" }
                    if ("null" == playerposition) { playerposition = "" }


                    var teamlogo = ""
                    var teamName = ""

                    // Only entries with country_team false are used; if several match, the last
                    // one wins, and with none both values stay empty.
                    val teamsarray = jObjectPlayer.getJSONArray("teams")
                    for (i in 0 until teamsarray!!.length()) {
                        val teamInfo = teamsarray!!.getJSONObject(i)
                        if (!teamInfo.getBoolean("country_team")) {
                            teamName = teamInfo.getString("name")
                            if ("null" == teamName) { teamName = "" }
                            teamlogo = teamInfo.getString("logo_medium")
                        }
                    }

                    var country = ""
                    var countryflag = ""
                    // isNull is true for both a missing key and a JSON null, so country and flag
                    // then stay empty.
                    if (!jObjectPlayer.isNull("country")) {
                        val countryInfo = jObjectPlayer.getJSONObject("country")
                        country = countryInfo.getString("name")

                        if ("null" == country) { country = "" }
                        countryflag = countryInfo.getString("flag_40")
                    }
                    // The header row is added before statistics parsing, so it is kept even if a
                    // later statistics field fails.
                    player_array!!.add(PlayerInfoData(playername, teamName, teamlogo, playerposition, country, countryflag, playerbirth, playerage, sizeinfo, playerleg, playerphoto))


                    val stat = jObjectPlayer.getJSONObject("statistics")

                    // Example of the order produced: one season with one team in two tournaments
                    // gives rows season, club, tournament, tournament.
                    val clubseason = stat.getJSONArray("seasons")
                    for (j in 0 until clubseason!!.length()) {
                        val season = clubseason!!.getJSONObject(j)
                        val seasonname = season.getString("season_name")
                        stat_club!!.add(StatSeasonData(seasonname))

                        val teamclubinside = season.getJSONArray("teams")
                        for (k in 0 until teamclubinside!!.length()) {
                            val teamstat = teamclubinside!!.getJSONObject(k)
                            val team_id = teamstat.getString("team_id")
                            val team_name = teamstat.getString("team_name")
                            val team_logo = teamstat.getString("team_logo")

                            val statteam = teamstat.getJSONObject("stat")
                            val total_matches = statteam.getString("total_matches")
                            val goals_for_team = statteam.getString("goals_for_team")
                            val assists_for_team = statteam.getString("assists_for_team")
                            val yellow_cards_for_team = statteam.getString("yellow_cards_for_team")
                            val red_cards_for_team = statteam.getString("red_cards_for_team")

                            stat_club!!.add(StatClubData(team_id, team_name, team_logo, total_matches, goals_for_team, assists_for_team, yellow_cards_for_team, red_cards_for_team))

                            val tournamentsteam = teamstat.getJSONArray("tournaments")
                            for (i in 0 until tournamentsteam!!.length()) {
                                val tourstat = tournamentsteam!!.getJSONObject(i)
                                val tournament_logo = tourstat.getString("tournament_logo")
                                val tournament_name = tourstat.getString("tournament_name")
                                var total_matches_club = tourstat.getString("total_matches")

                                // Each field must be an integer string: otherwise Integer.valueOf
                                // throws NumberFormatException, caught below like a JSON error. The
                                // string values, not these ints, are what gets stored.
                                val total_matches_club2 = Integer.valueOf(total_matches_club)
                                val goals_for_team_club2 = Integer.valueOf(tourstat.getString("goals_for_team"))
                                val assists_for_team_club2 = Integer.valueOf(tourstat.getString("assists_for_team"))
                                val yellow_cards_for_team_club2 = Integer.valueOf(tourstat.getString("yellow_cards_for_team"))
                                val red_cards_for_team_club2 = Integer.valueOf(tourstat.getString("red_cards_for_team"))

                                // The total is blanked only when it is 0 while another count is
                                // above 0. For example, 0 matches with 1 goal gives an empty
                                // total, while 0 matches with all counts 0 keeps "0".
                                if (total_matches_club2 == 0) {
                                    if (total_matches_club2 < goals_for_team_club2 || total_matches_club2 < assists_for_team_club2 || total_matches_club2 < yellow_cards_for_team_club2 || total_matches_club2 < red_cards_for_team_club2) {
                                        total_matches_club = ""
                                    }
                                }

                                // Counts are stored as the original strings, read again from
                                // tourstat.
                                stat_club!!.add(StatTournamentData(tournament_name, tournament_logo, total_matches_club, tourstat.getString("goals_for_team"), tourstat.getString("assists_for_team"), tourstat.getString("yellow_cards_for_team"), tourstat.getString("red_cards_for_team")))
                            }

                        }
                    }



                    // National-team part: the same steps as the club part, writing into
                    // stat_nationalteam.
                    val natteamseason = stat.getJSONArray("country_seasons")
                    for (j in 0 until natteamseason!!.length()) {
                        val season = natteamseason!!.getJSONObject(j)
                        val seasonname = season.getString("season_name")
                        stat_nationalteam!!.add(StatSeasonData(seasonname))

                        val teamnatinside = season.getJSONArray("teams")
                        for (k in 0 until teamnatinside!!.length()) {
                            val teamstat = teamnatinside!!.getJSONObject(k)
                            val team_id = teamstat.getString("team_id")
                            val team_name = teamstat.getString("team_name")
                            val team_logo = teamstat.getString("team_logo")

                            val statteam = teamstat.getJSONObject("stat")
                            val total_matches = statteam.getString("total_matches")
                            val goals_for_team = statteam.getString("goals_for_team")
                            val assists_for_team = statteam.getString("assists_for_team")
                            val yellow_cards_for_team = statteam.getString("yellow_cards_for_team")
                            val red_cards_for_team = statteam.getString("red_cards_for_team")

                            stat_nationalteam!!.add(StatClubData(team_id, team_name, team_logo, total_matches, goals_for_team, assists_for_team, yellow_cards_for_team, red_cards_for_team))

                            val tournamentsteam = teamstat.getJSONArray("tournaments")
                            for (i in 0 until tournamentsteam!!.length()) {
                                val tourstat = tournamentsteam!!.getJSONObject(i)
                                val tournament_logo = tourstat.getString("tournament_logo")
                                val tournament_name = tourstat.getString("tournament_name")
                                var total_matches_nat = tourstat.getString("total_matches")

                                val total_matches_nat2 = Integer.valueOf(total_matches_nat)
                                val goals_for_team_nat2 = Integer.valueOf(tourstat.getString("goals_for_team"))
                                val assists_for_team_nat2 = Integer.valueOf(tourstat.getString("assists_for_team"))
                                val yellow_cards_for_team_nat2 = Integer.valueOf(tourstat.getString("yellow_cards_for_team"))
                                val red_cards_for_team_nat2 = Integer.valueOf(tourstat.getString("red_cards_for_team"))

                                // Same blanking rule as for club tournaments: 0 matches with any
                                // count above 0 leaves the total empty.
                                if (total_matches_nat2 == 0) {
                                    if (total_matches_nat2 < goals_for_team_nat2 || total_matches_nat2 < assists_for_team_nat2 || total_matches_nat2 < yellow_cards_for_team_nat2 || total_matches_nat2 < red_cards_for_team_nat2) {
                                        total_matches_nat = ""
                                    }
                                }

                                stat_nationalteam!!.add(StatTournamentData(tournament_name, tournament_logo, total_matches_nat, tourstat.getString("goals_for_team"), tourstat.getString("assists_for_team"), tourstat.getString("yellow_cards_for_team"), tourstat.getString("red_cards_for_team")))
                            }
                        }
                    }



                } catch (e: IOException) {
                    // Any caught error stops parsing where it occurred; the lists keep the entries
                    // already added, and onPostExecute still runs because null is returned.
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: ParseException) {
                    e.printStackTrace()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
                return null
            }

            override fun onPostExecute(result: Void?) {
                // The adapter is set only now, so the pages, including PlayerStatistic with its
                // lists, are created after parsing has ended.
                mPager!!.adapter = mPagerAdapter
                // Shows the header row added by the task, or no row if the task failed before
                // adding it.
                ph_adapter!!.notifyDataSetChanged()

            }
        }.execute()
    }

    /**
     * Builds page 0 as PlayerNews and any other position as PlayerStatistic; getCount limits
     * positions to num_items.
     */
    private inner class SlidePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * A single Bundle is used for every page created by this adapter, so each page's arguments
         * hold all keys put into it so far.
         */
        internal var bundle: Bundle = Bundle()

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 ->{
                    val news = PlayerNews()
                    bundle.putString("player_id", player_id)
                    news.arguments = bundle
                    return news
                }
                else -> {
                    val statistic = PlayerStatistic()
                    // Both lists are passed by reference through the bundle as Serializable, the
                    // same instances the background task filled.
                    bundle.putSerializable("stat_club", stat_club)
                    bundle.putSerializable("stat_nationalteam", stat_nationalteam)
                    statistic.arguments = bundle
                    return statistic

                }
            }
        }

        override fun getCount(): Int {
            return num_items
        }


    }

    /**
     * Adds one labeled tab per page index, in pager order, so tab i matches page i.
     */
    internal fun addtab() {
        if (!isAdded) { // Only while the fragment is attached to its activity
            return
        }
        for (i in 0 until num_items) {
            when (i) {
                0 -> tl!!.addTab(tl!!.newTab().setText("Новости"))
                1 -> tl!!.addTab(tl!!.newTab().setText("Статистика"))
            }
        }
    }

}
