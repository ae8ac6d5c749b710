/*
 * Runs the account features as a user would under Robolectric: login, registration, password reset
 * and change, logout, settings with the night theme, push notifications and the about page. Each
 * test builds MainActivity and reaches screens through the drawer header or menu. submit types
 * into fields and taps a button, and the test then checks toasts, field errors, the header name
 * and the SharedPreferences files "UserSession" and "userSettings". AsyncTasks are held back
 * before each test, and the default night mode is reset after it. requests captures the server's
 * log lines from System.out so a test can check what was sent.
 */
package quavatec.sportarena

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatDelegate
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import quavatec.sportarena.firebase.MyFirebaseMessagingService
import quavatec.sportarena.login_register.Authentication
import quavatec.sportarena.login_register.ChangePassword
import quavatec.sportarena.login_register.Profile
import quavatec.sportarena.login_register.Registration
import quavatec.sportarena.login_register.ResetPassword
import quavatec.sportarena.login_register.SessionHandler
import quavatec.sportarena.news_inside.NewsBody
import java.io.PrintStream

/** Accounts from the drawer header, settings, pushes and "about", as a user runs them. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    /**
     * The Robolectric application, used to reach SharedPreferences and system services without an
     * activity.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The home screen's feeds and the article's own requests (AsyncTasks, served by other parts of the
     * server) are held back: these jobs run on Volley and need none of them.
     */
    @Before
    fun holdBackAsyncTasks() = ShadowPausedAsyncTask.overrideExecutor { }

    /**
     * setDefaultNightMode is process-wide static state, so the dark mode that the settings test
     * picks would otherwise carry into every later test.
     */
    @After
    fun resetNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    /**
     * setup() drives the activity through create, start and resume. A test passes an intent, such
     * as a notification's saved intent, to start the app the way a tap from outside would.
     */
    private fun main(intent: Intent? = null): MainActivity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    /**
     * This is the fragment now in the activity's content container, or null before any fragment
     * has been committed there.
     */
    private fun shown(a: MainActivity): Fragment? = a.supportFragmentManager.findFragmentById(R.id.fragment_layout_for_activity_navigation)
    private fun header(a: MainActivity): View = a.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
    private fun headerName(a: MainActivity) = header(a).findViewById<TextView>(R.id.nameUserOnMenu).text.toString()
    /**
     * performIdentifierAction fires the drawer item as if it were tapped, with no flags.
     */
    private fun drawer(a: MainActivity, item: Int) = a.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
    /**
     * This gives null when no toast has been shown since the last ShadowToast.reset.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    private fun edit(f: Fragment, id: Int) = f.view!!.findViewById<EditText>(id)
    /**
     * This gives null when the field has no error set.
     */
    private fun error(f: Fragment, id: Int) = edit(f, id).error?.toString()

    /** Waits until the screen shows a fragment of class [c] and returns it. */
    private fun <T : Fragment> open(a: MainActivity, c: Class<T>): T {
        // Both conditions are needed because the container can already hold a fragment of the
        // right class whose view has not been created yet, and the callers read the view at once.
        Robo.until { c.isInstance(shown(a)) && shown(a)!!.view != null }
        return c.cast(shown(a))
    }

    /** Types the texts into the fragment's fields and taps [button]. */
    private fun submit(f: Fragment, button: Int, vararg fields: Pair<Int, String>) {
        // Only the listed fields are written; every other field keeps whatever an earlier submit
        // typed into it.
        fields.forEach { (id, text) -> edit(f, id).setText(text) }
        // The toasts are cleared before the tap, so toast and untilToast see only what this tap
        // shows. Two wrong-password submits in a row show the same text, and without the reset the
        // second wait would pass at once.
        ShadowToast.reset()
        f.view!!.findViewById<View>(button).performClick()
    }

    /** Taps the drawer header: Authentication for a guest, Profile for a user. */
    private fun <T : Fragment> tapHeader(a: MainActivity, c: Class<T>): T {
        header(a).findViewById<View>(R.id.layoutUserOnMenu).performClick()
        return open(a, c)
    }

    /**
     * This works only for a guest. For a logged-in user the header opens Profile, and open would
     * keep waiting for Authentication.
     */
    private fun logIn(a: MainActivity, user: String, password: String): Authentication =
        tapHeader(a, Authentication::class.java).also { submit(it, R.id.btnLogin, R.id.etEmail to user, R.id.etPassword to password) }

    /** Opens a screen linked from Authentication. */
    private fun <T : Fragment> fromLogin(a: MainActivity, link: Int, c: Class<T>): T {
        // The link is tapped on Authentication's view; open then waits for the screen that the
        // link leads to.
        tapHeader(a, Authentication::class.java).view!!.findViewById<View>(link).performClick()
        return open(a, c)
    }

    private fun untilToast(text: String) = Robo.until { toast() == text }

    /** The requests that the stand-in server logs ("StandInServer 200 POST host/path?query") while [run] runs. */
    private fun requests(run: () -> Unit): List<String> {
        // The real stream is kept so it can be restored, and the wrapper passes every line on to
        // it, so the output still appears.
        val out = System.out
        val log = StringBuffer()
        // Only println(String) is overridden, so only lines written that way are copied.
        // StringBuffer is synchronized, so lines logged from other threads can be appended without
        // losing any.
        System.setOut(object : PrintStream(out, true) {
            override fun println(x: String?) { log.append(x).append('\n'); super.println(x) }
        })
        // finally puts System.out back even when run throws, so a failing test does not leave the
        // wrapper in place.
        try { run() } finally { System.setOut(out) }
        // Each kept line reads "StandInServer 200 POST host/path?query", so split(" ")[2] is the
        // HTTP method.
        return log.lines().filter { it.startsWith("StandInServer") }
    }

    @Test
    fun loginStoresSessionShowsHeaderAndOpensMain() {
        val a = main()
        // The header shows the guest label before anyone logs in.
        assertEquals("Войти", headerName(a))
        logIn(a, "ivan@mail.ua", "sekret123")
        open(a, FragmentMain::class.java)
        assertEquals("Вы вошли в свой аккаунт", toast())
        assertEquals("Иван Петренко", headerName(a))
        // The session written by the login must give back the server's id, login and token.
        val user = SessionHandler(a).userDetails!!
        assertEquals(listOf("100", "ivan", "t-ivan-100"), listOf(user.id, user.login, user.token))
        // The stored expiry minus the current time must be one week less at most a minute. 7 ×
        // 86,400,000 = 604,800,000 ms, and the minute's margin covers the time that passes between
        // the login and this line.
        val week = app.getSharedPreferences("UserSession", Context.MODE_PRIVATE).getLong("expires", 0) - System.currentTimeMillis()
        assertTrue(week in 7 * 86_400_000L - 60_000..7 * 86_400_000L)
    }

    @Test
    fun loginRefusesEmptyFieldsAndWrongPasswordAndFacebookDoesNotCrash() {
        val a = main()
        // An empty login is refused in the form, with an error on the login field.
        val auth = logIn(a, "", "x")
        assertEquals("Введите логин или e-mail", error(auth, R.id.etEmail))
        // The login is now filled in and the password is left empty, so the error moves to the
        // password field.
        submit(auth, R.id.btnLogin, R.id.etEmail to "olga", R.id.etPassword to "")
        assertEquals("Введите пароль", error(auth, R.id.etPassword))
        // Only the password changes here; the login typed just before stays in its field.
        submit(auth, R.id.btnLogin, R.id.etPassword to "wrongpass")
        untilToast("Неверный логин или пароль")
        // The social login button must not crash and must not log anyone in. After one settle the
        // screen is still Authentication and the header still shows the guest label.
        auth.view!!.findViewById<Button>(R.id.btnFacebookLogin).performClick()
        Robo.settle(1)
        assertFalse(SessionHandler(a).isLoggedIn)
        assertTrue(shown(a) is Authentication)
        assertEquals("Войти", headerName(a))
        // the user leaves the screen before the answer comes: the answer still shows its toast
        submit(auth, R.id.btnLogin, R.id.etPassword to "wrongpass")
        a.onBackPressed()
        // Running the pending transactions makes the back step take effect now, before the answer
        // to the last submit arrives.
        a.supportFragmentManager.executePendingTransactions()
        untilToast("Неверный логин или пароль")
    }

    @Test
    fun registrationLogsTheNewUserIn() {
        val a = main()
        val reg = fromLogin(a, R.id.txtLinkRegister, Registration::class.java)
        // an address whose top-level domain is longer than four letters; the password goes in no address
        val sent = requests {
            submit(reg, R.id.btnRegistration, R.id.etLogin to "stepan", R.id.etEmail to "stepan@arena.sport",
                R.id.etPassword to "stepan2024", R.id.etPasswordConf to "stepan2024")
            open(a, FragmentMain::class.java)
        }
        assertTrue(ShadowToast.showedToast("Регистрация прошла успешно"))
        assertEquals("stepan", headerName(a))
        assertEquals("stepan@arena.sport", SessionHandler(a).userDetails!!.email)
        // The captured requests are narrowed to the app's own API and mapped to (method, whether
        // "pass=" appears in the logged path or query). Exactly two POSTs must match, with no
        // password in either line. The message shows the whole log if this fails.
        assertTrue(sent.toString(), sent.filter { "api.example/wp-api/" in it }.map { it.split(" ")[2] to ("pass=" in it) }
            == listOf("POST" to false, "POST" to false))
    }

    @Test
    fun registrationRefusesBadFieldsAndExistingUser() {
        val a = main()
        val reg = fromLogin(a, R.id.txtLinkRegister, Registration::class.java)
        // An e-mail without a dot after the @ is refused by format before anything is sent.
        submit(reg, R.id.btnRegistration, R.id.etLogin to "nina", R.id.etEmail to "nina@mail", R.id.etPassword to "ninapass1", R.id.etPasswordConf to "ninapass1")
        assertEquals("Неверный формат e-mail", error(reg, R.id.etEmail))
        // "short" is 5 characters, below the 8 the form requires.
        submit(reg, R.id.btnRegistration, R.id.etEmail to "nina@mail.ua", R.id.etPassword to "short")
        assertEquals("Пароль должен быть не короче 8 символов", error(reg, R.id.etPassword))
        submit(reg, R.id.btnRegistration, R.id.etPassword to "ninapass1", R.id.etPasswordConf to "ninapass2")
        // A mismatch puts the error on the first password field, and the next line checks that the
        // confirmation field is cleared.
        assertEquals("Пароли не совпадают", error(reg, R.id.etPassword))
        assertEquals("", edit(reg, R.id.etPasswordConf).text.toString())
        // Both password fields are filled again so the form passes its own checks and the server
        // answers that the login is taken.
        submit(reg, R.id.btnRegistration, R.id.etLogin to "taras", R.id.etPassword to "ninapass1", R.id.etPasswordConf to "ninapass1")
        untilToast("Такой пользователь уже существует")
        // With a free login and an e-mail written in capitals, the server still answers that the
        // user exists.
        submit(reg, R.id.btnRegistration, R.id.etLogin to "nina", R.id.etEmail to "OLGA@mail.ua")
        untilToast("Такой пользователь уже существует")
        assertFalse(SessionHandler(a).isLoggedIn)
    }

    @Test
    fun resetPasswordRefusesUnknownEmailThenCountsDownBackToLogin() {
        val a = main()
        val reset = fromLogin(a, R.id.txtLinkPasswordRestore, ResetPassword::class.java)
        // An e-mail that the server does not know gets a toast, and the form stays in place.
        submit(reset, R.id.btnPasswordReset, R.id.etEmailPasswordReset to "nobody@mail.ua")
        untilToast("Пользователь с таким e-mail не найден")
        submit(reset, R.id.btnPasswordReset, R.id.etEmailPasswordReset to "taras@mail.ua")
        val text = reset.view!!.findViewById<TextView>(R.id.txtPasswordReset)
        Robo.until { text.text.toString() == "Письмо для восстановления пароля отправлено на ваш e-mail" }
        val countdown = reset.view!!.findViewById<TextView>(R.id.txtCountdownPasswordReset)
        // After a successful reset the countdown is shown and the e-mail field is gone.
        assertEquals(View.VISIBLE, countdown.visibility)
        assertEquals(View.GONE, edit(reset, R.id.etEmailPasswordReset).visibility)
        // Once the countdown has reached "5", open waits for the app to return to Authentication
        // by itself.
        Robo.until { countdown.text.toString() == "5" }
        open(a, Authentication::class.java)
    }

    @Test
    fun profileChangesPasswordAndLogsOut() {
        val a = main()
        var change: ChangePassword? = null
        // the passwords go in no address
        val sent = requests {
            logIn(a, "olga", "olgapass1")
            open(a, FragmentMain::class.java)
            val profile = tapHeader(a, Profile::class.java)
            // The first two texts in the profile view are the display name and the login.
            assertEquals(listOf("Ольга Ткач", "olga"), Robo.texts(profile.view!!).take(2))
            // The avatar counts as loaded once its ImageView has a drawable.
            Robo.until { profile.view!!.findViewById<ImageView>(R.id.imgAvatarUserProfile).drawable != null }
            profile.view!!.findViewById<View>(R.id.txtChangePassword).performClick()
            change = open(a, ChangePassword::class.java)
            submit(change!!, R.id.btnPasswordChange, R.id.etOldPassword to "olgapass0", R.id.etNewPassword to "olganew22", R.id.etNewPasswordRepeat to "olganew22")
            // A wrong old password is reported on the old-password field, not as a toast.
            Robo.until { error(change!!, R.id.etOldPassword) == "Неверный старый пароль" }
        }
        // This is the same check as in the registration test: the login and the change request are
        // the only two POSTs to the API, and neither carries a password in its path or query.
        assertTrue(sent.toString(), sent.filter { "api.example/wp-api/" in it }.map { it.split(" ")[2] to ("pass=" in it) }
            == listOf("POST" to false, "POST" to false))
        // Only the old password is changed; both new-password fields still hold the values from
        // the refused attempt.
        submit(change!!, R.id.btnPasswordChange, R.id.etOldPassword to "olgapass1")
        var profile = open(a, Profile::class.java)
        assertEquals("Пароль изменён", toast())
        profile.view!!.findViewById<View>(R.id.txtLogout).performClick()
        open(a, FragmentMain::class.java)
        assertEquals("Вы вышли из своего аккаунта", toast())
        assertEquals("Войти", headerName(a))
        assertFalse(SessionHandler(a).isLoggedIn)
        // The old password must now be refused and the new one accepted.
        logIn(a, "olga", "olgapass1")
        untilToast("Неверный логин или пароль")
        logIn(a, "olga", "olganew22")
        open(a, FragmentMain::class.java)
        assertEquals("Ольга Ткач", headerName(a))
        // the week's session ends while the user is in "change password": back shows an empty profile
        tapHeader(a, Profile::class.java).view!!.findViewById<View>(R.id.txtChangePassword).performClick()
        change = open(a, ChangePassword::class.java)
        // commit writes the expiry synchronously, and setting it one millisecond in the past makes
        // the session count as ended for the next check.
        app.getSharedPreferences("UserSession", Context.MODE_PRIVATE).edit().putLong("expires", System.currentTimeMillis() - 1).commit()
        // sending the form then sends nothing
        submit(change!!, R.id.btnPasswordChange, R.id.etOldPassword to "olganew22", R.id.etNewPassword to "olganew33", R.id.etNewPasswordRepeat to "olganew33")
        a.onBackPressed()
        // With the session ended, the profile comes back with an empty display name.
        profile = open(a, Profile::class.java)
        assertEquals("", profile.view!!.findViewById<TextView>(R.id.txtDisplayNameProfile).text.toString())
    }

    /**
     * Masking uiMode with UI_MODE_NIGHT_MASK leaves UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO.
     */
    private fun night(a: android.app.Activity) = a.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

    @Test
    fun settingsKeepSwitchesAndApplyTheThemeNowAndAtTheNextLaunch() {
        // The controller is kept so the test can drive MainActivity's lifecycle around its visit
        // to the settings.
        val mc = Robolectric.buildActivity(MainActivity::class.java).setup()
        drawer(mc.get(), R.id.nav_settings)
        // Robolectric records the started intent but does not launch it, so the settings activity
        // is built from this intent below.
        val next = shadowOf(mc.get()).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, next.component!!.className)
        mc.pause().stop()
        val sc = Robolectric.buildActivity(SettingActivity::class.java, next).setup()
        val s = sc.get()
        val articles = s.findViewById<Switch>(R.id.switchPushArticles)
        // A fresh install has both push switches on and the system theme chosen.
        assertTrue(s.findViewById<Switch>(R.id.switchPush).isChecked && articles.isChecked && s.findViewById<RadioButton>(R.id.rbSystem).isChecked)
        articles.performClick()
        s.findViewById<RadioButton>(R.id.rbDark).performClick()
        // Choosing the dark theme changes the process-wide default night mode at once.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        val prefs = app.getSharedPreferences("userSettings", Context.MODE_PRIVATE)
        // getBoolean defaults to true here, so a key that was never written reads as on. Only the
        // articles switch was turned off.
        assertEquals(listOf(true, false), listOf(prefs.getBoolean("currentPush", true), prefs.getBoolean("articlesPush", true)))
        // Back to the main screen: it comes back dark.
        sc.pause().stop().destroy()
        val old = mc.get()
        mc.restart().resume()
        // The activity object changes because the theme change makes the main screen recreate
        // itself when it comes back.
        Robo.until { mc.get() !== old }
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night(mc.get()))
        // The next launch: a new process starts in the default mode, SplashActivity applies the saved one.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertFalse(again.findViewById<Switch>(R.id.switchPushArticles).isChecked)
        assertTrue(again.findViewById<RadioButton>(R.id.rbDark).isChecked)
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night(again))
    }

    /**
     * Each pair becomes a string extra on the service's intent, and create then startCommand runs
     * the service once with flags 0 and startId 1.
     */
    private fun push(vararg data: Pair<String, String>) {
        val intent = Intent(app, MyFirebaseMessagingService::class.java)
        data.forEach { (k, v) -> intent.putExtra(k, v) }
        Robolectric.buildService(MyFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
    }

    /**
     * This property is re-read on each access, so it always lists the notifications posted so far.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun pushShowsNotificationWhoseTapOpensTheArticle() {
        push("title" to "Срочно", "content" to "Динамо обыграло Шахтёр", "news_id" to "1001", "type" to "news")
        val n = notifications.single()
        assertEquals(listOf("Срочно", "Динамо обыграло Шахтёр"), listOf(shadowOf(n).contentTitle, shadowOf(n).contentText).map { it.toString() })
        // The notification's content intent holds the intent it would start, and MainActivity is
        // built from it as a tap would build it.
        val a = main(shadowOf(n.contentIntent).savedIntent)
        val body = open(a, NewsBody::class.java)
        assertEquals("1001", body.arguments!!.getString("news_id"))
    }

    @Test
    fun pushFollowsTheSettings() {
        val prefs = app.getSharedPreferences("userSettings", Context.MODE_PRIVATE)
        // With article pushes off, an "article" push posts nothing while a "news" push still
        // shows.
        prefs.edit().putBoolean("articlesPush", false).commit()
        push("title" to "Колонка", "content" to "Текст", "news_id" to "1041", "type" to "article")
        assertTrue(notifications.isEmpty())
        push("title" to "Новость", "content" to "Текст", "news_id" to "1002", "type" to "news")
        assertEquals("Новость", shadowOf(notifications.single()).contentTitle.toString())
        // With article pushes on but the main push switch off, the article push is still dropped,
        // and the earlier news notification is the only one.
        prefs.edit().putBoolean("articlesPush", true).putBoolean("currentPush", false).commit()
        push("title" to "Колонка 2", "content" to "Текст", "news_id" to "1042", "type" to "article")
        assertEquals("Новость", shadowOf(notifications.single()).contentTitle.toString())
    }

    @Test
    fun aboutOpensFromTheDrawer() {
        val mc = Robolectric.buildActivity(MainActivity::class.java).setup()
        drawer(mc.get(), R.id.nav_project)
        val about = open(mc.get(), AboutProject::class.java)
        assertTrue(Robo.texts(about.view!!).single().startsWith("Sport Arena - проект об украинском и мировом спорте"))
        // a turn of the phone recreates the activity: the section shown stays
        mc.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown(mc.get()) is AboutProject)
    }
}
