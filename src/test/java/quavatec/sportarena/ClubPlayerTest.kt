/*
 * Drives MainActivity under Robolectric to open club and player pages through
 * LauncherFragment.fml, then reads the shown fragment's tabs, recycler rows and text styles to
 * check header, news, table, squad, calendar and statistics content. Each test starts from a fresh
 * activity built in start, and opens a page with open, which waits until the navigation container
 * holds an instance of the requested class. Lists are read only after filled sees the expected row
 * count. Loading runs through AsyncTask, so drained queues a marker on the serial executor and
 * idles the main looper before counts are asserted.
 */
package quavatec.sportarena

import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quavatec.sportarena.club_page.ClubCalendar
import quavatec.sportarena.club_page.ClubCalendarSeason
import quavatec.sportarena.club_page.ClubNews
import quavatec.sportarena.club_page.ClubPage
import quavatec.sportarena.club_page.ClubSquad
import quavatec.sportarena.club_page.ClubTables
import quavatec.sportarena.match_screen.MatchPage
import quavatec.sportarena.player_page.PlayerNews
import quavatec.sportarena.player_page.PlayerPage
import quavatec.sportarena.player_page.PlayerStatistic
import java.time.LocalDate
import java.time.Period
import java.util.concurrent.CountDownLatch

/** The club page (job 1) and the player page (job 2), opened the way the app's rows open them. */
@RunWith(RobolectricTestRunner::class)
class ClubPlayerTest {
    /**
     * Rebuilt before every test by start; every helper reads fragments through this activity's
     * support fragment manager.
     */
    private lateinit var act: MainActivity

