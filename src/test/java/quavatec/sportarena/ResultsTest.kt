/*
 * Drives MainActivity under Robolectric through the results screen and the match page, and asserts
 * on the texts a user would see. Each test moves by navigation calls, clicks, arrow taps, a date
 * picker, pulls and synthetic touches. After every step it polls with Robo.until until the
 * expected fragment, tab or finished load appears, because data comes from background requests.
 * seen and rowWith read lists by binding every adapter row instead of relying on layout, and load
 * counts adapter change notifications to tell when a reload has been displayed. The last tests
 * bind the header adapters directly and leave a page while it is still loading.
 */
package quavatec.sportarena

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.SystemClock
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import quavatec.sportarena.club_page.ClubPage
import quavatec.sportarena.match_screen.MatchOnline
import quavatec.sportarena.match_screen.MatchPage
import quavatec.sportarena.match_screen.Preview
import quavatec.sportarena.match_screen.Squads
import quavatec.sportarena.match_screen.Statistic
import quavatec.sportarena.match_screen.mhScoresAdapterFootball
import quavatec.sportarena.match_screen.mhScoresAdapterTennis
import quavatec.sportarena.match_screen.mhScoresDataFootball
import quavatec.sportarena.match_screen.mhScoresDataTennis
import quavatec.sportarena.player_page.PlayerPage
import quavatec.sportarena.results_screen.AllResults
import quavatec.sportarena.results_screen.FragmentResults
import java.time.LocalDate

