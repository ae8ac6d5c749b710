/*
 * Exercises the reading screens under Robolectric: articles with their comments and linked match
 * cards, columns and author pages, the column list with paging, publications, videos and web
 * pages. main runs the splash until the categories are stored and then builds MainActivity and
 * waits for the home screen's AsyncTasks. Tests open content through LauncherFragment.fml2 or
 * SwitchTypenews.stn and wait on the RecyclerViews, text fields and WebViews of the screen shown.
 * Because the app's AsyncTasks run one at a time on AsyncTask.SERIAL_EXECUTOR, the tests queue
 * latch tasks there: some wait for earlier work to end, and others hold later work back until the
 * test lets it go. Analytics are checked through the FirebaseAnalytics log lines that ShadowLog
 * keeps.
 */
package quavatec.sportarena

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import quavatec.sportarena.column.ColumnBody
import quavatec.sportarena.column.ColumnTexts
import quavatec.sportarena.login_register.Authentication
import quavatec.sportarena.login_register.SessionHandler
import quavatec.sportarena.match_screen.MatchPage
import quavatec.sportarena.news_inside.NewsBody
import quavatec.sportarena.sqlite.CatDefinition
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Reading: articles with comments and linked matches, columns, author pages, publications, videos, web pages. */
@RunWith(RobolectricTestRunner::class)
class ArticlesTest {
    /**
     * The Robolectric application, used for SharedPreferences, started-activity intents and
     * intents built outside an activity.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Lets the app's background tasks end within the test, so their results don't reach the next one. */
    @After
    fun drain() {
        // SERIAL_EXECUTOR runs its tasks one at a time in the order they were queued. This latch
        // task therefore counts down only after every task queued before it has finished, and the
        // wait gives up after 20 seconds. Tests also call drain in the middle to let pending tasks
        // end.
        val done = CountDownLatch(1)
        AsyncTask.SERIAL_EXECUTOR.execute { done.countDown() }
        done.await(20, TimeUnit.SECONDS)
    }

    /** The app as a user starts it on a phone (in touch mode): the splash keeps the categories in SQLite, then MainActivity. */
    private fun main(intent: Intent? = null): MainActivity {
        // Touch mode is set as on a phone before any activity is built, so the screens start the
        // way a user's device would start them.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // This waits until the category record for id "48" can be read back, which shows the
        // splash has written the categories to SQLite.
        Robo.until { CatDefinition.CategRecord(app, "48") != null }
        // The splash has started MainActivity. Clearing that intent lets later calls to
        // nextStartedActivity return only the intents that the test itself causes.
        shadowOf(app).clearNextStartedActivities()
        val a = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The home screen has loaded before the user moves on: its tasks need their views when they end.
        val done = CountDownLatch(1)
        AsyncTask.SERIAL_EXECUTOR.execute { done.countDown() }
        Robo.until { done.count == 0L }
        shadowOf(Looper.getMainLooper()).idle()
        return a
    }

    private fun shown(a: MainActivity): Fragment? = a.supportFragmentManager.findFragmentById(R.id.fragment_layout_for_activity_navigation)

    @Suppress("UNCHECKED_CAST")
    private fun <T : Fragment> screen(a: MainActivity, type: Class<T>): T {
        // Both the class and a created view are needed because findFragmentById can return the new
        // fragment before its view exists.
        Robo.until { type.isInstance(shown(a)) && shown(a)!!.view != null }
        return shown(a) as T
    }

    /** Opens an article as the feed rows do and waits for its body. */
    private fun article(a: MainActivity, id: String, type: String = "post"): View {
        // The type defaults to "post"; the user-blog test passes "userblogs".
        LauncherFragment.fml2("news_id", "title", a, id, "", NewsBody::class.java, type)
        return loaded(a)
    }

    private fun loaded(a: MainActivity): View {
        val v = screen(a, NewsBody::class.java).view!!
        // The article counts as loaded once the body list binds its single row.
        Robo.until { list(v, R.id.newsbody_heart).adapter!!.itemCount == 1 }
        return v
    }

