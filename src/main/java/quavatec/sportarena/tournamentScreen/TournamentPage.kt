/*
 * Shows one tournament's screen: a header with its name and logo, a pager of sections for that
 * tournament, and a strip of quick-switch tabs for other tournaments of the same sport.
 * onCreateView reads the tournament_id argument and works out from it the sport, how many pager
 * pages exist, which quick-switch tab starts selected and how the header is filled. The pager gets
 * SlidePagerAdapter1, which starts with a calendar page, or SlidePagerAdapter2, which has only
 * tables and news, and each page fragment receives the same id in its arguments. For most
 * tournaments tournamentDisplay sends a Volley request and fills the header from the JSON reply,
 * and onDestroyView stops that request's queue.
 */
package quavatec.sportarena.tournamentScreen

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import quavatec.sportarena.C
import quavatec.sportarena.R
import quavatec.sportarena.TournamentSwitchMenu
import quavatec.sportarena.firebase.FAnalytics
import quavatec.sportarena.requests.TournamentPageRequest
import quavatec.sportarena.section.SportTabs
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import org.json.JSONException
import org.json.JSONObject

/**
 * Must be created with a "tournament_id" argument holding a numeric string: onCreateView reads it
 * with !! and parses it with Integer.parseInt, so a missing or non-numeric id throws.
 */
class TournamentPage : Fragment() {

    private var tournament_id: String? = null
    /**
     * Page count for SlidePagerAdapter1 and the upper bound of the header tab loop: 3 for the ids
     * listed in onCreateView, otherwise 2.
     */
    private var num_items = 2
    /**
     * Index of the quick-switch tab selected when the view is built, chosen from the tournament id
     * and 0 by default.
     */
    private var pos: Int = 0
    private var mPager: ViewPager? = null
    private var mPagerAdapter1: SlidePagerAdapter1? = null
    private var mPagerAdapter2: SlidePagerAdapter2? = null
    private var tl: TabLayout? = null

    private var qtournament: TabLayout? = null
    /**
     * Sport key taken from the tournament id. It picks the SportTabs set and is passed to
     * TournamentSwitchMenu.switcher when a quick-switch tab is tapped.
     */
    private var sports: String? = null
    private var tournamentLogo: ImageView? = null
    private var tournament_name: TextView? = null

    /**
     * 0 keeps the calendar page. 1 is set only for Olympic hockey, which drops the calendar tab
     * and makes the pager use SlidePagerAdapter2.
     */
    private var firstTabIndex = 0
    // The header request's queue; its threads are stopped with the page's view.
    private var queue: RequestQueue? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val result = inflater.inflate(R.layout.tournament_header, container, false)

        tournamentLogo = result.findViewById(R.id.tourhead_logo) as ImageView
        tournament_name = result.findViewById(R.id.tourhead_name) as TextView
        tl = result.findViewById(R.id.tl_tournament) as TabLayout
        mPager = result.findViewById(R.id.vp_tournament) as ViewPager
        qtournament = result.findViewById(R.id.quick_tournament2) as TabLayout

        // Scrollable mode lets the strip hold more tabs than fit across the screen, since the loop
        // below can add up to fourteen.
        qtournament!!.tabMode = TabLayout.MODE_SCROLLABLE
        qtournament!!.tabGravity = TabLayout.GRAVITY_FILL

        tournament_id = arguments!!.getString("tournament_id")

        Log.i(C.t, "TP = ${tournament_id!!}")
        assert(tournament_id != null)


        //determine, what sport we see
        when {
            // HOCKEY TOURNAMENT //
            tournament_id == C.HockeyOlympicid -> {
                // Because the tab loop starts at 1, no calendar header tab is added, and the else
                // branch further down gives the pager the tables-and-news adapter.
                firstTabIndex = 1 //skip the calendar tab
                sports = "olympic"
            }
            tournament_id == C.NHLid -> sports = "hockey"
            // BASKETBALL TOURNAMENT //
            tournament_id == C.NBAid || tournament_id == C.Superligaid -> sports = "basketball"
            // TENNIS //
            tournament_id == C.AOid || tournament_id == C.USOpenid ||
                    tournament_id == C.RGid || tournament_id == C.Wimbledonid ||
                    tournament_id == C.ATPFinalsid || tournament_id == C.WTAFinalsid -> sports = "tennis"
            // AUTOSPORT //
            tournament_id == C.F1id || tournament_id == C.MGid ||
                    tournament_id == C.WRCid -> sports = "autosport"
            // FOOTBALL
            else -> sports = "football"
        }