/** All results by sport and day, and the match page with its tabs, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ResultsTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts on a freshly set-up
     * MainActivity.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Null while no fragment is attached to the navigation container, for example just after a
     * transaction is queued.
     */
    private fun shown(): Fragment? = main.supportFragmentManager.findFragmentById(R.id.fragment_layout_for_activity_navigation)

    /** The texts the user sees under [v]: visible views only, every row of a list. */
    private fun seen(v: View): List<String> = when {
        // Checked first, so a hidden list or group adds nothing, however many children it has.
        v.visibility != View.VISIBLE -> emptyList()
        // Rows are bound one by one through Robo.row rather than read from laid-out children, so
        // off-screen rows count too; a list without an adapter gives nothing.
        v is RecyclerView -> (0 until (v.adapter?.itemCount ?: 0)).flatMap { seen(Robo.row(v, it)) }
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { seen(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Throws NoSuchElementException when no row contains the text, which fails the test at this
     * point.
     */
    private fun rowWith(list: RecyclerView, text: String): View =
            (0 until list.adapter!!.itemCount).map { Robo.row(list, it) }.first { Robo.texts(it).contains(text) }

    // ---- all results ----

    /** Waits, as a user does, for the home screen's matches before leaving it. */
    private fun home() = Robo.until { main.findViewById<SwipeRefreshLayout>(R.id.srl_resultsmain)?.isRefreshing == false }

    /**
     * Polls because a navigation request only queues the fragment transaction.
     */
    private fun results(): FragmentResults {
        Robo.until { shown() is FragmentResults }
        return shown() as FragmentResults
    }

    /** The sport tab [i] of the results screen, selected, once its day is loaded. */
    private fun sportTab(results: FragmentResults, i: Int): View {
        results.view!!.findViewById<TabLayout>(R.id.tabs).getTabAt(i)!!.select()
        val pager = results.view!!.findViewById<ViewPager>(R.id.container)
        // Both conditions are needed: the pager may already sit on tab i while that tab's fragment
        // has no view yet.
        Robo.until { pager.currentItem == i && page(results, i) != null }
        return page(results, i)!!.also { loaded(it) }
    }

    /**
     * Tab index i maps to the AllResults page whose sport_id argument is the i-th entry, e.g. i =
     * 4 gives "4", i = 1 gives "5" and i = 5 gives "16".
     */
    private fun page(results: FragmentResults, i: Int): View? = results.childFragmentManager.fragments
            .filterIsInstance<AllResults>().firstOrNull { it.arguments!!.getString("sport_id") == listOf("1", "5", "10", "2", "4", "16", "3")[i] }?.view

    private fun loaded(page: View) = Robo.until { !page.findViewById<SwipeRefreshLayout>(R.id.srl_sportsresults).isRefreshing }

    private fun list(page: View) = seen(page.findViewById<View>(R.id.layoutMatches))

    /** Does [action], which starts [n] loads of the page's list, and waits until they are shown. */
    private fun load(page: View, n: Int = 1, action: () -> Unit) {
        var shown = 0
        // Counts only whole-data onChanged calls; item-range notifications don't raise the count.
        val observer = object : RecyclerView.AdapterDataObserver() { override fun onChanged() { shown++ } }
        val adapter = page.findViewById<RecyclerView>(R.id.rcMatch).adapter!!
        // Registered before the action, so a change notified synchronously by it is still counted.
        adapter.registerAdapterDataObserver(observer)
        action()
        Robo.until { shown >= n }
        // Removed so the adapter keeps no observer from an earlier step.
        adapter.unregisterAdapterDataObserver(observer)
    }

    /** Moves [plus] days by the arrows. */
    private fun day(page: View, plus: Int) {
        val d = LocalDate.now().plusDays(plus.toLong())
        val arrow = page.findViewById<View>(if (plus < 0) R.id.arrow_left else R.id.arrow_right)
        // One load per click: plus = -2 means two left-arrow clicks and a wait for two onChanged
        // calls.
        load(page, Math.abs(plus)) { repeat(Math.abs(plus)) { arrow.performClick() } }
        // The date label must read "day month year" for the target day, so a missed or extra click
        // fails here.
        assertTrue(page.findViewById<TextView>(R.id.txtDatepick).text.matches(Regex("${d.dayOfMonth} \\S+ ${d.year}")))
    }

    @Test
    fun allResultsBySportAndDay() {
        home()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_results, 0)
        val results = results()
        // Seven tabs, one for each sport_id listed in page().
        assertEquals(7, results.view!!.findViewById<TabLayout>(R.id.tabs).tabCount)
        val football = sportTab(results, 0)
        // today: tournaments in the order of their first match, each with its matches
        val today = list(football)
        assertTrue(today.containsAll(listOf("АПЛ", "Ливерпуль", "Челси", "2:2", "Премьер-лига", "Десна", "Динамо К", "Заря", "Лига чемпионов", "Бавария")))
        assertTrue(today.indexOf("АПЛ") < today.indexOf("Премьер-лига") && today.indexOf("Премьер-лига") < today.indexOf("Лига чемпионов"))
        // yesterday by the arrow
        day(football, -1)
        assertTrue(list(football).containsAll(listOf("Динамо К", "Шахтёр", "2:1", "Матч окончен", "Арсенал", "1:3")))
        // a week ago by the date picker
        football.findViewById<View>(R.id.txtDatepick).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val week = LocalDate.now().minusDays(7)
        // DatePickerDialog months are zero-based, so March (monthValue 3) is passed as 2.
        picker.updateDate(week.year, week.monthValue - 1, week.dayOfMonth)
        load(football) { picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        assertTrue(list(football).containsAll(listOf("Заря", "Десна", "1:2", "Шахтёр", "Динамо К", "1:1")))
        // a match row opens its page
        rowWith(football.findViewById(R.id.rcMatch), "Шахтёр").performClick()
        Robo.until { shown() is MatchPage }
        // The match page gets the clicked match's id through its match_id argument.
        assertEquals("9601", shown()!!.arguments!!.getString("match_id"))
    }

    @Test
    fun resultsLiveSwitchSportsRefreshAndNoMatches() {
        // the home tab's "all matches" opens the same screen
        home()
        main.findViewById<View>(R.id.txtAllMatches).performClick()
        val results = results()
        val football = sportTab(results, 0)
        football.findViewById<Switch>(R.id.swLive).isChecked = true
        // Read with no wait after the switch, so the live filter has to apply to the loaded list
        // without a new load.
        val live = list(football)
        assertTrue(live.containsAll(listOf("Десна", "1:1", "Александрия", "2-й тайм")) && !live.contains("Динамо К"))
        assertTrue(seen(football).contains("Матчи онлайн"))
        // the live list follows the day: yesterday had no live match
        day(football, -1)
        assertFalse(list(football).contains("2-й тайм"))
        football.findViewById<Switch>(R.id.swLive).isChecked = false
        // tennis rows: the live set shows its status, not a minute
        val tennis = sportTab(results, 1)
        assertTrue(list(tennis).containsAll(listOf("Australian Open", "Надаль", "Джокович", "1:0", "2-й сет")))
        // hockey two days ago: a shoot-out, the difference of the shoot-out and the normal time
        val hockey = sportTab(results, 4)
        day(hockey, -2)
        assertTrue(list(hockey).containsAll(listOf("Питтсбург", "Рейнджерс", "2:2", "Матч окончен, буллиты 1:0")))
        // refresh goes back to today
        load(hockey) { Robo.pull(hockey.findViewById(R.id.srl_sportsresults)) }
        // After the pull the list holds today's hockey matches and no longer the shoot-out match
        // from two days ago.
        assertTrue(list(hockey).containsAll(listOf("Бостон Б", "Питтсбург")) && !list(hockey).contains("Рейнджерс"))
        // and the arrows count from today again
        day(hockey, 1)
        // a sport without matches that day shows the "no matches" view
        val amFootball = sportTab(results, 5)
        // The page shows exactly one text, so no stale rows from another day remain.
        assertEquals(listOf("Матчей нет"), list(amFootball))
    }

    // ---- the match page ----

    private fun match(id: String): MatchPage {
        // Waits for the home screen's load to finish before navigating away from it.
        if (shown() is FragmentMain) home()
        LauncherFragment.fml("match_id", main, id, MatchPage::class.java)
        // Waits until the match data has produced at least one tab; a missing page, view or tab
        // layout counts as zero.
        Robo.until { (shown() as? MatchPage)?.view?.findViewById<TabLayout>(R.id.tl_tournament)?.tabCount ?: 0 > 0 }
        return shown() as MatchPage
    }

    private fun header(page: MatchPage) = seen(page.view!!.findViewById(R.id.matchinfo1)) + seen(page.view!!.findViewById(R.id.matchinfo2))

    /**
     * A tab's fragment may not exist or have a view until the pager creates it, so this polls for
     * both.
     */
    private inline fun <reified T : Fragment> tab(page: MatchPage): View {
        Robo.until { page.childFragmentManager.fragments.any { it is T && it.view != null } }
        return page.childFragmentManager.fragments.first { it is T }.view!!
    }

    private fun fling(v: View, fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        // Three points, down, midpoint and up, 20 ms apart at a fixed x, form a short vertical
        // fling; fromY above toY is an upward swipe.
        val ys = listOf(fromY, (fromY + toY) / 2, toY)
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, ys[0], 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50f, ys[1], 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50f, ys[2], 0))
    }

    @Test
    fun matchPageHeader() {
        val page = match("9001")
        val yesterday = LocalDate.now().minusDays(1)
        val text = header(page)
        assertTrue(text.containsAll(listOf("Премьер-лига, 20 Тур", "НСК Олимпийский", "Судья: Николай Балакин", "Динамо Киев", "2:1", "закончен", "Шахтёр Донецк")))
        // The kickoff line reads "day month year, 17:00" for yesterday.
        assertTrue(text.any { it.matches(Regex("${yesterday.dayOfMonth} \\S+ ${yesterday.year}, 17:00")) })
        // a swipe up on the score hides the extra info, a swipe down shows it again
        val info = page.view!!.findViewById<View>(R.id.matchinfo1)
        fling(page.view!!.findViewById(R.id.matchinfo2), 400f, 100f)
        assertEquals(View.GONE, info.visibility)
        fling(page.view!!.findViewById(R.id.matchinfo2), 100f, 400f)
        assertEquals(View.VISIBLE, info.visibility)
        // refresh by the menu and by a swipe reload the same match
        val srl = page.view!!.findViewById<SwipeRefreshLayout>(R.id.sv_match_header)
        // Refresh through the options menu item on the activity, not through the swipe layout.
        shadowOf(main).clickMenuItem(R.id.menu_refresh)
        Robo.until { !srl.isRefreshing }
        Robo.pull(srl)
        // while it reloads, the score row still shows the match
        assertTrue(header(page).containsAll(listOf("Динамо Киев", "2:1", "Шахтёр Донецк")))
        Robo.until { !srl.isRefreshing }
        // Still four tabs after two reloads, so a reload must not add a second set of tabs.
        assertEquals(4, page.view!!.findViewById<TabLayout>(R.id.tl_tournament).tabCount)
        assertTrue(header(page).containsAll(listOf("Динамо Киев", "2:1", "Шахтёр Донецк")))
        assertTrue(seen(tab<Statistic>(page)).contains("Владение мячом (%)"))
        // a team name opens its club
        Robo.row(page.view!!.findViewById(R.id.matchinfo2), 0).findViewById<View>(R.id.mh_ta).performClick()
        Robo.until { shown() is ClubPage }
        assertEquals("102", shown()!!.arguments!!.getString("club_id"))
    }

    @Test
    fun matchPageTabs() {
        val page = match("9001")
        val tabs = page.view!!.findViewById<TabLayout>(R.id.tl_tournament)
        assertEquals(listOf("H2H", "C\u0442\u0430\u0442", "Составы", "Онлайн"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val preview = tab<Preview>(page)
        Robo.until { seen(preview).contains("Новости матча") }
        val h2h = seen(preview)
        // List subtraction leaves only the expected texts that are not shown, so a failure names
        // exactly what is missing.
        assertEquals(emptyList<String>(), listOf("Динамо обыграло Шахтёр в центральном матче тура", "Личные встречи", "1:1", "Положение команд", "23", "19:3",
                "Последние матчи", "3:0", "Ворскла", "Карлос де Пена", "Травма колена", "Марлон", "Дисквалификация (?)", "В.Цыганков", "5", "Ж.Мораес") - h2h)
        assertTrue(!h2h.contains("Нет данных"))
        val stat = seen(tab<Statistic>(page))
        assertTrue(stat.containsAll(listOf("Голы", "В.Буяльский 12'", "А.Беседин (пен) 70'", "Ж.Мораес 55'", "Карточки", "И.Забарный 33'",
                "Исмаили 78'", "Статистика", "Владение мячом (%)", "54", "46", "Удары по воротам", "11", "7", "Удаления")))
        val squads = tab<Squads>(page)
        assertTrue(seen(squads).containsAll(listOf("Основные составы", "Г.Бущан", "94", "А.Пятов", "Запасные", "Ф.Сол", "Замены", "А.Беседин", "78'", "М.Соломон")))
        val online = tab<MatchOnline>(page).findViewById<WebView>(R.id.wv_matchonline)
        // the frame's HTML goes as base64, so no '%' or '#' in it is read as part of an address
        assertEquals("base64", shadowOf(online).lastLoadData.encoding)
        // The decoded HTML must contain the formatted goal event line.
        assertTrue(String(Base64.decode(shadowOf(online).lastLoadData.data, Base64.DEFAULT)).contains("<b>70'</b> Гол! Динамо К, Артём Беседин"))
        rowWith(squads.findViewById(R.id.squadsaway_main), "А.Пятов").performClick()
        Robo.until { shown() is PlayerPage }
        // The clicked squad row passes its player's id as the player_id argument.
        assertEquals("62001", shown()!!.arguments!!.getString("player_id"))
    }
    @Test
    fun matchHeadersBySportAndNoData() {
        val start = LocalDate.now().minusDays(5)
        val tennis = match("9013")
        assertTrue(header(tennis).containsAll(listOf("Рафаэль Надаль", "Новак Джокович", "1:0", "2-й сет", "6:4", "3:2", "Покрытие: Хард",
                "Призовой фонд: 1500000 \$", "Первый сеяный: Джокович")))
        // The dates line starts with the day of month five days ago.
        assertTrue(header(tennis).any { it.startsWith("Даты: ${start.dayOfMonth} ") })
        val basket = match("9004")
        assertTrue(header(basket).containsAll(listOf("НБА, Регулярный чемпионат", "Лос-Анджелес Лейкерс", "110:104", "По четвертям:", "28:25, 30:27\n24:26, 28:26")))
        // hockey: the overtime result, its period, and only two tabs, goals in the second
        val hockey = match("9005")
        assertTrue(header(hockey).containsAll(listOf("Нью-Йорк Рейнджерс", "3:2", "ОТ", "1:0, 0:1, 1:1, 1:0 (ОТ)")))
        // Waits for the tab count to drop to exactly two, which the page sets once the hockey data
        // is in.
        Robo.until { hockey.view!!.findViewById<TabLayout>(R.id.tl_tournament).tabCount == 2 }
        assertTrue(seen(tab<Statistic>(hockey)).containsAll(listOf("Голы", "А.Панарин 63'", "А.Овечкин 51'")))
        // football after a shoot-out: its goals (minute -1) are not listed again under the last goal
        val shootout = match("9201")
        val goals = seen(tab<Statistic>(shootout))
        // Each goal text is counted exactly once, so a shoot-out goal's repeat under the last goal
        // would make a count 2.
        assertEquals(listOf(1, 1), listOf("Т.Мюллер 30'", "К.Бензема 55'").map { g -> goals.count { it == g } })
        // another sport: the plain header; nothing to show on any tab
        val boxing = match("9014")
        // A missing value must not be rendered as the literal text "null".
        assertTrue(header(boxing).containsAll(listOf("Бои за титул, Титульный бой", "Александр Усик", "— : —", "Василий Ломаченко")) && "null" !in header(boxing))
        Robo.until { seen(tab<Preview>(boxing)).contains("Нет данных") }
        // Each of these tabs shows only the no-data text and nothing else.
        assertEquals(listOf("Нет данных"), seen(tab<Statistic>(boxing)))
        assertEquals(listOf("Нет данных"), seen(tab<Squads>(boxing)))
    }

    @Test
    fun headerRowBoundToAnotherMatchShowsItsOwnRows() {
        val parent = FrameLayout(main)
        val football = mhScoresAdapterFootball(main, arrayListOf(
                mhScoresDataFootball("1:1", "5:4", "по пенальти", "null", "101", "102", "Динамо Киев", "Шахтёр Донецк", "", "", "Футбол", "empty", "4:3"),
                mhScoresDataFootball("2:1", "null", "Закончен", "null", "101", "103", "Динамо Киев", "Заря", "", "", "Футбол", "empty", "empty")))
        // One holder bound to two rows in turn, as a recycled holder is, so every bind must reset
        // what the previous bind changed.
        val fh = football.createViewHolder(parent, 0)
        football.bindViewHolder(fh, 0)
        // Row 0 has penalties "5:4", so the penalty view is shown; row 1's "null" must hide it and
        // its label again.
        assertEquals(View.VISIBLE, fh.mh_pen.visibility)
        football.bindViewHolder(fh, 1)
        assertEquals(View.GONE, fh.mh_pen.visibility)
        assertEquals(View.GONE, fh.txt_pen.visibility)
        // Tennis rows differing only in status and category.
        fun tennis(status: String, category: String) = mhScoresDataTennis("1:0", status, "0", "men", "6:4", "401", "402", "Надаль", "Джокович", "", "",
                "3:2", "6:4", "Хард", "1 - 14", "1500000 \$", "Джокович", "", "", category)
        val tennis = mhScoresAdapterTennis(main, arrayListOf(tennis("Закончен", "Кубок Дэвиса"), tennis("2-й сет", "ATP")))
        val th = tennis.createViewHolder(parent, 0)
        tennis.bindViewHolder(th, 0)
        tennis.bindViewHolder(th, 1)
        // After rebinding from the first category's row to the ATP row, all six info views are
        // visible again.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
                listOf(th.lastGame, th.ground, th.start_end, th.money_currency, th.firstnumber, th.about_tournament).map { it.visibility })
    }

    @Test
    fun matchPageOfAnUnknownMatchOrLeftWhileLoading() {
        home()
        // an id the server doesn't have: the spinner stops and the app goes on
        LauncherFragment.fml("match_id", main, "9999", MatchPage::class.java)
        // An unknown id must still end the refresh, so the wait ends on a stopped spinner, not on
        // content.
        Robo.until { (shown() as? MatchPage)?.view?.findViewById<SwipeRefreshLayout>(R.id.sv_match_header)?.isRefreshing == false }
        // a match left before it has loaded
        LauncherFragment.fml("match_id", main, "9001", MatchPage::class.java)
        // Runs the queued transaction, so the 9001 page is actually shown before back is pressed.
        main.supportFragmentManager.executePendingTransactions()
        main.onBackPressed()
        // Real time passes here so the abandoned 9001 request can return while the main looper
        // runs.
        Robo.settle(3)
        // Back returned to the 9999 page, and the late response of the page that was left did not
        // replace it.
        assertEquals("9999", shown()!!.arguments!!.getString("match_id"))
    }
}
