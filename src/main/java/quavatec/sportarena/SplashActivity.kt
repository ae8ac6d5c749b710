/*
 * Shows a splash screen that applies the saved theme, clears cached feeds and waits for a network
 * connection before opening MainActivity. Once online, loadDate compares a number built from
 * today's date with the one stored in preferences, and a match starts MainActivity at once.
 * Otherwise launchApp opens the category database, and catR1 empties the table and queues a
 * background download of page 1. catR2 then queues page 2 and stores the date only if neither page
 * failed, while MainActivity starts without waiting for either task. While offline, a Handler
 * polls every two seconds; onStop pauses the polling and onRestart resumes it.
 */
package quavatec.sportarena

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import quavatec.sportarena.sqlite.DBcatMain

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import org.json.JSONArray
import org.json.JSONException

class SplashActivity : AppCompatActivity() {

    /**
     * Preference key under which saveDate stores the date number and loadDate reads it back.
     */
    private val SAVED_TEXT = "saved_date"
    /**
     * Set in onCreate before any launch is scheduled, and read by both launch paths as the stamp
     * to compare and save.
     */
    private var DMY: String? = null
    /**
     * Made visible only when the first connectivity check in onCreate finds no network.
     */
    private var txtInternetAttention: TextView? = null
    private var splashActivityLayout: ConstraintLayout? = null

