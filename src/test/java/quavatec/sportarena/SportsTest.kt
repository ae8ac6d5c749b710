/*
 * Drives the app's sport screens under Robolectric. Each test opens a screen from the drawer, a
 * quick-tournament tab or a tournament id, then checks the texts of the rows its lists hold or lay
 * out. The helpers find the fragment in the activity's navigation container, wait on conditions
 * through Robo.until, read row texts through Robo and tap views with performClick. A tap that asks
 * for a fragment is not run: asked() takes that fragment out of the fragment manager's pending
 * transactions and clears them. Activity starts are read from the Robolectric shadow, and now()
 * with a sleep checks that loaded rows reach a list only on the main thread.
 */
package quavatec.sportarena

import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quavatec.sportarena.biathlon.BiathlonCalendar
import quavatec.sportarena.club_page.ClubPage
import quavatec.sportarena.match_screen.MatchPage
import quavatec.sportarena.news_inside.NewsBody
import quavatec.sportarena.rankings.BiathlonTable
import quavatec.sportarena.rankings.Tennis_ranking
import quavatec.sportarena.section.Section
import quavatec.sportarena.tournamentScreen.FullCalendar
import quavatec.sportarena.tournamentScreen.TourCalendar
import quavatec.sportarena.tournamentScreen.TourNews
import quavatec.sportarena.tournamentScreen.TourTables
import quavatec.sportarena.tournamentScreen.TournamentPage
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Sport sections, tournament pages (calendar, tables, news), rankings and biathlon, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SportsTest {
    /**
     * The activity every test drives. It is built fresh in start() before each test, and because
     * it is lateinit, reading it before start() throws.
     */
    private lateinit var main: MainActivity

    /**
     * Runs before each test. It builds MainActivity and waits until at least one refresh spinner
     * exists on the home screen and none of them is turning.
     */
    @Before
    fun start() {
        // setup() takes the activity through create, start and resume, so its views and first
        // fragments exist when get() returns it.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The home screen loads first, as on a phone, before the user opens the drawer.
        Robo.until(60) { spinners(main.window.decorView).let { it.isNotEmpty() && it.none { s -> s.isRefreshing } } }
    }

    /**
     * Does a depth-first search of the view tree. A SwipeRefreshLayout returns itself without its
     * children being searched. Any other ViewGroup concatenates the results of its children, and a
     * leaf view gives an empty list. The start condition needs a non-empty result, so a tree with
     * no spinner keeps it waiting.
     */
    private fun spinners(v: View): List<SwipeRefreshLayout> = (v as? SwipeRefreshLayout)?.let { listOf(it) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { spinners(g.getChildAt(it)) } } ?: emptyList()

    /** The rows a list has laid out on screen. */
    private fun seen(f: Fragment, id: Int) = list(f, id).let { l -> (0 until l.childCount).map { Robo.texts(l.getChildAt(it)) } }

    /**
     * Returns the fragment now in the navigation container, or null when none is attached.
     * screen(), now() and the identity checks all read the shown screen through this.
     */
    private fun shown() = main.supportFragmentManager.findFragmentById(R.id.fragment_layout_for_activity_navigation)

    /**
     * T is reified, so the is-check against T works at run time and the cast at the end targets
     * the asked-for class.
     */
    private inline fun <reified T : Fragment> screen(): T {
        // Both parts are needed: a fragment can be attached before onCreateView has run, and the
        // helpers below read f.view!! at once.
        Robo.until { shown() is T && shown()!!.view != null }
        // shown() is read again rather than kept, because the condition only held at the moment it
        // was checked.
        return shown() as T
    }

    /**
     * Fires the drawer item with flags 0 through the menu, so the NavigationView's own listener
     * does the navigation, as it does for a tap.
     */
    private fun drawer(item: Int) = main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)

    /**
     * Finds a page inside a tournament page. Those pages sit in the parent's childFragmentManager,
     * which screen() never looks at.
     */
    private inline fun <reified T : Fragment> page(p: Fragment): T {
        // Waits until a page of class T has been added and has a view, since the parent can be
        // shown before its pages are created.
        Robo.until { p.childFragmentManager.fragments.any { it is T && it.view != null } }
        return p.childFragmentManager.fragments.first { it is T } as T
    }

    /**
     * Throws if the fragment has no view yet, so callers reach this only after screen() or page()
     * has seen a view.
     */
    private fun list(f: Fragment, id: Int) = f.view!!.findViewById<RecyclerView>(id)

    /** The rows of a list once it holds at least [min]. */
    private fun rows(f: Fragment, id: Int, min: Int = 1): List<List<String>> {
        // The condition rereads the list each time. The adapter is filled when a load ends, and a
        // page can arrive after the first one.
        Robo.until { Robo.rows(list(f, id)).size >= min }
        // The rows are read once more after the wait and returned as they stand then.
        return Robo.rows(list(f, id))
    }

    /**
     * Gives the label as a plain String, so assertions compare it with literals. A wrong id makes
     * findViewById return null and throws here.
     */
    private fun text(f: Fragment, id: Int) = f.view!!.findViewById<TextView>(id).text.toString()
    /**
     * performClick runs the view's click listener at once, on the test thread.
     */
    private fun click(f: Fragment, id: Int) = f.view!!.findViewById<View>(id).performClick()
    /**
     * Lists every tab in order. getTabAt is non-null for each index below tabCount.
     */
    private fun tabs(f: Fragment, id: Int) = f.view!!.findViewById<TabLayout>(id).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!! } }
    /**
     * Selects the first tab whose label equals text exactly, and throws NoSuchElementException if
     * none does. select() runs the layout's tab listeners, which is how quick tabs open their
     * screens.
     */
    private fun tab(f: Fragment, id: Int, text: String) = tabs(f, id).first { it.text == text }.select()

    /** Binds row [i] of a list and taps it, as the user does. */
    private fun tapRow(f: Fragment, id: Int, i: Int) = Robo.row(list(f, id), i).performClick()

    /**
     * Reads a field by reflection from exactly class c. getDeclaredField does not search
     * superclasses, so c must be the class that declares name.
     */
    private fun field(o: Any, c: Class<*>, name: String) = c.getDeclaredField(name).apply { isAccessible = true }.get(o)

    /** Pulls to refresh: the spinner shows, then the listener runs; returns once the spinner is gone again. */
    private fun refresh(f: Fragment, id: Int) {
        // The spinner is looked up by id inside the fragment's view.
        val srl = f.view!!.findViewById<SwipeRefreshLayout>(id)
        // The spinner is set showing before the pull, as the gesture does. This also gives the
        // wait below a state to leave.
        srl.isRefreshing = true
        Robo.pull(srl)
        // Returns only after the fragment has set isRefreshing back to false, which the test reads
        // as the end of its reload.
        Robo.until { !srl.isRefreshing }
    }

    /**
     * The screen a tap asked for, taken from the pending transaction and not started: the screens of other parts of
     * the app are not run here.
     */
    private fun asked(): Fragment {
        // This is the support FragmentManager, whose queued commits live in a private field.
        val fm = main.supportFragmentManager
        // mPendingActions holds commits not yet executed. The tap's commit is expected to still be
        // queued here, because no looper has run since the click.
        val pending = field(fm, fm.javaClass, "mPendingActions") as MutableList<*>
        // The last queued action is taken as the tap's transaction.
        val record = pending.last()!!
        // Op 0 of the transaction is read as the one that carries the new screen. A transaction
        // with another op first would yield a different fragment.
        val op = (field(record, record.javaClass, "mOps") as List<*>)[0]!!
        // Clearing the queue drops the commit, so the asked-for fragment is built but never
        // started and the current screen stays shown.
        pending.clear()
        // This is the instance the tap built, with the arguments the tests inspect, such as
        // match_id and club_id.
        return field(op, op.javaClass, "fragment") as Fragment
    }

    /**
     * Opens a tournament page straight from its id, without the drawer or tabs.
     * LauncherFragment.fml is given the argument key, the activity, the id and the class.
     */
    private fun tournament(id: String): TournamentPage {
        LauncherFragment.fml("tournament_id", main, id, TournamentPage::class.java)
        // The return type fixes T to TournamentPage, so any other shown class keeps the wait
        // going.
        return screen()
    }

    /** The shown screen changes at once, without running the main looper (so no load comes back meanwhile). */
    private fun now(change: () -> Unit) {
        change()
        // Runs the queued change now, so the new fragment's view exists for the caller. Other
        // messages on the main looper, such as load results, stay unrun.
        main.supportFragmentManager.executePendingTransactions()
    }

    /**
     * Shifts today by plus days and formats the result with Locale.US, so the digits stay ASCII.
     * For example, -3 with dd.MM.yyyy gives the date three days back, which the ATP update label
     * is expected to show.
     */
    private fun day(plus: Int, pattern: String) =
        SimpleDateFormat(pattern, Locale.US).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, plus) }.time)

    // ---- 1. sport sections ----

    @Test
    fun sectionFromDrawerShowsTabsTopAndFeedAndOpensRows() {
        drawer(R.id.nav_football)
        var s = screen<Section>()
        val top = rows(s, R.id.rcTopNewsSection)
        val feed = rows(s, R.id.rcNewsSection)
        // The first read must already hold all 10 rows, so the feed is expected to be handed to
        // the list in one piece.
        assertEquals(10, feed.size)
        // Titles are compared by each row's first text: the top story must be the feed's first
        // post.
        assertEquals(feed[0][0], top[0][0])
        // At least one text of the top row must match the date pattern Robo.shownDate.
        assertTrue(top[0].any { it.matches(Robo.shownDate) })
        // Only the first four quick tabs are checked; more may follow them.
        assertEquals(listOf("ЛЧ", "ЛЕ", "УПЛ", "АПЛ"), tabs(s, R.id.quick_tournament).take(4).map { it.text })
        tab(s, R.id.quick_tournament, "УПЛ")
        // The УПЛ tab must open a tournament page whose tournament_id is 384, the id the calendar
        // and news tests later open directly.
        assertEquals("384", screen<TournamentPage>().arguments!!.getString("tournament_id"))
        main.onBackPressed()
        s = screen()
        // After going back, the section must show the same feed rows as before it was left.
        assertEquals(feed, rows(s, R.id.rcNewsSection))
        // A post opens as a fragment, so asked() catches it. Video and online rows start
        // activities, which nextStartedActivity reads instead.
        tapRow(s, R.id.rcNewsSection, 0)
        assertTrue(asked() is NewsBody)
        // each row opens the screen its own tags choose: a video, an online event, then a plain post again
        tapRow(s, R.id.rcNewsSection, 1)
        assertEquals(VideoActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The online row is found by its title rather than by a fixed index. The row after it
        // checks that a plain post again gets NewsBody.
        val event = feed.indexOfFirst { it[0] == "Онлайн: открытая тренировка сборной" }
        tapRow(s, R.id.rcNewsSection, event)
        assertEquals(WebV::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tapRow(s, R.id.rcNewsSection, event + 1)
        assertTrue(asked() is NewsBody)
    }

    @Test
    fun otherFromDrawerIsTheMoreSportsSectionAndHockeyUkraineIsUhl() {
        drawer(R.id.nav_other)
        var s = screen<Section>()
        val feed = rows(s, R.id.rcNewsSection)
        // The condition uses seen(), the children laid out on screen, so the top story must
        // actually be drawn and not only held by the adapter.
        Robo.until { seen(s, R.id.rcTopNewsSection).isNotEmpty() }
        assertEquals(feed[0][0], seen(s, R.id.rcTopNewsSection)[0][0])
        assertEquals(View.GONE, s.view!!.findViewById<View>(R.id.quick_tournament).visibility)
        drawer(R.id.nav_cybersport)
        // Waits on the C.FRAG_SECTION argument rather than the class, because the screen being
        // replaced is also a Section.
        Robo.until { (shown() as? Section)?.arguments?.getString(C.FRAG_SECTION) == "cybersport" }
        s = screen()
        assertEquals("Киберспорт: финал турнира по CS", rows(s, R.id.rcNewsSection)[0][0])
        assertEquals(View.GONE, s.view!!.findViewById<View>(R.id.quick_tournament).visibility)
        drawer(R.id.nav_hockey)
        s = screen()
        tab(s, R.id.quick_tournament, "Украина")
        // The hockey tab Украина replaces the screen with a Section whose argument is uhl.
        Robo.until { (shown() as? Section)?.arguments?.getString(C.FRAG_SECTION) == "uhl" }
        s = screen()
        val uhl = rows(s, R.id.rcNewsSection, 2).map { it[0] }
        assertTrue("УХЛ: Сокол выиграл дерби" in uhl)
        assertEquals(uhl[0], rows(s, R.id.rcTopNewsSection)[0][0])
    }

    @Test
    fun sectionShowsItsCacheOnReopenAndRefreshReplacesTheFeed() {
        drawer(R.id.nav_tennis)
        var s = screen<Section>()
        val feed = rows(s, R.id.rcNewsSection)
        // Both cache files in filesDir must exist before the reopen. The tennis names are
        // section_TOP_OTHER_tennis and section_feed_tennis.
        Robo.until { java.io.File(main.filesDir, "section_TOP_OTHER_tennis").exists() && java.io.File(main.filesDir, "section_feed_tennis").exists() }
        drawer(R.id.nav_tennis)
        // The reopen is committed without running the looper, so the checks below see only what
        // the section shows from its cache at once.
        main.supportFragmentManager.executePendingTransactions()
        s = shown() as Section
        // No spinner on reopen: the cached rows are shown without a reload being signalled.
        assertFalse(s.view!!.findViewById<SwipeRefreshLayout>(R.id.srl_newssection).isRefreshing)
        assertEquals(feed, Robo.rows(list(s, R.id.rcNewsSection)))
        assertEquals(1, Robo.rows(list(s, R.id.rcTopNewsSection)).size)
        assertTrue(Robo.rows(list(s, R.id.rcTopNewsSection))[0].any { it.matches(Robo.shownDate) })
        refresh(s, R.id.srl_newssection)
        // A refresh must leave the feed equal to the first load.
        assertEquals(feed, Robo.rows(list(s, R.id.rcNewsSection)))
    }

    @Test
    fun olympicReloadReplacesItsCacheAndFailedOrLeftLoadsCacheNothing() {
        drawer(R.id.nav_olympic)
        var s = screen<Section>()
        val feed = rows(s, R.id.rcNewsSection, 2)
        Robo.until { java.io.File(main.filesDir, "section_TOP_OTHER_olympic").exists() && java.io.File(main.filesDir, "section_feed_olympic").exists() }
        // Reopens from the cache with no looper run, so the reload started here cannot hand over
        // its rows yet.
        now { drawer(R.id.nav_olympic) }
        s = shown() as Section
        // olympic reloads over its cache; the reload's rows reach the shown list only on the main thread
        Thread.sleep(1500)
        // After the sleep the adapter still holds the cached count, because the reload's result
        // has not run on the main thread.
        assertEquals(feed.size, list(s, R.id.rcNewsSection).adapter!!.itemCount)
        // Settling lets the reload hand over its rows, which must equal the first load's rows.
        Robo.settle(2)
        assertEquals(feed, Robo.rows(list(s, R.id.rcNewsSection)))
        assertEquals(1, Robo.rows(list(s, R.id.rcTopNewsSection)).size)
        // a section left before its loads come back
        now { drawer(R.id.nav_basketball) }
        now { main.onBackPressed() }
        Robo.settle(2)
        // a failed open caches nothing, so the next open loads the feed and the top story
        Robo.withoutNetwork {
            drawer(R.id.nav_football)
            s = screen()
            Robo.until { !s.view!!.findViewById<SwipeRefreshLayout>(R.id.srl_newssection).isRefreshing }
            Robo.settle(1)
        }
        // Football's cache names have no OTHER part: section_feed_football and
        // section_TOP_football. Neither file may exist after the failure.
        assertFalse(java.io.File(main.filesDir, "section_feed_football").exists())
        assertFalse(java.io.File(main.filesDir, "section_TOP_football").exists())
        drawer(R.id.nav_football)
        // The identity check makes sure a new Section instance has replaced the failed one.
        Robo.until { (shown() as Section) !== s }
        s = screen()
        // Without a cache, the open must load all 10 feed rows and one top story.
        assertEquals(10, rows(s, R.id.rcNewsSection, 10).size)
        assertEquals(1, rows(s, R.id.rcTopNewsSection).size)
    }

    // ---- 2. tournament page ----

    @Test
    fun tournamentPageFromQuickTabShowsHeaderPagesAndSwitches() {
        // Counts live Volley NetworkDispatcher threads in the whole JVM. The count taken before
        // any navigation is the baseline for the check at the end.
        val volley = { Thread.getAllStackTraces().keys.count { it is com.android.volley.NetworkDispatcher && it.isAlive } }
        val before = volley()
        drawer(R.id.nav_football)
        tab(screen<Section>(), R.id.quick_tournament, "ЛЧ")
        var p = screen<TournamentPage>()
        Robo.until { text(p, R.id.tourhead_name).isNotEmpty() }
        assertEquals("ЛИГА ЧЕМПИОНОВ", text(p, R.id.tourhead_name))
        assertEquals(listOf("Календарь", "Таблицы", "Новости"), tabs(p, R.id.tl_tournament).map { it.text })
        assertEquals("ЛЧ", tabs(p, R.id.quick_tournament2).first { it.isSelected }.text)
        // Each call waits for its page, so all three pages of the pager must get views.
        page<TourCalendar>(p); page<TourTables>(p); page<TourNews>(p)
        tab(p, R.id.quick_tournament2, "УПЛ")
        // A new TournamentPage instance has to replace p, so the wait checks identity and not just
        // the class.
        Robo.until { shown() is TournamentPage && shown() !== p }
        p = screen()
        Robo.until { text(p, R.id.tourhead_name).isNotEmpty() }
        assertEquals("УКРАИНА. ПРЕМЬЕР-ЛИГА", text(p, R.id.tourhead_name))
        assertEquals("УПЛ", tabs(p, R.id.quick_tournament2).first { it.isSelected }.text)
        // The page opened by id 100000 must show the header ФОРМУЛА 1.
        assertEquals("ФОРМУЛА 1", text(tournament("100000"), R.id.tourhead_name))
        // the pages left behind keep no request threads (the Formula 1 page makes no request)
        Robo.settle(1)
        // The failure message gives how many dispatcher threads are above the baseline.
        assertTrue("request threads left: " + (volley() - before), volley() <= before)
    }

    // ---- 3. calendar ----

    @Test
    fun calendarShowsTodayLatestNextAndFullMonthsOpeningMatches() {
        val c = page<TourCalendar>(tournament("384"))
        // Two rows of today's matches. A match without a score shows "— : —" and an empty last
        // text.
        assertEquals(listOf(listOf("15:00", "Десна", "1:1", "Александрия", "2-й тайм"), listOf("20:00", "Динамо К", "— : —", "Заря", "")),
                rows(c, R.id.rcMatchesToday, 2))
        Robo.until { c.view!!.findViewById<View>(R.id.matches_today).visibility == View.VISIBLE }
        val latest = rows(c, R.id.rcMatchesLastNext, 8)
        assertEquals(listOf("Заря", "0:0", "Ворскла", ""), latest[0].drop(1))
        // Only the end of the first text is fixed, because the date part before it depends on
        // today.
        assertTrue(latest[0][0].endsWith(", 19:30"))
        click(c, R.id.bMatchNext)
        assertEquals(listOf("Динамо К", "— : —", "Заря"), rows(c, R.id.rcMatchesLastNext, 5)[0].subList(1, 4))
        click(c, R.id.bMatchLast)
        // Pressing last again must bring back exactly the first list.
        assertEquals(latest, rows(c, R.id.rcMatchesLastNext))
        click(c, R.id.bFullCalendar)
        val f = screen<FullCalendar>()
        // Waits for the second group's header row, so both groups have been handed over before
        // reading.
        Robo.until { Robo.rows(list(f, R.id.rcFullCalendar)).any { it == listOf("Премьер-лига. Группа на вылет") } }
        val now = rows(f, R.id.rcFullCalendar)
        assertEquals(listOf("Премьер-лига. Чемпионская группа"), now[0])
        assertTrue(now.any { it.containsAll(listOf("Динамо К", "— : —", "Заря")) })
        // the month's rows reach the shown list only on the main thread, when its loads end
        click(f, R.id.arrow_right2)
        Thread.sleep(1500)
        // Zero items after the sleep: the old month's rows are gone, and the new month's rows have
        // not yet run on the main thread.
        assertEquals(0, list(f, R.id.rcFullCalendar).adapter!!.itemCount)
        // Builds the name of the month plus months ahead from TimeFormat.monthDef (month 1–12),
        // followed by the year. Calendar.add moves December plus 1 to January of the next year.
        val month = { plus: Int -> Calendar.getInstance().apply { add(Calendar.MONTH, plus) }.let { main.getString(TimeFormat.monthDef(it.get(Calendar.MONTH) + 1)) + " " + it.get(Calendar.YEAR) } }
        Robo.until { seen(f, R.id.rcFullCalendar).flatten().any { it.endsWith(month(1)) } }
        // No row of the current month may remain after switching.
        assertTrue(seen(f, R.id.rcFullCalendar).flatten().none { it.endsWith(month(0)) })
        assertTrue(text(f, R.id.monthswitcher).endsWith(month(1).substringAfter(" ")))
        // A row with five texts is a match row; group headers have one.
        tapRow(f, R.id.rcFullCalendar, Robo.rows(list(f, R.id.rcFullCalendar)).indexOfFirst { it.size == 5 })
        val m = asked()
        assertTrue(m is MatchPage)
        // The asked-for MatchPage carries a match_id starting with 9.
        assertTrue(m.arguments!!.getString("match_id")!!.startsWith("9"))
        // a one-tournament calendar: its rows too are handed over on the main thread
        now { LauncherFragment.fml("tournament_id", main, "23", FullCalendar::class.java) }
        val cl = shown() as FullCalendar
        Thread.sleep(1500)
        // This calendar too shows nothing until its rows run on the main thread, and later it
        // shows them.
        assertEquals(0, list(cl, R.id.rcFullCalendar).adapter!!.itemCount)
        assertTrue(rows(cl, R.id.rcFullCalendar).isNotEmpty())
    }

    @Test
    fun calendarOfGroupsAndOfRaceStages() {
        val c = page<TourCalendar>(tournament("309"))
        Robo.until { Robo.rows(list(c, R.id.rcMatchesLastNext)).size >= 5 }
        val latest = rows(c, R.id.rcMatchesLastNext)
        // Row 0 is group A's header, rows 1 and 2 are its matches, and row 3 is group B's header.
        assertEquals(listOf("Кубок Либертадорес. Группа A"), latest[0])
        assertEquals(listOf("Ривер", "0:1", "Фламенго"), latest[1].subList(1, 4))
        assertEquals(listOf("Кубок Либертадорес. Группа B"), latest[3])
        // the list on screen shows every group's latest matches, not only the first group's
        Robo.until { seen(c, R.id.rcMatchesLastNext).size == latest.size }
        click(c, R.id.bMatchNext)
        assertEquals(listOf("Бока", "— : —", "Фламенго"), rows(c, R.id.rcMatchesLastNext, 5)[1].subList(1, 4))
        click(c, R.id.bFullCalendar)
        val f = screen<FullCalendar>()
        assertTrue(rows(f, R.id.rcFullCalendar)[0][0].startsWith("Кубок Либертадорес. Группа"))
        val f1 = page<TourCalendar>(tournament("100000"))
        assertEquals(listOf("Гран-при Бахрейна", "Гран-при Монако", "Гран-при Италии"), rows(f1, R.id.rcMatchesLastNext, 3).map { it[0] })
        Robo.until { text(f1, R.id.txtAutoSeason).isNotEmpty() }
        // The season label is the year of the date 20 days ahead.
        assertEquals("Сезон " + day(20, "yyyy"), text(f1, R.id.txtAutoSeason))
        // a stage calendar that fails to load shows no season
        Robo.withoutNetwork {
            val failed = page<TourCalendar>(tournament("100001"))
            Robo.settle(2)
            // A failed stage calendar leaves the season label empty.
            assertEquals("", text(failed, R.id.txtAutoSeason))
        }
    }

    // ---- 4. tables ----

    @Test
    fun tablesOfNbaByDivisionGeneralAndConferenceOpenClubs() {
        drawer(R.id.nav_basketball)
        tab(screen<Section>(), R.id.quick_tournament, "НБА")
        val t = page<TourTables>(screen<TournamentPage>())
        val division = rows(t, R.id.rcTableTour, 5)
        assertEquals(listOf("Тихоокеанский дивизион"), division[0])
        // Row 0 is the division header; row 1 is the first club with its seven texts.
        assertEquals(listOf("1", "Лейкерс", "3", "3", "0", "3 - 0", "100.0"), division[1])
        click(t, R.id.bGeneral)
        // The general table has one header row, then four clubs compared by their second text.
        assertEquals(listOf("Лейкерс", "Бостон", "Голден Стэйт", "Майами"), rows(t, R.id.rcTableTour).drop(1).map { it[1] })
        click(t, R.id.bConference)
        assertEquals(listOf("Западная конференция"), rows(t, R.id.rcTableTour)[0])
        // Row 1 is the first club under the conference header. Tapping it asks for a ClubPage with
        // club_id 201.
        tapRow(t, R.id.rcTableTour, 1)
        val club = asked()
        assertTrue(club is ClubPage)
        assertEquals("201", club.arguments!!.getString("club_id"))
    }

    @Test
    fun groupTablesOneTableAndRaceTables() {
        val tables = page<TourTables>(tournament("23"))
        rows(tables, R.id.rcTableTour, 8)
        // Reads, settles and reads again, so the table checked is the one that stands after any
        // later load.
        Robo.settle(1)
        val cl = rows(tables, R.id.rcTableTour, 8)
        assertEquals(listOf("Группа A"), cl[0])
        assertEquals(listOf("1", "Бавария", "1", "1", "0", "0", "2:1", "3"), cl[1])
        assertEquals(listOf("Группа B"), cl[4])
        val superliga = rows(page<TourTables>(tournament("47324")), R.id.rcTableTour, 3)
        // This table has no header rows, so row 0 is already a club. Its sixth text is empty.
        assertEquals(listOf("1", "Будивельник", "2", "2", "0", "", "161:152", "4"), superliga[0])
        val f1 = page<TourTables>(tournament("100000"))
        assertEquals(listOf("1", "Макс Ферстаппен", "250"), rows(f1, R.id.rcTableTour, 4)[0])
        click(f1, R.id.bTeamsF1)
        // bTeamsF1 switches from drivers to two team rows.
        assertEquals(listOf(listOf("1", "Ред Булл", "400"), listOf("2", "Мерседес", "300")), rows(f1, R.id.rcTableTour, 2))
    }

    // ---- 5. news ----

    @Test
    fun tournamentNewsPagesRefreshesAndOpensRows() {
        val n = page<TourNews>(tournament("384"))
        // a page is handed to the list when its load ends: wait for the spinner to stop
        val loaded = { Robo.until { !n.view!!.findViewById<SwipeRefreshLayout>(R.id.srl_newstournament).isRefreshing } }
        loaded()
        val first = rows(n, R.id.rcNewstournament)
        // 30 posts less the online-match one, which the list leaves out
        assertEquals(29, first.size)
        assertTrue(first.none { it[0] == "Десна — Александрия: матч онлайн" })
        assertEquals("Динамо обыграло Шахтёр в центральном матче тура", first[0][0])
        // Scrolls far past the end to make the list ask for its next page.
        list(n, R.id.rcNewstournament).scrollBy(0, 100000)
        // the next page reaches the list only on the main thread
        Thread.sleep(1500)
        // Still 29 after the sleep: the next page has not yet run on the main thread.
        assertEquals(29, list(n, R.id.rcNewstournament).adapter!!.itemCount)
        loaded()
        // After the second page, row 30 must hold the title given here.
        assertEquals("УПЛ: новость 26", rows(n, R.id.rcNewstournament, 31)[30][0])
        refresh(n, R.id.srl_newstournament)
        // A refresh must bring the first page back as the first 29 rows.
        assertEquals(first, rows(n, R.id.rcNewstournament, 29).take(29))
        tapRow(n, R.id.rcNewstournament, 0)
        assertTrue(asked() is NewsBody)
    }

    // ---- 6. tennis rankings ----

    @Test
    fun tennisRankingsSwitchAtpWtaAndOpenPlayers() {
        drawer(R.id.nav_tennis)
        tab(screen<Section>(), R.id.quick_tournament, "Рейтинги")
        val r = screen<Tennis_ranking>()
        assertEquals(listOf(listOf("1", "Новак Джокович", "9800"), listOf("2", "Рафаэль Надаль", "7000"), listOf("3", "Сергей Стаховский", "900")),
                rows(r, R.id.rcRankingTennis, 3))
        Robo.until { text(r, R.id.txtUpdateRanking).isNotEmpty() }
        assertEquals("Последнее обновление: " + day(-3, "dd.MM.yyyy"), text(r, R.id.txtUpdateRanking))
        // Waits by reflection until the private field luWTA is non-null, so the WTA press comes
        // after its ranking has arrived. The next test does the opposite.
        Robo.until { Tennis_ranking::class.java.getDeclaredField("luWTA").apply { isAccessible = true }.get(r) != null }
        click(r, R.id.bWTA)
        assertEquals(listOf("Ига Швёнтек", "Арина Соболенко", "Элина Свитолина"), rows(r, R.id.rcRankingTennis, 3).map { it[1] })
        assertEquals("Последнее обновление: " + day(-4, "dd.MM.yyyy"), text(r, R.id.txtUpdateRanking))
        tapRow(r, R.id.rcRankingTennis, 2)
        val club = asked()
        assertTrue(club is ClubPage)
        // Row 2 is a player, and tapping it asks for a ClubPage with club_id 401.
        assertEquals("401", club.arguments!!.getString("club_id"))
    }

    @Test
    fun tennisWtaTappedBeforeItsRankingArrives() {
        // The callback is registered recursively, so it also sees nested fragments. It presses WTA
        // as soon as a Tennis_ranking view exists, before any load has ended.
        main.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (f is Tennis_ranking) v.findViewById<View>(R.id.bWTA).performClick()
            }
        }, true)
        drawer(R.id.nav_tennis)
        tab(screen<Section>(), R.id.quick_tournament, "Рейтинги")
        val r = screen<Tennis_ranking>()
        // Even when pressed that early, the list must end up showing the WTA names.
        assertEquals(listOf("Ига Швёнтек", "Арина Соболенко", "Элина Свитолина"), rows(r, R.id.rcRankingTennis, 3).map { it[1] })
    }

    // ---- 7. biathlon and olympic ----

    @Test
    fun biathlonFromDrawerShowsStandingsAndCalendar() {
        drawer(R.id.nav_biathlon)
        // The biathlon section has exactly two quick tabs.
        assertEquals(listOf("Календарь", "Таблицы"), tabs(screen<Section>(), R.id.quick_tournament).map { it.text })
        tab(screen<Section>(), R.id.quick_tournament, "Таблицы")
        val t = screen<BiathlonTable>()
        assertEquals(listOf("1", "Йоханнес Бё", "228"), rows(t, R.id.rcBiathlonTable, 4)[0])
        assertEquals("Мужчины. Общий зачёт", text(t, R.id.txtTitleBiathlonTable))
        click(t, R.id.b_biathlon_women)
        Robo.until { text(t, R.id.txtTitleBiathlonTable) == "Женщины. Общий зачёт" }
        assertEquals(listOf("1", "Марте Ольсбю", "222"), rows(t, R.id.rcBiathlonTable, 4)[0])
        click(t, R.id.b_biathlon_sprint)
        Robo.until { text(t, R.id.txtTitleBiathlonTable) == "Женщины. Спринт" }
        assertEquals(listOf("1", "Юлия Джима", "60"), rows(t, R.id.rcBiathlonTable, 4)[0])
        // a gender press goes back to the general table its buttons mark
        click(t, R.id.b_biathlon_men)
        // until it arrives, the table shown stays whole
        assertEquals(listOf("1", "Юлия Джима", "60"), Robo.rows(list(t, R.id.rcBiathlonTable))[0])
        Robo.until { text(t, R.id.txtTitleBiathlonTable) == "Мужчины. Общий зачёт" }
        assertEquals(listOf("1", "Йоханнес Бё", "228"), rows(t, R.id.rcBiathlonTable, 4)[0])
        // The disabled general button marks the table now shown.
        assertFalse(t.view!!.findViewById<View>(R.id.b_biathlon_general).isEnabled)
        click(t, R.id.b_biathlon_mixed)
        Robo.until { text(t, R.id.txtTitleBiathlonTable) == "Смешанная эстафета" }
        assertEquals(listOf("1", "Норвегия", "60"), rows(t, R.id.rcBiathlonTable, 4)[0])
        // left before the women's table has loaded
        click(t, R.id.b_biathlon_women)
        // Leaves while the women's table is still loading; the calendar tab below must still open
        // normally.
        main.onBackPressed()
        tab(screen<Section>(), R.id.quick_tournament, "Календарь")
        val c = screen<BiathlonCalendar>()
        Robo.until { text(c, R.id.txtStageName).isNotEmpty() }
        assertEquals("Эстерсунд", text(c, R.id.txtStageName))
        // The season label is the year of the date 30 days back, then that year plus one. During a
        // year's first 30 days, it names the previous year first.
        assertEquals("Календарь сезона " + day(-30, "yyyy") + "/" + (day(-30, "yyyy").toInt() + 1), text(c, R.id.txtBiathlonSeason))
        val races = rows(c, R.id.rvBiathlonCalendar)
        assertEquals("Индивидуальная гонка, мужчины", races[0][0])
        assertEquals(listOf("Йоханнес Бё", "1"), races[1])
        click(c, R.id.arrow_right_BS)
        // The right arrow moves to the next stage, which must list Норвегия with 1 among its rows.
        assertEquals("Хохфильцен", text(c, R.id.txtStageName))
        assertTrue(listOf("Норвегия", "1") in rows(c, R.id.rvBiathlonCalendar))
        // the first stage's rows reach the shown list only on the main thread; then left before they come
        main.onBackPressed()
        // Reopens the calendar with no looper run, so its first stage's rows cannot be handed over
        // yet.
        now { tab(screen<Section>(), R.id.quick_tournament, "Календарь") }
        Thread.sleep(1500)
        // shown() is read directly, because screen() would run the looper and let the rows arrive.
        assertEquals(0, list(shown()!!, R.id.rvBiathlonCalendar).adapter!!.itemCount)
        now { main.onBackPressed() }
        // Goes back without looping, then settles, so the calendar's loads end after it has been
        // left.
        Robo.settle(2)
        // a failed download leaves the calendar empty, without arrows
        Robo.withoutNetwork {
            tab(screen<Section>(), R.id.quick_tournament, "Календарь")
            val failed = screen<BiathlonCalendar>()
            Robo.settle(2)
            assertEquals("", text(failed, R.id.txtStageName))
            // The failed calendar hides its right arrow with INVISIBLE, not GONE.
            assertEquals(View.INVISIBLE, failed.view!!.findViewById<View>(R.id.arrow_right_BS).visibility)
        }
    }

    @Test
    fun olympicFromDrawerShowsItsNewsAndHockeyTablesForMenAndWomen() {
        drawer(R.id.nav_olympic)
        val s = screen<Section>()
        assertEquals(listOf("Олимпиада: сборная объявила состав", "Олимпиада: итоги дня"), rows(s, R.id.rcNewsSection, 2).map { it[0] })
        assertEquals("Олимпиада: сборная объявила состав", rows(s, R.id.rcTopNewsSection)[0][0])
        tab(s, R.id.quick_tournament, "Хоккей")
        val t = page<TourTables>(screen<TournamentPage>())
        val men = rows(t, R.id.rcTableTour, 4)
        assertEquals(listOf("Группа A"), men[0])
        // The men's tables start with group A's header, then Канада's row with an empty sixth
        // text.
        assertEquals(listOf("1", "Канада", "2", "2", "0", "", "7:3", "4"), men[1])
        click(t, R.id.bWoman)
        // bWoman switches to the women's tables; row 1 is their first team.
        assertEquals(listOf("1", "США", "2", "1", "1", "", "4:2", "2"), rows(t, R.id.rcTableTour, 3)[1])
    }
}