    private fun list(v: View, id: Int) = v.findViewById<RecyclerView>(id)

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** The text that the share item of the options menu sends. */
    private fun share(click: () -> Unit): String? {
        // The share item starts a chooser whose EXTRA_INTENT is the real share intent, and that
        // intent's EXTRA_TEXT is returned. nextStartedActivity consumes the intent, so each call
        // reads the one its own click started.
        click()
        val chooser = shadowOf(app).nextStartedActivity
        return (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)
    }

    @Test
    fun articleShowsTitleDateSectionPictureBodyAndShares() {
        val a = main()
        val v = article(a, "1001")
        val texts = Robo.rows(list(v, R.id.newsbody_heart))[0]
        assertTrue(texts.containsAll(listOf("Динамо обыграло Шахтёр в центральном матче тура", "УПЛ", "Фото к новости 1001",
                "Динамо обыграло Шахтёр в центральном матче тура. Подробности — в материале.")))
        // The first text is the date line: a day, a month name, a four-digit year, a fixed time of
        // 22:15 and a separator. Only the time is fixed, so the day and month can be in any form.
        assertTrue(texts[0], texts[0].matches(Regex("\\d+ \\S+ \\d{4}, 22:15   \\|")))
        val body = Robo.row(list(v, R.id.newsbody_heart), 0).findViewById<WebView>(R.id.wbNewsHeart)
        // The article body is loaded into the WebView with loadDataWithBaseURL, so the check reads
        // the data of the last such call.
        assertTrue(shadowOf(body).lastLoadDataWithBaseURL.data.contains("Это текст новости номер 1001"))
        assertEquals("https://portal.example/news/1001/", share { shadowOf(a).clickMenuItem(R.id.menu_item_share) })
    }