    @Before
    fun start() {
        // setup() takes the activity through create, start and resume, so the navigation container
        // exists before any page is opened.
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * The page now in the activity's navigation container; null until a transaction has put a
     * fragment there.
     */
    private fun shown() = act.supportFragmentManager.findFragmentById(R.id.fragment_layout_for_activity_navigation)

    /** Opens a page as a table, ranking, squad or match row does, and waits for it. */
    private fun <T : Fragment> open(key: String, id: String, page: Class<T>): T {
        // Called with the argument key the page reads ("club_id" or "player_id"), the activity,
        // the id and the page class; tests later read the id back from the fragment's arguments
        // under that key.
        LauncherFragment.fml(key, act, id, page)
        // The replacement is not immediate, so the test waits for the requested class; casting
        // earlier would throw ClassCastException on the page still shown.
        Robo.until { page.isInstance(shown()) }
        return page.cast(shown())
    }

    private fun tabs(page: Fragment, id: Int): List<String> {
        // Throws NullPointerException if the page has no view yet; callers wait on the tab count
        // so that the layout is in place.
        val tl = page.view!!.findViewById<TabLayout>(id)
        // Titles in tab order, e.g. four entries for the football club; a layout without tabs
        // gives an empty list.
        return (0 until tl.tabCount).map { tl.getTabAt(it)!!.text.toString() }
    }

    /**
     * Tab contents are child fragments of the page; first() throws NoSuchElementException if that
     * child is not attached yet, which is why several tests wait for it first.
     */
    private inline fun <reified T : Fragment> tab(page: Fragment): T = page.childFragmentManager.fragments.filterIsInstance<T>().first()

    private fun list(page: Fragment, id: Int) = page.view!!.findViewById<RecyclerView>(id)

    /**
     * A null typeface counts as not bold; DEFAULT_BOLD is matched by identity as well as through
     * isBold.
     */
    private fun bold(v: TextView) = v.typeface.let { it != null && (it.isBold || it === Typeface.DEFAULT_BOLD) }

    /**
     * Waits for the exact count, so a list with more or fewer rows, or with no adapter, keeps it
     * waiting.
     */
    private fun filled(list: RecyclerView, n: Int) = Robo.until { list.adapter?.itemCount == n }

    /**
     * Completed years only: born 1996-02-29 and checked on 2025-02-28, Period gives 28 years, so
     * the expected age text matches on any run day.
     */
    private fun ageOf(birth: String) = Period.between(LocalDate.parse(birth), LocalDate.now()).years.toString()

    /**
     * ISO local date-time relative to today, e.g. days -45 and "18:00:00" give the date 45 days
     * back followed by "T18:00:00", the form passed to TimeFormat.dateRadar.
     */
    private fun date(days: Long, time: String) = LocalDate.now().plusDays(days).toString() + "T" + time

    /** Waits until the background tasks started so far have ended and their results are shown. */
    private fun drained() {
        val done = CountDownLatch(1)
        // SERIAL_EXECUTOR runs tasks one after another, so the marker runs only after every task
        // queued before it has finished its background part.
        AsyncTask.SERIAL_EXECUTOR.execute { done.countDown() }
        Robo.until { done.count == 0L }
        // AsyncTask results reach the views through the main looper; idling it delivers them
        // before the caller asserts counts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The colour of text [id] in one row holder bound to [rows] in turn, as a recycled row is. */
    private fun color(list: RecyclerView, id: Int, vararg rows: Int): Int {
        @Suppress("UNCHECKED_CAST")
        val a = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // One holder of the first row's view type is made by hand, outside the list's own
        // recycling, so the same views receive every binding.
        val h = a.createViewHolder(list, a.getItemViewType(rows[0]))
        // Binding in turn, e.g. rows 0 then 5, keeps whatever row 0 set unless the adapter resets
        // it for row 5; comparing with a holder bound to row 5 alone shows any leftover colour.
        rows.forEach { a.bindViewHolder(h, it) }
        return h.itemView.findViewById<TextView>(id).currentTextColor
    }

    /** Scrolls [list] to its end, then up and to the end again while that load runs: one load, no row twice. */
    private fun scrollTwiceToTheEnd(list: RecyclerView, n: Int) {
        // The large scroll reaches the end and starts the next page load; the small scroll back
        // and the second scroll to the end happen while that load runs, so a second trigger must
        // not add rows.
        list.scrollBy(0, 100000)
        list.scrollBy(0, -100)
        list.scrollBy(0, 100000)
        // Waits for n rows, e.g. 21 after the first 20, then drains pending tasks and checks
        // again, so a duplicate load arriving later still fails the count.
        filled(list, n)
        drained()
        assertEquals(n, list.adapter!!.itemCount)
    }

    @Test
    fun footballClubShowsHeaderNewsTableSquadAndMatchesWithTheSeason() {
        val club = open("club_id", "101", ClubPage::class.java)
        // Tabs appear only once the club data has loaded, so the titles are read after the count
        // reaches four.
        Robo.until { tabs(club, R.id.tl_tournament).size == 4 }
        assertEquals(listOf("Новости", "Матчи", "Таблицы", "Состав"), tabs(club, R.id.tl_tournament))
        assertEquals(listOf("Динамо Киев", "Украина", "Город: Киев", "Год основания: 1927", "Стадион: НСК Олимпийский",
                "Тренер: Олег Гончаренко"), Robo.rows(list(club, R.id.clubinfo_1)).single())

        val news = list(tab<ClubNews>(club), R.id.rv_club_news)
        filled(news, 20)
        assertEquals("Динамо обыграло Шахтёр в центральном матче тура", Robo.rows(news)[0][0])
        scrollTwiceToTheEnd(news, 21)
        assertEquals("Президент Динамо ответил на вопросы болельщиков", Robo.rows(news)[20][0])

        val table = list(tab<ClubTables>(club), R.id.rv_club_table)
        filled(table, 6)
        assertEquals("Премьер-лига", tab<ClubTables>(club).view!!.findViewById<TextView>(R.id.txtClubTableName).text)
        assertEquals(listOf("1", "Динамо К", "9", "7", "2", "0", "19:3", "23"), Robo.rows(table)[0])
        // Only the first table row, the opened club "Динамо К", is expected in bold.
        assertEquals(listOf(true, false), (0..1).map { bold(Robo.row(table, it).findViewById(R.id.tTeam)) })

        val squad = Robo.rows(list(tab<ClubSquad>(club), R.id.rv_club_squad))
        assertEquals(listOf("Вратари", "Защитники", "Полузащитники", "Нападающие"), squad.filter { it.size == 1 }.map { it[0] })
        assertEquals(listOf("11", "Артём Савченко", ageOf("1996-02-29") + " лет", "27", "15", "6", "4", "0"), squad.last())

        // latest matches oldest first (the one of yesterday included), then the next ones with their time
        val calendar = tab<ClubCalendar>(club)
        val matches = Robo.rows(list(calendar, R.id.rv_club_calendar_short))
        // Third cell of each calendar row: five scores, then five kick-off times; the fifth score
        // "2:1" is the match checked on the next line.
        assertEquals(listOf("1:2", "3:0", "1:1", "2:0", "2:1", "20:00", "17:00", "17:00", "19:00", "18:00"), matches.map { it[2] })
        assertTrue(matches[4].containsAll(listOf("Динамо К", "Шахтёр", "Премьер-лига")))
        // a row that showed a finished (green) match, bound again to a coming one, has that row's colour
        val short = list(calendar, R.id.rv_club_calendar_short)
        // Row 5 is the first coming match (its third cell a time); a holder bound first to row 0,
        // a finished match, must end with the same colour.
        assertEquals(color(short, R.id.match_res, 5), color(short, R.id.match_res, 0, 5))

        // The calendar button replaces the club page with the full season list.
        calendar.view!!.findViewById<Button>(R.id.btnClubCalendar).performClick()
        Robo.until { shown() is ClubCalendarSeason }
        val season = list(shown()!!, R.id.rv_club_calendar_season)
        filled(season, 26)
        val rows = Robo.rows(season)
        // The first row is a round header: the date 45 days back formatted by
        // TimeFormat.dateRadar, lower-cased, in parentheses.
        assertEquals("тур (" + TimeFormat.dateRadar(act, date(-45, "18:00:00")).toLowerCase() + ")", rows[0][0])
        // A match not yet played shows "— : —" where the score goes.
        assertEquals(listOf("", "Динамо К", "— : —", "Ворскла", "Премьер-лига"), rows[19])
        // the match page opens (its own request is the match page's business)
        Robo.row(season, 1).performClick()
        // Runs the click's fragment transaction at once, so the shown page can be checked without
        // waiting.
        act.supportFragmentManager.executePendingTransactions()
        assertTrue(shown() is MatchPage)
        assertEquals("9506", shown()!!.arguments!!.getString("match_id"))
    }

    @Test
    fun clubTableRowOpensThatClub() {
        val club = open("club_id", "101", ClubPage::class.java)
        Robo.until { club.childFragmentManager.fragments.any { it is ClubTables } }
        val table = list(tab<ClubTables>(club), R.id.rv_club_table)
        filled(table, 6)
        Robo.row(table, 1).performClick()
        // Compared by identity, since the new page is also a ClubPage.
        Robo.until { shown() !== club }
        assertEquals("102", shown()!!.arguments!!.getString("club_id"))
    }

    @Test
    fun playerFromSquadShowsHeaderNewsAndStatistics() {
        val club = open("club_id", "101", ClubPage::class.java)
        Robo.until { club.childFragmentManager.fragments.any { it is ClubSquad } }
        val squad = list(tab<ClubSquad>(club), R.id.rv_club_squad)
        // Picks the row by name, since group header rows sit between the players.
        Robo.row(squad, Robo.rows(squad).indexOfFirst { it.contains("Артём Савченко") }).performClick()
        Robo.until { shown() is PlayerPage }
        val player = shown()!!
        assertEquals("7105", player.arguments!!.getString("player_id"))
        val header = list(player, R.id.playerinfo1)
        filled(header, 1)
        assertEquals(listOf("Артём Савченко", "Динамо Киев", "Нападающий", "Гражданство: Украина", "Дата рождения: 29.02.1996",
                "Возраст: " + ageOf("1996-02-29"), "Рост/вес: 181/76", "Нога: левая"), Robo.rows(header).single())
        assertEquals(listOf("Новости", "Статистика"), tabs(player, R.id.tl_player))

        val news = list(tab<PlayerNews>(player), R.id.rv_player_news)
        filled(news, 20)
        scrollTwiceToTheEnd(news, 21)

        val stat = tab<PlayerStatistic>(player)
        // Season header rows of one cell, then a club total, then one row per tournament; for
        // 2024/2025, 21 + 6 = 27 games and 12 + 3 = 15 in the third column.
        assertEquals(listOf(listOf("2024/2025"), listOf("Динамо Киев", "27", "15", "6", "4", "0"),
                listOf("Премьер-лига", "21", "12", "5", "3", "0"), listOf("Лига чемпионов", "6", "3", "1", "1", "0"),
                listOf("2023/2024"), listOf("Заря Луганск", "28", "14", "6", "5", "1"), listOf("Премьер-лига", "28", "14", "6", "5", "1")),
                Robo.rows(list(stat, R.id.rv_statClub)))
        assertEquals(listOf(listOf("2024/2025"), listOf("Украина", "5", "2", "0", "0", "0"), listOf("Отбор ЧМ-2026", "5", "2", "0", "0", "0")),
                Robo.rows(list(stat, R.id.rv_statNationalTeam)))
    }

    /** A tournament whose figures the server leaves null: the header and the statistics before it still show. */
    @Test
    fun playerWithATournamentWithoutFiguresStillShowsHeaderAndStatistics() {
        // Opened directly by player id rather than from a squad row.
        val player = open("player_id", "7181", PlayerPage::class.java)
        val header = list(player, R.id.playerinfo1)
        filled(header, 1)
        assertEquals("Роман Яковенко", Robo.rows(header).single()[0])
        Robo.until { player.childFragmentManager.fragments.any { it is PlayerStatistic } }
        // Only the rows before the tournament without figures are expected, the club total equal
        // to its single tournament.
        assertEquals(listOf(listOf("2024/2025"), listOf("Динамо Киев", "6", "1", "2", "1", "0"), listOf("Премьер-лига", "6", "1", "2", "1", "0")),
                Robo.rows(list(tab<PlayerStatistic>(player), R.id.rv_statClub)))
    }

    /** A tennis player: age from the birth date, ranking, and each tournament followed by its own matches' sets. */
    @Test
    fun tennisPlayerShowsAgeAndTournamentsEachWithItsOwnSets() {
        val club = open("club_id", "401", ClubPage::class.java)
        Robo.until { tabs(club, R.id.tl_tournament).size == 2 }
        assertEquals(listOf("Новости", "Матчи"), tabs(club, R.id.tl_tournament))
        val header = Robo.rows(list(club, R.id.clubinfo_1)).single()
        assertTrue(header.containsAll(listOf("Элина Свитолина", "Дата рождения: 12.09.1994", "Возраст: " + ageOf("1994-09-12"),
                "Рост/вес: 174/60", "Рука: правая", "5", "рейтинг WTA")))
        val calendar = tab<ClubCalendar>(club)
        assertEquals(View.GONE, calendar.view!!.findViewById<Button>(R.id.btnClubCalendar).visibility)
        val rows = Robo.rows(list(calendar, R.id.rv_club_calendar_short))
        // For each row, the first cell that is a tournament name or a round text; each tournament
        // row is followed by its rounds.
        assertEquals(listOf("Australian Open", "1/16 финала", "1/8 финала", "1/4 финала", "Уимблдон", "1/32 финала", "1/16 финала"),
                rows.map { it.first { t -> t == "Australian Open" || t == "Уимблдон" || t.contains("финала") } })
        // an upcoming match (no scores) shows no sets, not those of the match before it
        val sets = (1..6).filter { it != 4 }.map { Robo.row(list(calendar, R.id.rv_club_calendar_short), it).findViewById<TextView>(R.id.tennis_match_sets).text.toString() }
        assertEquals(listOf("6:1, 6:2", "", "", "6:3, 4:6, 6:2", "5:7, 2:6"), sets)
        // a row that showed a finished (green) match, bound again to a coming one, has that row's colour
        val short = list(calendar, R.id.rv_club_calendar_short)
        // Row 1 has sets and row 3 none; a holder bound to 1 then 3 must match one bound to 3
        // alone.
        assertEquals(color(short, R.id.tennis_match_sets, 3), color(short, R.id.tennis_match_sets, 1, 3))
    }

    /** The tabs follow the sport: hockey gets news and squad, basketball news only, an unknown club none. */
    @Test
    fun hockeyAndBasketballClubsGetTheirSportsTabsAndAnUnknownClubNone() {
        val hockey = open("club_id", "301", ClubPage::class.java)
        Robo.until { tabs(hockey, R.id.tl_tournament).size == 2 }
        assertEquals(listOf("Новости", "Состав"), tabs(hockey, R.id.tl_tournament))
        // An element equal to the bare label, so the trainer line shows even with nothing after
        // it.
        assertTrue(Robo.rows(list(hockey, R.id.clubinfo_1)).single().contains("Тренер: "))
        // Header rows have one cell and give their title; player rows give their second cell.
        assertEquals(listOf("Нападающие", "Артемий Панарин", "Мика Зибанеджад", "Алекс Ковальчук", "Вратари", "Джон Миллер"),
                Robo.rows(list(tab<ClubSquad>(hockey), R.id.rv_club_squad)).map { if (it.size == 1) it[0] else it[1] })

        val basket = open("club_id", "201", ClubPage::class.java)
        Robo.until { tabs(basket, R.id.tl_tournament).size == 1 }
        val news = list(tab<ClubNews>(basket), R.id.rv_club_news)
        filled(news, 1)
        assertEquals("Лейкерс прервали серию поражений", Robo.rows(news)[0][0])

        val unknown = open("club_id", "999", ClubPage::class.java)
        // An unknown club ends with no tabs, so there is no count to wait for; Robo.settle is used
        // before asserting zero.
        Robo.settle(2)
        assertEquals(0, tabs(unknown, R.id.tl_tournament).size)
    }

    @Test
    fun playerWithoutNewsShowsNoData() {
        val player = open("player_id", "7101", PlayerPage::class.java)
        Robo.until { player.childFragmentManager.fragments.any { it is PlayerNews } }
        val news = tab<PlayerNews>(player)
        // The notice is looked for anywhere in the fragment's view tree, not in the list.
        Robo.until { Robo.texts(news.view!!).contains("Нет данных") }
        assertEquals(0, list(news, R.id.rv_player_news).adapter!!.itemCount)
        // a refresh that again finds nothing shows the notice once
        Robo.pull(news.view!!.findViewById(R.id.sv_player_news))
        drained()
        // Exactly one notice, so a second one added by the repeated empty result fails the count.
        assertEquals(1, Robo.texts(news.view!!).count { it == "Нет данных" })
    }
}