    // DB
    private var categoryNumber: String? = null
    /**
     * Together with categoryNumber, holds the category being parsed; a task sets both and DBcat
     * reads them straight after, and both download tasks write these same two fields.
     */
    private var categoryName: String? = null
    /**
     * Opened only on the reload path in launchApp and null otherwise, so catR1, catR2, DBcat and
     * dbTableclear depend on launchApp having set it first.
     */
    private var database: SQLiteDatabase? = null
    /**
     * Created together with database and reused by DBcat for every row of both pages.
     */
    private var contentValues: ContentValues? = null
    private var sPref: SharedPreferences? = null
    /**
     * Replaced by clientAuth at the start of each download task, so the two tasks assign this one
     * field in turn.
     */
    private var client: OkHttpClient? = null
    // Set when a category page fails to load, so that the day's stamp is not saved.
    private var catFailed = false
    // Runs the delayed launch and the offline polling; onStop stops them and onRestart goes on.
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)
        splashActivityLayout = findViewById<View>(R.id.splashActivityLayout) as ConstraintLayout
        //Установка темы
        val mode = SettingActivity.loadThemeMode(this)
        // mode is the id of the radio button chosen in settings; any other value leaves the
        // default night mode unchanged.
        when (mode) {
            R.id.rbLight -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            R.id.rbDark -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            R.id.rbSystem -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
        //Загрузка фона
        splashActivityLayout!!.setBackgroundColor(ContextCompat.getColor(this@SplashActivity, R.color.colorBackground))

        //Предварительно очистка кеша
        CacheArray.delete_cache(this@SplashActivity, C.topNews)
        CacheArray.delete_cache(this@SplashActivity, C.mainNewsFeed)
        CacheArray.delete_cache(this@SplashActivity, C.widgetfeed)
        CacheArray.delete_cache(this@SplashActivity, C.newsFeedMain)
        CacheArray.delete_cache(this@SplashActivity, C.videoFeedMain)
        // Each sport has three keys: section_feed_, section_TOP_ and section_TOP_OTHER_ followed
        // by the sport's slug. A sport whose keys are not listed here keeps its cache across
        // launches.
        CacheArray.delete_cache(this@SplashActivity, "section_feed_football")
        CacheArray.delete_cache(this@SplashActivity, "section_TOP_football")
        CacheArray.delete_cache(this@SplashActivity, "section_TOP_OTHER_football")
        CacheArray.delete_cache(this@SplashActivity, "section_feed_basketball")
        CacheArray.delete_cache(this@SplashActivity, "section_TOP_basketball")
        CacheArray.delete_cache(this@SplashActivity, "section_TOP_OTHER_basketball")
        CacheArray.delete_cache(this@SplashActivity, "section_feed_hockey")
        CacheArray.delete_cache(this@SplashActivity, "section_TOP_hockey")
        CacheArray.delete_cache(this@SplashActivity, "section_TOP_OTHER_hockey")
        CacheArray.delete_cache(this@SplashActivity, "section_feed_tennis")
        CacheArray.delete_cache(this@SplashActivity, "section_TOP_tennis")
        CacheArray.delete_cache(this@SplashActivity, "section_TOP_OTHER_tennis")
        CacheArray.delete_cache(this@SplashActivity, "section_feed_boxing")
        CacheArray.delete_cache(this@SplashActivity, "section_TOP_boxing")
        CacheArray.delete_cache(this@SplashActivity, "section_TOP_OTHER_boxing")
        CacheArray.delete_cache(this@SplashActivity, "section_feed_biathlon")
        CacheArray.delete_cache(this@SplashActivity, "section_TOP_biathlon")
        CacheArray.delete_cache(this@SplashActivity, "section_TOP_OTHER_biathlon")
        CacheArray.delete_cache(this@SplashActivity, "section_feed_uhl")
        CacheArray.delete_cache(this@SplashActivity, "section_TOP_uhl")
        CacheArray.delete_cache(this@SplashActivity, "section_TOP_OTHER_uhl")
        CacheArray.delete_cache(this@SplashActivity, "section_feed_autosport")
        CacheArray.delete_cache(this@SplashActivity, "section_TOP_autosport")
        CacheArray.delete_cache(this@SplashActivity, "section_TOP_OTHER_autosport")
        CacheArray.delete_cache(this@SplashActivity, "section_feed_more-sports")
        CacheArray.delete_cache(this@SplashActivity, "section_TOP_more-sports")
        CacheArray.delete_cache(this@SplashActivity, "section_TOP_OTHER_more-sports")

        val imgSplash = findViewById<View>(R.id.imgSplash) as ImageView
        txtInternetAttention = findViewById<View>(R.id.txtInternetAttention) as TextView
        imgSplash.visibility = View.VISIBLE

        //Дата и время
        val day = SimpleDateFormat("dd", Locale.US).format(System.currentTimeMillis()).toInt()
        val month = SimpleDateFormat("MM", Locale.US).format(System.currentTimeMillis()).toInt()
        val year = SimpleDateFormat("yyyy", Locale.US).format(System.currentTimeMillis()).toInt()
        // The three parts are added as numbers, not joined: 5 March 2020 gives 5 + 3 + 2020 =
        // 2028, stored as "2028".
        DMY = (day + month + year).toString()

        // Online: wait one second so the splash stays visible, then launch. Offline: after two
        // seconds show the notice and start polling through restartApp.
        if (OnlineCheck.isOnline(this@SplashActivity)) {
            handler.postDelayed({ launchApp(loadDate(DMY), DMY) }, 1000)
        } else {
            handler.postDelayed({
                txtInternetAttention!!.visibility = View.VISIBLE
                restartApp()
            }, 2000)
        }
    }

    /**
     * checkdate is true when the saved stamp equals today's number, and then the download is
     * skipped. On the other path the tasks run in the background, so this activity finishes and
     * MainActivity starts before the categories are written.
     */
    private fun launchApp(checkdate: Boolean, today: String?) {
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        if (checkdate) { //true
            startActivity(intent)
            finish()
        } else { //false
            // catR2 writes the stamp once both pages have loaded; after a failed download the next
            // launch loads the categories again.
            //DB
            database = DBcatMain(this@SplashActivity).writableDatabase
            contentValues = ContentValues()
            // catR1 clears the table on this thread before queuing its download, so rows from both
            // pages land in an empty table.
            catR1() //clear DB and write R1-100
            catR2(today) //DB write R2
            startActivity(intent)
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        // Drops a pending launch or poll so nothing starts MainActivity while the screen is
        // hidden.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onRestart() {
        super.onRestart()
        // Checks the connection again at once, because onStop removed the callback that was
        // waiting.
        restartApp()
    }

    private fun restartApp() {
        //recursive is working; it's like a endless loop
        // Each offline check schedules the next one 2 s later. Polling stops once launchApp runs or
        // the user leaves the screen (onStop), and goes on when the user comes back (onRestart).
        if (OnlineCheck.isOnline(this@SplashActivity)) {
            launchApp(loadDate(DMY), DMY)
        } else {
            handler.postDelayed({ restartApp() }, 2000)
        }
    }

    private fun catR1() {
        dbTableclear()

        // execute() returns immediately. The request, parsing and inserts run on a background
        // thread.
        object : AsyncTask<Int?, Void?, Void?>() {
            override fun doInBackground(vararg params: Int?): Void? {
                // Builds a fresh client with the authenticator before each request.
                clientAuth()
                // Asks for up to 100 categories; together with page 2 in catR2 this covers at most
                // 200.
                val urlArguments = "?per_page=100&page=1"
                var myResponse = ""
                val request = Request.Builder()
                        .url(C.CATEGORIES_API+urlArguments)
                        .build()
                try {
                    val response = client!!.newCall(request).execute()
                    myResponse = response.body()!!.string()
                    // If the body is not an array, nothing is inserted and the load counts as
                    // failed.
                    val jsonArray = JSONArray(myResponse)
                    for (i in 0 until jsonArray.length()) {
                        // Парсинг
                        val category = jsonArray.getJSONObject(i)
                        // getString returns the id as text even when the JSON holds it as a
                        // number.
                        categoryNumber = category.getString("id")
                        categoryName = category.getString("name")
                        DBcat()
                    }
                } catch (e: IOException) {
                    // Rows inserted before the failure stay in the table. catFailed stops the
                    // stamp from being saved, so the next launch clears the table and downloads
                    // again.
                    catFailed = true
                    e.printStackTrace()
                } catch (e: JSONException) {
                    catFailed = true
                    e.printStackTrace()
                }
                return null
            }
        }.execute()
    }

    private fun catR2(today: String?) {
        object : AsyncTask<Int?, Void?, Void?>() {
            override fun doInBackground(vararg params: Int?): Void? {
                clientAuth()
                // Unlike catR1, this task does not clear the table; its rows are added after page
                // 1's.
                val urlArguments = "?per_page=100&page=2"
                var myResponse = ""
                val request = Request.Builder()
                        .url(C.CATEGORIES_API+urlArguments)
                        .build()
                try {
                    val response = client!!.newCall(request).execute()
                    myResponse = response.body()!!.string()
                    val json_array = JSONArray(myResponse)
                    for (i in 0 until json_array.length()) {
                        // Парсинг
                        val json_categories = json_array.getJSONObject(i)
                        categoryNumber = json_categories.getString("id")
                        categoryName = json_categories.getString("name")
                        DBcat()
                    }
                } catch (e: IOException) {
                    catFailed = true
                    e.printStackTrace()
                } catch (e: JSONException) {
                    catFailed = true
                    e.printStackTrace()
                }
                // catR1's task has run before this one (AsyncTask's serial executor), so the
                // stamp is saved only when both pages have loaded.
                if (!catFailed) saveDate(today)
                return null
            }
        }.execute()
    }

    /**
     * One ContentValues is reused. Each put overwrites the previous pair, so every insert writes
     * the current categoryNumber and categoryName.
     */
    private fun DBcat() {
        contentValues!!.put(DBcatMain.KEY_NUMBER, categoryNumber)
        contentValues!!.put(DBcatMain.KEY_CATEGORIES, categoryName)
        // Runs on the task's background thread, using the database opened in launchApp.
        database!!.insert(DBcatMain.TABLE_CATEGORIES, null, contentValues)
    }

    /**
     * Logs every category row, sorted by name, after mlsec ms. It then closes database, so
     * nothing can insert through it after this runs.
     */
    internal fun dbCat_check(mlsec: Int) {
        Handler().postDelayed({
            val cursor = database!!.query(DBcatMain.TABLE_CATEGORIES, null, null, null, null, null, DBcatMain.KEY_CATEGORIES)
            // On an empty table moveToFirst is false, and the else branch logs "0 rows".
            if (cursor.moveToFirst()) {
                // Column indexes are looked up once, before the loop reads each row.
                val idColIndex = cursor.getColumnIndex(DBcatMain.KEY_ID)
                val numberColIndex = cursor.getColumnIndex(DBcatMain.KEY_NUMBER)
                val categoriesColIndex = cursor.getColumnIndex(DBcatMain.KEY_CATEGORIES)
                do {
                    Log.i(C.t, "ID = " + cursor.getInt(idColIndex) +
                            ", number = " + cursor.getString(numberColIndex) +
                            ", categories = " + cursor.getString(categoriesColIndex))
                } while (cursor.moveToNext())
            } else Log.d("mLog", "0 rows")

            cursor.close()
            database!!.close()
        }, mlsec.toLong())
    }

    private fun dbTableclear() {
        // Deletes every row but keeps the table. It runs on the caller's thread, which in catR1 is
        // the main thread, before the download is queued.
        database!!.execSQL("delete from ${DBcatMain.TABLE_CATEGORIES}")
    }

    private fun saveDate(today: String?) {
        // getPreferences uses a preferences file tied to this activity, and loadDate reads from
        // the same file.
        sPref = getPreferences(Context.MODE_PRIVATE)
        val editor = sPref!!.edit()
        editor.putString(SAVED_TEXT, today)
        // apply updates the in-memory preferences at once and writes them to disk later, so an
        // immediate loadDate already sees the new stamp.
        editor.apply()
    }

    private fun loadDate(today: String?): Boolean {
        sPref = getPreferences(Context.MODE_PRIVATE)
        val savedDay = sPref!!.getString(SAVED_TEXT, "")
        // A true result makes launchApp skip the category download.
        return savedDay == today
    }

    private fun clientAuth() {
        client = OkHttpClient.Builder()
                .authenticator(object : Authenticator {
                    // OkHttp calls this after a 401 response. The first time, it retries with
                    // Basic credentials. If the failed request already carried an Authorization
                    // header, returning null stops the retries and the 401 response is returned to
                    // the caller.
                    override fun authenticate(route: Route?, response: Response): Request? {
                        return if (response.request().header("Authorization") != null) {
                            null // Give up, we've already failed to authenticate.
                        } else {
                            val credential = Credentials.basic("YOUR_API_USER", "YOUR_API_PASSWORD")
                            response.request().newBuilder()
                                    .header("Authorization", credential)
                                    .build()
                        }
                    }
                }).build()
    }
}