    /** An article the server doesn't have (a link to a removed post) leaves the screen empty. */
    @Test
    fun articleTheServerDoesNotHaveStaysEmpty() {
        val a = main()
        LauncherFragment.fml2("news_id", "title", a, "99999", "", NewsBody::class.java, "post")
        val v = screen(a, NewsBody::class.java).view!!
        // drain lets the request for the unknown id end, and idling the main looper runs its
        // handling, so an empty list here is final.
        drain()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, list(v, R.id.newsbody_heart).adapter!!.itemCount)
    }

    @Test
    fun pushArticleAndUserBlog() {
        // An intent carrying "news_id" opens that article as soon as MainActivity starts.
        val a = main(Intent(app, MainActivity::class.java).putExtra("news_id", "1002"))
        assertTrue(Robo.rows(list(loaded(a), R.id.newsbody_heart))[0].contains("Арсенал вернулся на первое место в АПЛ"))
        val blog = article(a, "1106", "userblogs")
        assertTrue(Robo.rows(list(blog, R.id.newsbody_heart))[0].containsAll(listOf("Блог: мой первый выезд", "Футбол")))
        // The comment area appears once the blog post has loaded, and its counter shows zero
        // comments in brackets.
        Robo.until { blog.findViewById<View>(R.id.layout_comments).visibility == View.VISIBLE }
        assertEquals("(0)", text(blog, R.id.txtNumberComments))
    }

    @Test
    fun commentsSortAndPostCommentAndReply() {
        val a = main()
        val v = article(a, "1039")
        val rv = list(v, R.id.rv_comments)
        Robo.until { rv.adapter!!.itemCount == 1 }
        assertTrue(Robo.rows(rv)[0].containsAll(listOf("Болельщик", "Интересная колонка", "+3")))
        // A user is logged in directly through SessionHandler, so the test needs no trip to the
        // login screen.
        SessionHandler(app).loginUser(7, "reader", "reader@example.com", "Читатель", "/wp-content/uploads/profile-photo/reader.png", "a7c41f0e9b")
        v.findViewById<View>(R.id.bWriteComment).performClick()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.layoutAddComment).visibility)
        v.findViewById<EditText>(R.id.etAddCommentField).setText("Автор прав")
        v.findViewById<View>(R.id.btnAddCommentButton).performClick()
        // A new comment goes to the top of the list (row 0), with a rating of 0.
        Robo.until { rv.adapter!!.itemCount == 2 }
        assertTrue(Robo.rows(rv)[0].containsAll(listOf("Читатель", "Автор прав", "0")))
        // Row 1 is now the earlier comment, and its reply button names that comment's author above
        // the field.
        Robo.row(rv, 1).findViewById<View>(R.id.txtButtonOnAnswer).performClick()
        assertEquals("Вы отвечаете юзеру Болельщик", text(v, R.id.txtAnswerToWhom))
        v.findViewById<EditText>(R.id.etAddCommentField).setText("И я согласен")
        v.findViewById<View>(R.id.btnAddCommentButton).performClick()
        Robo.until { rv.adapter!!.itemCount == 3 }
        // The reply goes on top and carries a "reply to" label and the text of the comment it
        // answers.
        assertTrue(Robo.rows(rv)[0].containsAll(listOf("И я согласен", "Ответ для Болельщик", "Интересная колонка")))
        v.findViewById<View>(R.id.imgCommentPopup).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's item2 is fed straight to its click listener.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.item2))
        // Index 4 of each row's texts is the comment body. After item2 the list runs from oldest
        // to newest.
        assertEquals(listOf("Интересная колонка", "Автор прав", "И я согласен"), Robo.rows(list(v, R.id.rv_comments)).map { it[4] })
        // The chosen order is kept in the "userCommentSorting" preferences as "sort_old".
        assertEquals("sort_old", app.getSharedPreferences("userCommentSorting", 0).getString("currentCommentSorting", null))
    }

    @Test
    fun commentsListOrderLoginRequestEmptyCommentAndRefusedSession() {
        val a = main()
        val v = article(a, "1001")
        val rv = list(v, R.id.rv_comments)
        Robo.until { rv.adapter!!.itemCount == 3 }
        assertEquals("(3)", text(v, R.id.txtNumberComments))
        val rows = Robo.rows(rv)
        // By default the newest comment comes first, index 5 holds the rating, and a reply row
        // also shows the author and text of its parent.
        assertEquals(listOf("Судейство было спорным", "Согласен, особенно второй тайм", "Отличная игра!"), rows.map { it[4] })
        assertEquals(listOf("0", "-2", "+3"), rows.map { it[5] })
        assertTrue(rows[1].containsAll(listOf("Ультрас", "Ответ для Болельщик", "Отличная игра!")))
        // A guest who taps "write" gets a toast and is sent to Authentication; back then returns
        // to the article.
        v.findViewById<View>(R.id.bWriteComment).performClick()
        assertEquals("Войдите в свою учетную запись", ShadowToast.getTextOfLatestToast())
        screen(a, Authentication::class.java)
        a.onBackPressed()
        val v2 = screen(a, NewsBody::class.java).view!!
        // the article shown again asks for the same address
        assertEquals(C.POST_API + "1001?_embed", NewsBody::class.java.getDeclaredField("API").apply { isAccessible = true }.get(shown(a)))
        // The session's token is one the server refuses, so sending a comment later gets the
        // unknown-error toast.
        SessionHandler(app).loginUser(8, "fan", "fan@example.com", "Фанат", "/wp-content/uploads/profile-photo/fan8.png", "wrong")
        v2.findViewById<View>(R.id.bWriteComment).performClick()
        Robo.settle(1) // the form has scrolled into view before the user sends
        // An empty comment is stopped in the form, with an error on the field.
        v2.findViewById<View>(R.id.btnAddCommentButton).performClick()
        assertEquals("Так что вы хотели сказать?", v2.findViewById<EditText>(R.id.etAddCommentField).error)
        v2.findViewById<EditText>(R.id.etAddCommentField).setText("Текст")
        v2.findViewById<View>(R.id.btnAddCommentButton).performClick()
        Robo.until { ShadowToast.getTextOfLatestToast() == "Неизвестная ошибка" }
        // the week's session ends before the user sends again: nothing is sent
        app.getSharedPreferences("UserSession", Context.MODE_PRIVATE).edit().putLong("expires", System.currentTimeMillis() - 1).commit()
        v2.findViewById<View>(R.id.btnAddCommentButton).performClick()
    }

    @Test
    fun matchReportCardOpensMatchPage() {
        val a = main()
        val rv = list(article(a, "1001"), R.id.rv_match_news)
        // The linked-match list fills after the article itself, so the test waits for its single
        // card.
        Robo.until { rv.adapter?.itemCount == 1 }
        assertTrue(Robo.rows(rv)[0].containsAll(listOf("Динамо К", "2:1", "Шахтёр")))
        Robo.row(rv, 0).performClick()
        // Running the pending transactions commits the card's navigation before the test reads the
        // shown fragment.
        a.supportFragmentManager.executePendingTransactions()
        assertEquals("9001", (shown(a) as MatchPage).arguments!!.getString("match_id"))
    }

    @Test
    fun matchPreviewCardAndOnlineMatchOpensMatchPage() {
        val a = main()
        val rv = list(article(a, "1026"), R.id.rv_match_news)
        Robo.until { rv.adapter?.itemCount == 1 }
        assertTrue(Robo.rows(rv)[0].containsAll(listOf("Премьер-лига. 11 тур", "Шахтёр", "Ворскла")))
        // Opening article 1105 leads the app to MatchPage instead of an article body.
        LauncherFragment.fml2("news_id", "title", a, "1105", "", NewsBody::class.java, "post")
        a.supportFragmentManager.executePendingTransactions()
        // MatchPage's own request (another screen's) waits behind this gate until the test ends.
        val gate = CountDownLatch(1)
        // The gate task blocks SERIAL_EXECUTOR, so MatchPage's own task waits behind it until the
        // check is done. Otherwise that task would run during the test.
        AsyncTask.SERIAL_EXECUTOR.execute { gate.await() }
        Robo.until { shown(a) is MatchPage }
        gate.countDown()
        assertEquals("9007", shown(a)!!.arguments!!.getString("match_id"))
    }

    @Test
    fun columnWithAuthorPhotoMoreNewsAndAuthorPage() {
        // An uncaught error on a background thread would not fail the test by itself, so errors
        // are collected here and asserted empty at the end.
        val crashes = mutableListOf<Throwable>() // an uncaught error in a background task ends the app on a phone
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        val a = main()
        SwitchTypenews.stn(a, "column", "1039", "https://portal.example/news/1039/", "Почему сборной нужен новый лидер")
        val v = screen(a, ColumnBody::class.java).view!!
        // The "more news" block becomes visible last, so once it shows, the column's fields have
        // been filled.
        Robo.until { v.findViewById<View>(R.id.col_layoutmorenews).visibility == View.VISIBLE }
        assertEquals("Почему сборной нужен новый лидер", text(v, R.id.col_txtTitle))
        assertEquals("Футбол", text(v, R.id.col_txtSection))
        assertEquals("Андрей Коваль", text(v, R.id.col_authorName))
        assertTrue(text(v, R.id.col_txtText).contains("Второй абзац колонки 1039."))
        assertEquals(5, list(v, R.id.col_morenews).adapter!!.itemCount)
        assertEquals(listOf("Динамо обыграло Шахтёр в центральном матче тура"), Robo.rows(list(v, R.id.col_morenews))[0])
        Robo.until { v.findViewById<ImageView>(R.id.col_authorPhoto).drawable != null }
        // the author's posts reach the list on the main thread, together with its notice
        var gate = CountDownLatch(1)
        // This gate holds the author's posts task in the queue while the author page is opened, so
        // the page can be checked before its list fills.
        AsyncTask.SERIAL_EXECUTOR.execute { gate.await() }
        v.findViewById<View>(R.id.col_layoutAuthor).performClick()
        val author = screen(a, AuthorPage::class.java)
        assertEquals("https://photos.example/authors/koval.png", author.arguments!!.getString("author_photo"))
        val rv = list(author.view!!, R.id.authorpage_fiction)
        gate.countDown()
        drain()
        // drain only ends the background task. The posts reach the list through the main thread,
        // so right after drain the list is still empty, and the next line waits for all four rows.
        assertEquals(0, rv.adapter!!.itemCount)
        Robo.until { rv.adapter!!.itemCount == 4 }
        assertEquals(listOf("Почему сборной нужен новый лидер", "Молодёжь против опыта", "Хоккей возвращается", "Формула-1 и новые правила"),
                Robo.rows(rv).map { it[0] })
        Robo.row(rv, 1).performClick()
        Robo.until { Robo.rows(list(screen(a, NewsBody::class.java).view!!, R.id.newsbody_heart)).firstOrNull()?.contains("Молодёжь против опыта") == true }
        // back to the author page, and on back to the column before its posts come
        gate = CountDownLatch(1)
        // The new gate holds the author's posts task again while the user goes back twice. Its
        // result then arrives after the author page is gone, and the crash list shows whether that
        // caused an error.
        AsyncTask.SERIAL_EXECUTOR.execute { gate.await() }
        a.onBackPressed()
        screen(a, AuthorPage::class.java)
        a.onBackPressed()
        screen(a, ColumnBody::class.java)
        gate.countDown()
        drain()
        shadowOf(Looper.getMainLooper()).idle()
        // The old handler is restored before the assertion, so a failure does not leave the
        // collecting handler in place for later tests.
        Thread.setDefaultUncaughtExceptionHandler(handler)
        assertEquals(listOf<Throwable>(), crashes)
    }

    /**
     * A column left before it loaded is not counted as read; one the server doesn't have stays empty and its author
     * area does nothing; one by the editors, who have no photo, opens their page.
     */
    @Test
    fun columnLeftEarlyUnknownOrByAnAuthorWithoutPhoto() {
        val a = main()
        SwitchTypenews.stn(a, "column", "1040", "https://portal.example/news/1040/", "Тактика, которая изменила чемпионат")
        a.supportFragmentManager.executePendingTransactions()
        a.onBackPressed()
        a.supportFragmentManager.executePendingTransactions()
        drain()
        shadowOf(Looper.getMainLooper()).idle()
        // A column left before it loaded logs no analytics event with its item id.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").none { it.msg.contains("item_id=1040") })

        SwitchTypenews.stn(a, "column", "99999", "https://portal.example/news/99999/", "Колонка")
        a.supportFragmentManager.executePendingTransactions()
        val v = screen(a, ColumnBody::class.java).view!!
        // The author area is tapped before the unknown column's answer and again after it; neither
        // tap leaves ColumnBody.
        v.findViewById<View>(R.id.col_layoutAuthor).performClick()
        drain()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", text(v, R.id.col_txtTitle))
        v.findViewById<View>(R.id.col_layoutAuthor).performClick()
        a.supportFragmentManager.executePendingTransactions()
        assertTrue(shown(a) is ColumnBody)

        SwitchTypenews.stn(a, "column", "1005", "https://portal.example/news/1005/", "Рейнджерс одержали третью победу подряд")
        a.supportFragmentManager.executePendingTransactions()
        val v2 = screen(a, ColumnBody::class.java).view!!
        Robo.until { text(v2, R.id.col_txtTitle) == "Рейнджерс одержали третью победу подряд" }
        // The settle gives the photo request time to answer that there is no photo, so the tap
        // below sees that answer.
        Robo.settle(1) // the photo request has answered that there is none
        v2.findViewById<View>(R.id.col_layoutAuthor).performClick()
        // Tapping the author area of a column without an author photo opens the author page with
        // author id "1".
        assertEquals("1", screen(a, AuthorPage::class.java).arguments!!.getString("author_id"))
    }

    @Test
    fun columnTextsPageByTenAndRefresh() {
        val a = main()
        // The drawer item is selected by calling the activity's listener directly, not by tapping
        // it.
        a.onNavigationItemSelected(a.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_texts))
        val v = screen(a, ColumnTexts::class.java).view!!
        val rv = list(v, R.id.rcColumnWidgets)
        // The first page holds 10 rows.
        Robo.until { rv.adapter!!.itemCount == 10 }
        assertTrue(Robo.rows(rv)[0].contains("Почему сборной нужен новый лидер"))
        // pulled while the next page loads: the list holds the first page alone
        val srl = v.findViewById<SwipeRefreshLayout>(R.id.srl_columntext)
        // The list is scrolled to the top and back down until the swipe layout shows it is
        // refreshing, which here marks the next page as loading.
        Robo.until { rv.scrollBy(0, -20000); rv.scrollBy(0, 20000); srl.isRefreshing }
        Robo.pull(srl)
        drain()
        shadowOf(Looper.getMainLooper()).idle()
        // A pull made while the next page is loading leaves only the first page, even after that
        // page's task has ended.
        assertEquals(10, rv.adapter!!.itemCount)
        assertTrue(Robo.rows(rv)[0].contains("Почему сборной нужен новый лидер"))
        // The first pass scrolls without refreshing. The second refreshes first, which resets
        // paging, then scrolls again. Both passes must reach 14 rows: 10 on the first page and 4
        // on the second.
        for (refresh in listOf(false, true)) {
            if (refresh) {
                Robo.pull(v.findViewById(R.id.srl_columntext))
                Robo.until { rv.adapter!!.itemCount == 10 }
            }
            Robo.until { rv.scrollBy(0, -20000); rv.scrollBy(0, 20000); rv.adapter!!.itemCount == 14 }
        }
        assertTrue(Robo.rows(rv)[13].contains("Блог: за что я люблю теннис"))
        // At least one text in the first row must match the date pattern that Robo.shownDate
        // holds.
        assertTrue(Robo.rows(rv)[0].any { it.matches(Robo.shownDate) })
        Robo.row(rv, 13).performClick()
        Robo.until { Robo.rows(list(screen(a, NewsBody::class.java).view!!, R.id.newsbody_heart)).firstOrNull()?.contains("Блог: за что я люблю теннис") == true }
        // Back shows the list again from its first page
        a.onBackPressed()
        val again = list(screen(a, ColumnTexts::class.java).view!!, R.id.rcColumnWidgets)
        // After back, the list is rebuilt from its first page, so it shows 10 rows again.
        Robo.until { again.adapter!!.itemCount == 10 }
        assertTrue(Robo.rows(again)[0].contains("Почему сборной нужен новый лидер"))
    }

    @Test
    fun publishPostShowsDateSectionTitlePictureBodyAndShares() {
        val a = main()
        SwitchTypenews.stn(a, "Publish", "1101", "https://portal.example/news/1101/", "Как строили новый стадион во Львове")
        val v = screen(a, Publish::class.java).view!!
        Robo.until { text(v, R.id.txtTitlePublish) == "Как строили новый стадион во Львове" }
        assertEquals("УПЛ", text(v, R.id.txtSectionPublish))
        // The time line must end with ", 18:00".
        assertTrue(text(v, R.id.txtTimePublish).endsWith(", 18:00"))
        assertEquals("Три года стройки в одной публикации.", text(v, R.id.txtSubtitle_publish).trim())
        // The publication's body goes into its WebView through loadData, so the check reads the
        // last loadData call.
        assertTrue(shadowOf(v.findViewById<WebView>(R.id.web_publish)).lastLoadData.data.contains("Это публикация 1101"))
        assertEquals("https://portal.example/news/1101/", share { shadowOf(a).clickMenuItem(R.id.menu_item_share) })
        // a publication the server no longer has leaves the screen empty
        SwitchTypenews.stn(a, "Publish", "1199", "https://portal.example/news/1199/", "Снятая публикация")
        // Waiting for a view other than the old one makes sure the new Publish screen is checked,
        // not the previous one.
        Robo.until { shown(a) is Publish && shown(a)!!.view.let { it != null && it !== v } }
        drain()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", text(shown(a)!!.view!!, R.id.txtTitlePublish))
    }

    @Test
    fun videoShowsTitleExcerptPlayerAndCountsView() {
        val a = main()
        SwitchTypenews.stn(a, "video", "1027", "https://portal.example/news/1027/", "Лучшие голы тура")
        // The video opens in its own activity, which is built here from the intent that stn
        // started.
        val video = Robolectric.buildActivity(VideoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        Robo.until { video.findViewById<TextView>(R.id.txtSubtitleVideo).text.toString().trim() == "Лучшие голы тура." }
        assertEquals("Лучшие голы тура", video.findViewById<TextView>(R.id.txtTitleVideo).text.toString())
        assertTrue(shadowOf(video.findViewById<WebView>(R.id.wv_video)).lastLoadData.data.contains("https://portal.example/embed/1027.html"))
        // Opening the video logs an analytics event with its item id and the content type Video.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("item_id=1027") && it.msg.contains("content_type=Video") })
        // a video the server no longer has keeps its title and counts no view
        val gone = Robolectric.buildActivity(VideoActivity::class.java, Intent(app, VideoActivity::class.java)
                .putExtra("news_id", "1198").putExtra("title", "Снятое видео")).setup().get()
        drain()
        shadowOf(Looper.getMainLooper()).idle()
        // A video the server no longer has keeps the title from the intent, shows an empty excerpt
        // and logs no analytics event.
        assertEquals(listOf("Снятое видео", ""), listOf(R.id.txtTitleVideo, R.id.txtSubtitleVideo).map { gone.findViewById<TextView>(it).text.toString() })
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").none { it.msg.contains("item_id=1198") })
    }

    @Test
    fun publicationAndVideoOpenedWithoutNetworkStayEmpty() {
        val a = main()
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        var video: VideoActivity? = null
        // Both screens are opened and their tasks drained while Robo.withoutNetwork runs, so they
        // load with no network.
        Robo.withoutNetwork {
            SwitchTypenews.stn(a, "Publish", "1101", "https://portal.example/news/1101/", "Как строили новый стадион во Львове")
            screen(a, Publish::class.java)
            video = Robolectric.buildActivity(VideoActivity::class.java, Intent(app, VideoActivity::class.java)
                    .putExtra("news_id", "1027").putExtra("title", "Лучшие голы тура")).setup().get()
            drain()
        }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.setDefaultUncaughtExceptionHandler(handler)
        assertEquals(listOf<Throwable>(), crashes)
        // Without a network, neither screen fills its text, and no error reaches the handler.
        assertEquals("", text(shown(a)!!.view!!, R.id.txtTitlePublish))
        assertEquals("", text(video!!.window.decorView, R.id.txtSubtitleVideo))
    }

    @Test
    fun onlineEventLoadsLinkWalksBackAndShares() {
        val a = main()
        SwitchTypenews.stn(a, "online_event", "1103", "https://portal.example/news/1103/", "Онлайн: пресс-конференция сборной")
        val web = Robolectric.buildActivity(WebV::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val wv = shadowOf(web.findViewById<WebView>(R.id.wv))
        // An online event opens in the WebV activity, which loads the item's link.
        assertEquals("https://portal.example/news/1103/", wv.lastLoadedUrl)
        // Two history entries are pushed so that the first back press moves within the WebView
        // instead of closing the activity.
        wv.pushEntryToHistory("https://portal.example/news/1103/")
        wv.pushEntryToHistory("https://portal.example/news/1015/")
        web.onBackPressed()
        assertEquals("https://portal.example/news/1103/", web.findViewById<WebView>(R.id.wv).url)
        // After going back, sharing still sends the event's own link.
        assertEquals("https://portal.example/news/1103/", share { shadowOf(web).clickMenuItem(R.id.menu_item_share) })
        // With no history left to go back to, back finishes the activity.
        web.onBackPressed()
        assertTrue(web.isFinishing)
    }
}