        // tournaments that also have a calendar tab
        when (Integer.parseInt(tournament_id!!)) {
            // These ids get num_items 3, so the loop adds a third "Новости" tab and
            // SlidePagerAdapter1 shows three pages. For example, "33" gives calendar, tables and
            // news, while "35" is not listed and gets only calendar and tables.
            33, 36, 39, 42, 3662, 9571,
            1, 2, 4, 8938, 10909, 23, 24077, 49450,
            68, 83, 309, 142, 384, 177, 47324,
            57267, 57095, 200000, 100000, 100001,
            100002 -> num_items = 3
            else -> num_items = 2
        }

        // Tabs are added in page order, so a tab's position equals its pager index. With
        // firstTabIndex 0 and num_items 3 this gives Календарь, Таблицы, Новости at positions 0 to
        // 2. With firstTabIndex 1 and num_items 2 only Таблицы is added, at position 0, which
        // matches page 0 of SlidePagerAdapter2.
        for (i in firstTabIndex until num_items) {
            when (i) {
                1 -> tl!!.addTab(tl!!.newTab().setText("Таблицы"))
                0 -> tl!!.addTab(tl!!.newTab().setText("Календарь"))
                2 -> tl!!.addTab(tl!!.newTab().setText("Новости"))
            }
        }

        var sp = SportTabs()

        // Fills sp's tab labels and tab count for the sport chosen above, and each sport key has
        // its own SportTabs method.
        when (sports) {
            "olympic" -> sp.WinterOlympic()
            "hockey" -> sp.hockeyTabs()
            "football" -> sp.FootballTabs()
            "autosport" -> sp.AutosportTabs()
            "basketball" -> sp.basketballTabs()
            "tennis" -> sp.tennisTabs()
            else -> sp.hockeyTabs()

        }

        var i = 0
        // i follows the repeat count. Tab 0 is added with selected set to false, and the tab at
        // pos is selected later. Labels exist only for indices 0 to 13, so a count above fourteen
        // adds no further tabs.
        repeat(sp.num_items) {
            when (i) {
                0 -> qtournament!!.addTab(qtournament!!.newTab().setText(sp.tab0), false)
                1 -> qtournament!!.addTab(qtournament!!.newTab().setText(sp.tab1))
                2 -> qtournament!!.addTab(qtournament!!.newTab().setText(sp.tab2))
                3 -> qtournament!!.addTab(qtournament!!.newTab().setText(sp.tab3))
                4 -> qtournament!!.addTab(qtournament!!.newTab().setText(sp.tab4))
                5 -> qtournament!!.addTab(qtournament!!.newTab().setText(sp.tab5))
                6 -> qtournament!!.addTab(qtournament!!.newTab().setText(sp.tab6))
                7 -> qtournament!!.addTab(qtournament!!.newTab().setText(sp.tab7))
                8 -> qtournament!!.addTab(qtournament!!.newTab().setText(sp.tab8))
                9 -> qtournament!!.addTab(qtournament!!.newTab().setText(sp.tab9))
                10 -> qtournament!!.addTab(qtournament!!.newTab().setText(sp.tab10))
                11 -> qtournament!!.addTab(qtournament!!.newTab().setText(sp.tab11))
                12 -> qtournament!!.addTab(qtournament!!.newTab().setText(sp.tab12))
                13 -> qtournament!!.addTab(qtournament!!.newTab().setText(sp.tab13))
            }
            i++
        }

