package quavatec.sportarena

import android.content.Context
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quavatec.sportarena.column.ColumnBody
import quavatec.sportarena.column.ColumnTexts
import quavatec.sportarena.match_screen.MatchPage
import quavatec.sportarena.news_inside.NewsBody
import quavatec.sportarena.results_screen.FragmentResults
import quavatec.sportarena.sqlite.CatDefinition
import quavatec.sportarena.sqlite.DBcatMain
import quavatec.sportarena.view.main_screen.MainResultsData
import quavatec.sportarena.view.main_screen.MainResultsDataTennis
import quavatec.sportarena.view.main_screen.NewsFeedData
import quavatec.sportarena.view.main_screen.news.NewsFeed
import quavatec.sportarena.view.main_screen.news.NewsFeedAdapter
import quavatec.sportarena.view.main_screen.results.MainResults
import quavatec.sportarena.view.main_screen.results.MainResultsAdapter
import quavatec.sportarena.view.main_screen.top.TopNews
import quavatec.sportarena.view.main_screen.video.VideoFeed
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Launch and the home screen's four tabs against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The app as a user starts it: the splash keeps the categories, then starts MainActivity. */
    private fun main(): MainActivity {
        val splash = launchSplash()
        var next: android.content.Intent? = null
        Robo.until { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        Robo.until { categoriesStored() == 120 }
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    private inline fun <reified T : Fragment> tab(main: MainActivity): T {
        val home = main.supportFragmentManager.findFragmentById(R.id.fragment_layout_for_activity_navigation)!!
        var found: T? = null
        Robo.until { home.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.also { found = it } != null }
        return found!!
    }

    private fun shown(main: MainActivity): Fragment? =
            main.supportFragmentManager.findFragmentById(R.id.fragment_layout_for_activity_navigation)

    /** Waits for the screen the app opened to show [text], so that its answers stay in this test. */
    private fun opened(main: MainActivity, screen: Class<*>, text: String) =
            Robo.until { screen.isInstance(shown(main)) && shown(main)!!.view?.let { Robo.texts(it).any { t -> t.contains(text) } } == true }

    private fun launchSplash() = Robolectric.buildActivity(SplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()

    private fun categoriesStored(): Int =
            DBcatMain(app).readableDatabase.rawQuery("select count(*) from categories", null).use { it.moveToFirst(); it.getInt(0) }

    /** The app's background tasks end, each of them (they run one after another). */
    private fun tasksEnded() {
        val done = CountDownLatch(1)
        AsyncTask.SERIAL_EXECUTOR.execute { done.countDown() }
        assertTrue(done.await(30, TimeUnit.SECONDS))
    }

    @Test
    fun launchStoresBothCategoryPagesOncePerDay() {
        // the first launch loses the network while the categories download: no crash, and the next launch loads them
        val crashes = mutableListOf<Throwable>() // an uncaught error in a background task ends the app on a phone
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        Robo.withoutNetwork {
            val lost = launchSplash()
            Robo.until { shadowOf(lost).nextStartedActivity != null }
            tasksEnded()
        }
        Thread.setDefaultUncaughtExceptionHandler(handler)
        assertEquals(listOf<Throwable>(), crashes)
        assertEquals(0, categoriesStored())
        val splash = launchSplash()
        Robo.until { shadowOf(splash).nextStartedActivity != null }
        Robo.until { categoriesStored() == 120 }
        assertEquals("УПЛ", CatDefinition.CategRecord(app, "60"))
        // the same day's second launch keeps the table as it is and downloads nothing
        val again = launchSplash()
        Robo.until { shadowOf(again).nextStartedActivity != null }
        Robo.settle(1)
        assertEquals(120, categoriesStored())
    }

    @Test
    fun offlineLaunchWarnsAndWaitsForTheNetwork() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        val sc = Robolectric.buildActivity(SplashActivity::class.java,
                app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        val splash = sc.get()
        Robo.until { splash.findViewById<TextView>(R.id.txtInternetAttention).visibility == View.VISIBLE }
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        // the user leaves the app and the network comes back: nothing opens until the user returns
        sc.pause().stop()
        shadowOf(cm).setActiveNetworkInfo(network)
        Robo.settle(3)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        sc.restart().resume()
        Robo.until { shadowOf(splash).nextStartedActivity != null }
    }

    @Test
    fun matchesTabShowsThreeDaysAndOpensMatchesAndAllResults() {
        val main = main()
        val results = tab<MainResults>(main)
        val v = results.view!!
        val list = v.findViewById<RecyclerView>(R.id.mainResult)
        Robo.until { !v.findViewById<SwipeRefreshLayout>(R.id.srl_resultsmain).isRefreshing && list.adapter!!.itemCount > 0 }
        val today = Robo.rows(list).flatten()
        assertTrue(today.containsAll(listOf("Футбол", "Теннис", "Хоккей", "Десна", "67'", "Надаль", "Джокович", "20:00")))
        v.findViewById<View>(R.id.leftarrowRM).performClick()
        assertEquals("Вчера", v.findViewById<TextView>(R.id.txtDayMainResults).text)
        assertEquals(View.INVISIBLE, v.findViewById<View>(R.id.leftarrowRM).visibility)
        assertTrue(Robo.rows(list).flatten().containsAll(listOf("Динамо К", "2:1", "Шахтёр", "Свитолина")))
        v.findViewById<View>(R.id.rightarrowRM).performClick()
        v.findViewById<View>(R.id.rightarrowRM).performClick()
        assertEquals("Завтра", v.findViewById<TextView>(R.id.txtDayMainResults).text)
        assertTrue(Robo.rows(list).flatten().containsAll(listOf("Шахтёр", "Ворскла")))
        // a match row opens the match page with its id
        Robo.row(list, Robo.rows(list).indexOfFirst { it.contains("Ворскла") }).performClick()
        opened(main, MatchPage::class.java, "Ворскла")
        assertEquals("9015", shown(main)!!.arguments!!.getString("match_id"))
        main.onBackPressed()
        Robo.until { shown(main) !is MatchPage }
        tab<MainResults>(main).view!!.findViewById<View>(R.id.txtAllMatches).performClick()
        opened(main, FragmentResults::class.java, "Десна")
    }

    @Test
    fun recycledMatchRowShowsTheStatusOfItsOwnMatch() {
        // a holder that showed a match not yet started, bound to a finished one, shows its status again
        for (tennis in listOf(false, true)) {
            fun match(code: Int, status: String) = if (tennis)
                MainResultsDataTennis("9", "2026-12-18T20:00:00", status, code, false, "null", "6:4 6:3", "null", "empty", "Надаль", "", "Джокович", "", "empty", "empty", "null", "tennis")
            else MainResultsData("9", "2026-12-18T20:00:00", status, code, false, "null", "2:1", "null", "empty", "Динамо К", "", "Шахтёр", "", "empty", "empty", "null", "football")
            val a = MainResultsAdapter(app, listOf(match(60, "Не началось"), match(130, "Закончен")))
            val holder = a.createViewHolder(FrameLayout(app), a.getItemViewType(0))
            a.bindViewHolder(holder, 0)
            a.bindViewHolder(holder, 1)
            val status = holder.itemView.findViewById<TextView>(if (tennis) R.id.match_status_tennis else R.id.match_status)
            assertEquals(View.VISIBLE, status.visibility)
            assertEquals("закончен", status.text.toString())
        }
    }

    @Test
    fun topTabShowsTopMainAndArticlesAndOpensThem() {
        val main = main()
        val top = tab<TopNews>(main)
        val v = top.view!!
        Robo.until { !v.findViewById<SwipeRefreshLayout>(R.id.srl_topnews).isRefreshing }
        assertEquals(listOf("Динамо обыграло Шахтёр в центральном матче тура"), Robo.rows(v.findViewById(R.id.rcTopNews)).map { it.first { t -> t.startsWith("Динамо") } })
        val mainNews = Robo.rows(v.findViewById(R.id.rcNewsMain)).flatten()
        assertTrue(mainNews.contains("Арсенал вернулся на первое место в АПЛ") && mainNews.contains("Ворскла сменила главного тренера").not())
        assertEquals(5, v.findViewById<RecyclerView>(R.id.rcWidgets).adapter!!.itemCount)
        // the three lists show a date as the feed rows do, not the server's text
        for (id in listOf(R.id.rcTopNews, R.id.rcNewsMain, R.id.rcWidgets))
            assertTrue(Robo.rows(v.findViewById(id))[0].any { it.matches(Regex(Robo.shownDate.pattern + "( +\\|)?")) })
        // the cache of all three feeds fills the tab at once when it opens again
        val again = tab<TopNews>(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertEquals(5, again.view!!.findViewById<RecyclerView>(R.id.rcWidgets).adapter!!.itemCount)
        v.findViewById<View>(R.id.txtSeeAll).performClick()
        opened(main, ColumnTexts::class.java, "Почему сборной нужен новый лидер")
    }

    @Test
    fun newsTabPagesRefreshesAndOpensTheScreenItsTagsChoose() {
        val main = main()
        val feed = tab<NewsFeed>(main).view!!
        val list = feed.findViewById<RecyclerView>(R.id.rcNewsfeed)
        // the videos tab shows the videos: a page of ten posts has seven others
        Robo.until { list.adapter!!.itemCount == 7 && !feed.findViewById<SwipeRefreshLayout>(R.id.srl_newsfeed).isRefreshing }
        // a post without tags keeps none of the tagged video's before it
        @Suppress("UNCHECKED_CAST")
        val cached = CacheArray.readCachedFile(app, C.newsFeedMain) as List<NewsFeedData>
        assertEquals("", cached.first { it.id_news == "1002" }.tags_news)
        list.scrollBy(0, 100000)
        // back up and down to the end while the page loads: no second page load
        list.scrollBy(0, -10)
        list.scrollBy(0, 100000)
        Robo.until { list.adapter!!.itemCount == 14 }
        Robo.settle(1)
        assertEquals(14, list.adapter!!.itemCount)
        val titles = Robo.rows(list).map { it[0] }
        assertEquals("Динамо обыграло Шахтёр в центральном матче тура", titles[0])
        assertTrue("Лучшие голы тура" !in titles)
        // a refresh starts again from the first page, and the bottom then brings the second
        val srl = feed.findViewById<SwipeRefreshLayout>(R.id.srl_newsfeed)
        Robo.pull(srl)
        Robo.until { list.adapter!!.itemCount == 7 && !srl.isRefreshing }
        list.scrollToPosition(0)
        Robo.until { true }
        list.scrollBy(0, 100000)
        Robo.until { list.adapter!!.itemCount == 14 }
        assertEquals(titles, Robo.rows(list).map { it[0] })
        // a column's row opens ColumnBody
        Robo.row(list, titles.indexOf("Почему сборной нужен новый лидер")).performClick()
        opened(main, ColumnBody::class.java, "Мнение автора")
    }

    @Test
    fun recycledNewsRowShowsTheTimeAndSectionOfItsOwnItem() {
        // a holder that showed a club news item without time and section, bound to a feed item
        val a = NewsFeedAdapter(app, arrayListOf(
                NewsFeedData("1001", "https://portal.example/news/1001/", "Клубная новость", "empty", "empty", "", "empty", "simple"),
                NewsFeedData("1002", "https://portal.example/news/1002/", "Новость ленты", "18 декабря, 20:15", "Футбол", "", "", "simple")))
        val holder = a.createViewHolder(FrameLayout(app), 0)
        a.bindViewHolder(holder, 0)
        a.bindViewHolder(holder, 1)
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.newsTime).visibility)
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.newsSection).visibility)
    }

    @Test
    fun videosTabPagesAndOpensTheVideo() {
        val main = main()
        val feed = tab<VideoFeed>(main).view!!
        val list = feed.findViewById<RecyclerView>(R.id.rcVideofeed)
        Robo.until { list.adapter!!.itemCount == 10 }
        assertEquals("Лучшие голы тура", Robo.rows(list)[0][0])
        list.scrollBy(0, 100000)
        // back up and down to the end while the page loads: only the second page comes
        list.scrollBy(0, -10)
        list.scrollBy(0, 100000)
        Robo.until { list.adapter!!.itemCount > 10 }
        Robo.settle(1)
        assertEquals(20, list.adapter!!.itemCount)
        Robo.row(list, 0).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, started.component!!.className)
        assertEquals("1027", started.getStringExtra("news_id"))
    }
}