        if(firstTabIndex == 0) {
            mPagerAdapter1 = SlidePagerAdapter1(childFragmentManager)
            mPager!!.adapter = mPagerAdapter1
            // Keeps up to two pages on each side alive, so with at most three pages every section
            // fragment stays created while the user swipes.
            mPager!!.offscreenPageLimit = 2
            // Swipes move the header tab indicator, and the tab listener below moves the pager
            // when a tab is tapped, so the two stay in step.
            mPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tl))
            tl!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                override fun onTabSelected(tab: TabLayout.Tab) {
                    mPager!!.currentItem = tab.position
                    val mFragmentTransaction = childFragmentManager.beginTransaction()
                    mFragmentTransaction.addToBackStack(null)
                    mFragmentTransaction.commit()

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }
            })

        } else {
            // No offscreen limit is set here, so the ViewPager default applies to these two pages.
            mPagerAdapter2 = SlidePagerAdapter2(childFragmentManager)
            mPager!!.adapter = mPagerAdapter2
            mPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tl))
            tl!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                override fun onTabSelected(tab: TabLayout.Tab) {
                    mPager!!.currentItem = tab.position
                    val mFragmentTransaction = childFragmentManager.beginTransaction()
                    mFragmentTransaction.addToBackStack(null)
                    mFragmentTransaction.commit()

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }
            })
        }

        // quick-switch tab to preselect for this tournament
        when (Integer.parseInt(tournament_id!!)) {
            // Maps the tournament to its own entry in the quick-switch strip. For example, id 33
            // gives pos 5, which selects the sixth tab. pos must be below the number of tabs added
            // above, because getTabAt returns null past the end and tab!! would then throw.
            33-> pos = 5
            36-> pos = 4
            39-> pos = 12
            42-> pos = 6
            3662-> pos = 10
            9571-> pos = 0
            10909-> pos = 1
            1-> pos = 3
            4-> pos = 7
            23-> pos = 0
            8938-> pos = 4
            24077-> pos = 3
            49450-> pos = 2
            68-> pos = 9
            309-> pos = 8
            384-> pos = 2
            177-> pos = 0
            47324-> pos = 1
            57267-> pos = 6
            57095-> pos = 5
            2-> pos = 11
            200000 -> pos = 0
            100000 -> pos = 0
            100001 -> pos = 1
            100002->pos = 2
            else -> pos = 0
        }

        when (tournament_id) {
            C.HockeyOlympicid -> {
                // Olympic hockey gets a fixed name and logo first. It still calls
                // tournamentDisplay, whose reply then replaces the name with the server's name.
                tournament_name!!.text = "Хоккей на Олимпиаде-2018".toUpperCase()
                tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_olympic))
                tournamentDisplay(context)
            }

            // The three motorsport series get a fixed header and send no request, so queue stays
            // null and onDestroyView's stop is skipped.
            C.F1id -> {
                tournament_name!!.text = "Формула 1".toUpperCase()
                tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_f1))
            }

            C.MGid -> {
                tournament_name!!.text = "Moto GP".toUpperCase()
                tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_motogp))
            }

            C.WRCid -> {
                tournament_name!!.text = "Чемпионат мира по ралли".toUpperCase()
                tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_wrc))
            }

            else -> {
                tournamentDisplay(context)
            }
        }

        // The preset tab is selected before the listener at the next statement is registered, so
        // this selection does not call switcher. Registering the listener first would navigate
        // away as soon as the page opens.
        val tab = qtournament!!.getTabAt(pos)
        tab!!.select()

        qtournament!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tapped tab's label together with the sport key decides where switcher goes.
                // context!! throws if the fragment is no longer attached.
                TournamentSwitchMenu.switcher(context!!, tab.text!!.toString(), sports!!)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        return result
    }

    override fun onDestroyView() {
        queue?.stop()
        super.onDestroyView()
    }


    private inner class SlidePagerAdapter1(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Each adapter creates one Bundle and gives it to every page it makes. The Bundle holds
         * only tournament_id, so all pages share the same object.
         */
        internal var bundle = Bundle()

        /**
         * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position.
         * Position 0 is the calendar, 1 is the tables, and any higher position is the news.
         */
        override fun getItem(position: Int): Fragment {


            when (position) {

                0 -> {
                    val frag = TourCalendar()
                    bundle.putString("tournament_id", tournament_id)
                    frag.arguments = bundle

                    return frag
                }

                1 -> {
                    val frag = TourTables()
                    bundle.putString("tournament_id", tournament_id)
                    frag.arguments = bundle

                    return frag
                }

                else -> {
                    val frag = TourNews()
                    bundle.putString("tournament_id", tournament_id)
                    frag.arguments = bundle

                    return frag
                }
            }
        }

        override fun getCount(): Int {
            // Reads the outer num_items, which onCreateView sets before assigning the adapter, so
            // the count is 2 or 3.
            return num_items
        }
    }

    private inner class SlidePagerAdapter2(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        internal var bundle = Bundle()

        override fun getItem(position: Int): Fragment {

            when (position) {

                0 -> {
                    val frag = TourTables()
                    bundle.putString("tournament_id", tournament_id)
                    frag.arguments = bundle

                    return frag
                }

                else -> {
                    val frag = TourNews()
                    bundle.putString("tournament_id", tournament_id)
                    frag.arguments = bundle

                    return frag
                }
            }
        }

        override fun getCount(): Int {
            // Always exactly two pages, tables then news, because this adapter is used only when
            // the calendar is dropped.
            return 2
        }
    }


    /**
     * ctx must not be null: the request is built with ctx!! and the reply handler also uses ctx!!
     * for analytics.
     */
    private fun tournamentDisplay(ctx: Context?) {
        val vr = Response.Listener<String> { response ->
            try {

                val jsonResponse = JSONObject(response)
                // getString throws JSONException if either key is missing. That is caught below,
                // and the header keeps whatever it showed before.
                val tname = jsonResponse.getString("tournament_name")
                val cat_name = jsonResponse.getString("category_name")

                // Records the tournament's name from the reply under the "Tournaments" sector for
                // analytics.
                FAnalytics.countSectors(ctx!!, tname, "Tournaments")

                // For the listed categories only the tournament name is shown. The "null" case
                // covers a category that comes back as the text null. Any other category is put in
                // front: category "Spain" and name "Liga" become "SPAIN. LIGA".
                when (cat_name) {
                    "Международные матчи (клубы)", "США", "Международный", "null", "ATP" -> tournament_name!!.text = "$tname".toUpperCase()
                    else -> tournament_name!!.text = "$cat_name. $tname".toUpperCase()
                }

                // Fragment.getResources throws when the fragment is not attached, so the handler
                // stops here before looking up a logo.
                if (!isAdded)
                    return@Listener

                // Picks a bundled logo by numeric id. Ids without a branch keep whatever logo the
                // layout or an earlier step set.
                when (Integer.parseInt(tournament_id!!)) {
                    1 -> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_epl))
                    2-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_championship))
                    4-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_liga1))
                    33-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_seriaa))
                    35-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_seriab))
                    36-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_laliga))
                    42-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_bundes))
                    37-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_segunda))
                    39-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_netherlands))
                    38-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_belgium))
                    10909-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_eleague))
                    52-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_portugal))
                    68-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_argentina))
                    23-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_cleague))
                    83-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_brazil))
                    3662-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_pfl))
                    16753-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_mexico))
                    142-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_nhl))
                    127-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_greece))
                    153-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_euroleague))
                    177-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_nba))
                    82-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_japan))
                    652-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_china))
                    309-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_libertadores))
                    384-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_upl))
                    144-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_australia))
                    62-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_turkey))
                    47324-> tournamentLogo!!.setImageDrawable(resources.getDrawable(R.drawable.t_superliga_basket))
                    else -> pos = 0
                }


            } catch (e: JSONException) {
                // A malformed reply is only logged, and the header is left as it was.
                e.printStackTrace()
            }
        }

        // Each call creates a new Volley request queue for this single request; onDestroyView stops it.
        val tReq = TournamentPageRequest(tournament_id!!, vr, ctx!!)
        queue = Volley.newRequestQueue(ctx)
        queue!!.add(tReq)
    }
}
