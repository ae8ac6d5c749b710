/*
 * Shows football-style match results for yesterday, today and tomorrow, loaded from one HTTP
 * request and paged with two arrows. onViewCreated builds one row list and one adapter per day,
 * then resultsDisplay runs an AsyncTask whose doInBackground walks the JSON dates, sports,
 * tournaments and matches into per-day rows, calling type() to turn the current tournament's
 * matches into result rows. onPostExecute copies those rows into the adapters' lists on the main
 * thread and stops the refresh spinner. setDay and defaultStatus choose which adapter the single
 * RecyclerView shows, and onRefresh repeats the load and returns to today. matches, sportslug and
 * the sport flags are fields shared between the tournament loop and type(), so type() must run
 * right after they are set for a tournament.
 */
package quavatec.sportarena.view.main_screen.results

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import quavatec.sportarena.C
import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.OnlineCheck
import quavatec.sportarena.R
import quavatec.sportarena.WrapLM
import quavatec.sportarena.firebase.FAnalytics
import quavatec.sportarena.model.ListItem
import quavatec.sportarena.results_screen.FragmentResults
import quavatec.sportarena.view.main_screen.MainResultsData
import quavatec.sportarena.view.main_screen.MainResultsDataTennis
import quavatec.sportarena.view.main_screen.SportsTypeData
import quavatec.sportarena.view.main_screen.TournamentMSData

import com.google.firebase.analytics.FirebaseAnalytics

import java.io.IOException

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own click listener for the two arrows and the all-matches link, and as the
 * pull-to-refresh listener.
 */
class MainResults : Fragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private var aggr: String? = null
    private var ln: WrapLM? = null
    private var scores: JSONObject? = null
    private var adapterToday: MainResultsAdapter? = null
    private var adapterTomorrow: MainResultsAdapter? = null
    private var adapterYesterday: MainResultsAdapter? = null
    private var tok: String? = null
    /**
     * Each flag becomes true in the slug loop of doInBackground when a match has that slug; a true
     * flag makes the tournament step call type() with that sport's Russian name.
     */
    private var isFootball: Boolean? = false
    private var isBoxing: Boolean? = false
    private var isBasketball: Boolean? = false
    private var isTennis: Boolean? = false
    private var isHockey: Boolean? = false
    private var isAmFootball: Boolean? = false
    private var isBaseball: Boolean? = false
    private var isHandball: Boolean? = false
    private var isVolleyball: Boolean? = false
    /**
     * Home and away counts of goal entries whose t is "-1", reset for each football match and
     * joined into penalty.
     */
    private var penA = 0
    private var penH = 0
    /**
     * "empty" is passed to a row as-is when there is nothing to show; a football match sets "H:A"
     * only when at least one count is non-zero.
     */
    private var penalty = "empty"
    /**
     * Hold the last row built by type(); every row is also added to the day's list, so these
     * fields only keep the most recent one.
     */
    internal var item: MainResultsData? = null
    internal var itemTennis: MainResultsDataTennis? = null
    private var spdata: SportsTypeData? = null
    /**
     * The adapters' backing data; the shown code only clears and refills them in onPostExecute, on
     * the main thread, and never assigns new lists.
     */
    private var arrayToday: ArrayList<ListItem>? = null
    private var arrayTomorrow: ArrayList<ListItem>? = null
    private var arrayYesterday: ArrayList<ListItem>? = null
    /**
     * Reset for each match, so a match without a scores object keeps it empty.
     */
    private var matchResultOt = ""
    /**
     * Order in which days are read from the response; it differs from yToTm and numDay, which go
     * yesterday, today, tomorrow.
     */
    internal val dayWeek = arrayOf("today", "yesterday", "tomorrow")
    /**
     * Matches of the tournament currently being parsed, set in doInBackground and read by type().
     */
    private var matches: JSONArray? = null
    /**
     * Placeholder labels until onViewCreated sets the real day names; index 0 is yesterday, 1
     * today, 2 tomorrow, the same indexes as numDay.
     */
    private var yToTm: Array<String> = Array(3) { "it = $it" }
    /**
     * Index into yToTm and the day adapters, kept between 0 and 2 by setDay.
     */
    private var numDay = 1 // "сегодня" по умолчанию
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var aBtnName: String? = null

//  Переменная для определения типа вида спорта
    private var sportslug = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.results_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The Authorization header value is the concatenation of three string resources.
        tok = resources.getString(R.string.sport) + resources.getString(R.string.arena) + resources.getString(R.string.com)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
        yToTm = arrayOf(context!!.getString(R.string.txtYesterday), context!!.getString(R.string.today), context!!.getString(R.string.txtTomorrow))

        // The spinner stays on until onPostExecute turns it off after the first load.
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.srl_resultsmain).isRefreshing = true

        this.view!!.findViewById<ImageView>(R.id.rightarrowRM).setOnClickListener(this)
        this.view!!.findViewById<ImageView>(R.id.leftarrowRM).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.txtAllMatches).setOnClickListener(this)

//    CUSTOM LAYOUT MANAGER
        ln = WrapLM(context!!)

//        Инициализация массивов для дат основных результатов
        arrayToday = ArrayList()
        arrayTomorrow = ArrayList()
        arrayYesterday = ArrayList()

        this.view!!.findViewById<RecyclerView>(R.id.mainResult).layoutManager = ln
//        Инициализация адаптеров для дат основных результатов
        adapterToday = MainResultsAdapter(context!!, arrayToday!!)
        adapterTomorrow = MainResultsAdapter(context!!, arrayTomorrow!!)
        adapterYesterday = MainResultsAdapter(context!!, arrayYesterday!!)
        // Today's adapter is shown first; setDay later swaps adapters on this same RecyclerView.
        this.view!!.findViewById<RecyclerView>(R.id.mainResult).adapter = adapterToday

//        Всегда стартуем из сегодняшнего дня
        defaultStatus()

        // The first load is started only after all three lists and adapters exist, because the
        // finished task fills those lists.
        resultsDisplay(tok, context)
//        Цвета для Pull to refresh
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.srl_resultsmain)
                .setColorSchemeResources(R.color.colorAccent)
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.srl_resultsmain).setOnRefreshListener(this)
    }

    override fun onRefresh() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_resultsmain).isRefreshing = true
        // Scrolling stays off while the lists may be refilled under the RecyclerView;
        // onPostExecute turns it back on.
        ln!!.setScrollEnabled(false)
        resultsDisplay(tok, context)
        // Runs at once, before the background load finishes, so the view jumps back to today while
        // the old rows are still shown.
        defaultStatus()
    }

    /**
     * Starts one background load; tok is the header value and ctx is passed on to type() for its
     * analytics calls.
     */
    private fun resultsDisplay(tok: String?, ctx: Context?) {

        object : AsyncTask<Int, Void, Void>() {
            // This load's rows of each day, handed to the adapters' lists on the main thread
            val today = ArrayList<ListItem>()
            val yesterday = ArrayList<ListItem>()
            val tomorrow = ArrayList<ListItem>()

            override fun doInBackground(vararg params: Int?): Void? {

                val client = OkHttpClient()
                // Requests with the query primary_match_status=3 and sends tok under the
                // C.authorization header.
                val request = Request.Builder().url(C.HIGHLIGHT_API2 + "?primary_match_status=3").addHeader(C.authorization,
                        tok!!).build()

                try {
                    val response = client.newCall(request).execute()
                    // The body is read as a string and parsed; an I/O or JSON failure jumps to the
                    // catches below, and rows gathered before it are still published by
                    // onPostExecute.
                    val jdata = JSONObject(response.body()!!.string())
                    val jdates = jdata!!.getJSONObject("dates")

//                   Цикл принимает даты из массива dayWeek формата:
//                   "today","yesterday","tomorrow"
                    for (d in dayWeek) {
                        val jdate = jdates.getJSONObject(d)
                        val jsports = jdate.getJSONObject("sports")
                        val jterator = jsports.keys()

//                        Все виды спорта
                        while (jterator.hasNext()) {
                            val skey = jterator.next() as String

                            // Values under sports that are not objects are skipped.
                            if (jsports.get(skey) is JSONObject) {
                                val jsportType = jsports.getJSONObject(skey)
                                val spType = jsportType.getString("name")

//                  Заголовок вида спорта для main page
                                spdata = SportsTypeData().also {
                                        it.header = spType
                                }

                                when (d) {
                                    "today" -> today.add(spdata!!)

                                    "yesterday" -> yesterday.add(spdata!!)

                                    "tomorrow" -> tomorrow.add(spdata!!)
                                }

                                val jcomp = jsportType.getJSONObject("tournaments")
                                val icomp = jcomp.keys()

//                                Все турниры
                                while (icomp.hasNext()) {
                                    val ckey = icomp.next() as String

                                    // Values under tournaments that are not objects are skipped.
                                    if (jcomp.get(ckey) is JSONObject) {

                                        val jtourType = jcomp.getJSONObject(ckey)
                                        val crNumber = jtourType.getString("id")
                                        val crName = jtourType.getString("name")
                                        val crLogo = jtourType.getString("logo")

//                                       Заголовок турнира для main page
                                        if (crNumber != "46") {
                                            val tourdata = TournamentMSData(crNumber, crName, crLogo, null)
                                            when (d) {
                                                "today" -> today.add(tourdata)

                                                "yesterday" -> yesterday.add(tourdata)

                                                "tomorrow" -> tomorrow.add(tourdata)
                                            }
                                        }

                                        // type() reads matches, so it must be assigned before the
                                        // type() calls below.
                                        matches = jtourType.getJSONArray("matches")

//                        Определение вида спорта для arrayList
                                        for (matchIndex in 0 until matches!!.length()) {
                                            val jmat = matches!!.getJSONObject(matchIndex)

                                            sportslug = jmat.getString("sport_slug")

                                            if (sportslug == "football") isFootball = true
                                            if (sportslug == "tennis") isTennis = true
                                            if (sportslug == "boxing") isBoxing = true
                                            if (sportslug == "basketball") isBasketball = true
                                            if (sportslug == "hockey") isHockey = true
                                            if (sportslug == "handball") isHandball = true
                                            if (sportslug == "volleyball") isVolleyball = true
                                            if (sportslug == "american-football") isAmFootball = true
                                            if (sportslug == "baseball") isBaseball = true
                                        }

                                        // d is always one of dayWeek, so else stands for tomorrow.
                                        val rows = when (d) { "today" -> today; "yesterday" -> yesterday; else -> tomorrow }
                                        // The calls run in this fixed order, so within a
                                        // tournament football rows come first, then boxing,
                                        // basketball and so on; each call adds only matches whose
                                        // sport_name equals the given name and logs one analytics
                                        // event.
                                        if (isFootball!!) type(ctx, "Футбол", rows)
                                        if (isBoxing!!) type(ctx, "Бокс", rows)
                                        if (isBasketball!!) type(ctx, "Баскетбол", rows)
                                        if (isHockey!!) type(ctx, "Хоккей", rows)
                                        if (isTennis!!) type(ctx, "Теннис", rows)
                                        if (isHandball!!) type(ctx, "Гандбол", rows)
                                        if (isVolleyball!!) type(ctx, "Волейбол", rows)
                                        if (isAmFootball!!) type(ctx, "Американский футбол", rows)
                                        if (isBaseball!!) type(ctx, "Бейсбол", rows)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: IOException) {
                    // The error is only printed; the task still returns and onPostExecute
                    // publishes whatever was parsed.
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                // the user may have left the tab before the answer came: nothing left to show it in
                if (view == null) return
                // The lists are emptied only now, so a failed request leaves them empty.
                arrayToday!!.clear()
                arrayTomorrow!!.clear()
                arrayYesterday!!.clear()
                arrayToday!!.addAll(today)
                arrayTomorrow!!.addAll(tomorrow)
                arrayYesterday!!.addAll(yesterday)
                // All three adapters are notified, since every list was refilled even though only
                // one is on screen.
                adapterToday!!.notifyDataSetChanged()
                adapterTomorrow!!.notifyDataSetChanged()
                adapterYesterday!!.notifyDataSetChanged()

                // Both the spinner and scrolling stay as they were when the view was gone, because
                // of the early return above.
                view!!.findViewById<SwipeRefreshLayout>(R.id.srl_resultsmain).isRefreshing = false
                ln!!.setScrollEnabled(true)
            }

        }.execute()

    }

    /**
     * Adds every match in matches whose sport_name equals sportsType to rows, the load's list for
     * one day, and logs one analytics event per call.
     */
    internal fun type(ctx: Context?, sportsType: String, rows: ArrayList<ListItem>) {
        // Logged before filtering, so a call that finds no match of this sport still counts once.
        FAnalytics.countSectors(ctx!!, sportsType, "Page of results")

        // A JSONException on any match, such as a missing team_home or playing key, ends this
        // call; rows already added stay and the remaining matches of this sport in the tournament
        // are skipped.
        try {
            for (matchIndex in 0 until matches!!.length()) {
                val jmat = matches!!.getJSONObject(matchIndex)
                val sportName = jmat.getString("sport_name")
                if (sportName == sportsType) {
                    val matchid = jmat.getString("match_id")
                    val dateOfMatch = jmat.getString("date_of_match")
                    val status = jmat.getString("status")
                    // org.json isNull is true both for a missing key and for a JSON null, so
                    // either gives 0.
                    val status_code= if (!jmat.isNull("status_code")) jmat.getInt("status_code") else 0
                    val playing = jmat.getBoolean("playing")
                    val minute = jmat.getString("minute")
                    val winner = jmat.getString("winner")
                    jmat.getInt("primary_match_status")
                    var channelName = "empty"
                    var channelLogo = "empty"
                    // Without tv_channel both values stay "empty"; with one, the logo URL is read
                    // from logo.size_50.url.
                    if (!jmat.isNull("tv_channel")) {
                        val jchannel = jmat.getJSONObject("tv_channel")
                        channelName = jchannel.getString("name")
                        channelLogo = jchannel.getJSONObject("logo").getJSONObject("size_50").getString("url")
                    }
                    // This stays the placeholder when scores is null, and becomes two spaces when
                    // current is null; the overtime result stays empty without scores.
                    var score = "— : —"
                    matchResultOt = ""
                    var aggregated: String
                    var current: String
                    if (!jmat.isNull("scores")) {
                        val jscore = jmat.getJSONObject("scores")
                        current = if (!jscore.isNull("current")) jscore.getString("current") else "  "
                        score = current
                        // With scores but no overtime entry this becomes the text "null", not an
                        // empty string.
                        matchResultOt = if (jscore.isNull("overtime")) "null" else jscore.getString("overtime")
                    }
                    val jteamhome = jmat.getJSONObject("team_home")
                    val homeName = jteamhome.getString("short_name")
                    val homeLogo = jteamhome.getString("logo_medium")
                    val jteamaway = jmat.getJSONObject("team_away")
                    val awayName = jteamaway.getString("short_name")
                    val awayLogo = jteamaway.getString("logo_medium")

                    // Football rows carry the penalty counts, other team sports get "empty", and
                    // tennis and boxing use MainResultsDataTennis; the choice reads the field
                    // sportslug, not this match's own slug.
                    if (sportslug != "tennis" && sportslug != "boxing") {
                        if (sportslug == "football") {

                            // Falls back to "empty" when either scores or scores.aggregated is
                            // missing.
                            aggregated = if (!jmat.isNull("scores")) {
                                scores = jmat.getJSONObject("scores")
                                if (!scores!!.isNull("aggregated")) scores!!.getString("aggregated") else "empty"
                            } else "empty"

                            aggr = aggregated

                            // Reset here so counts from the previous football match do not add up.
                            penH = 0
                            penA = 0

                            // Example: th entries with t "-1", "12", "-1" and one ta entry with
                            // "-1" give penH 2, penA 1, penalty "2:1"; with no such entries the
                            // result "0:0" becomes "empty".
                            if (!jmat.isNull("goals")) {
                                val jgoal = jmat.getJSONObject("goals")
                                if (!jgoal.isNull("th")) {
                                    val jlHome = jgoal.getJSONArray("th")
                                    for (index in 0 until jlHome.length()) {
                                        if (jlHome.getJSONObject(index).getString("t") == "-1") penH++
                                    }
                                }
                                if (!jgoal.isNull("ta")) {
                                    val jlAway = jgoal.getJSONArray("ta")
                                    for (index in 0 until jlAway.length()) {
                                        if (jlAway.getJSONObject(index).getString("t") == "-1") penA++
                                    }
                                }
                            }

                            penalty = "$penH:$penA"

                            if (penalty == "0:0") penalty = "empty"

                            item = MainResultsData(matchid, dateOfMatch, status, status_code, playing, minute, score, matchResultOt, penalty, homeName, homeLogo, awayName, awayLogo, channelName, channelLogo, winner, sportslug)

                            rows.add(item!!)
                        } else {
                            item = MainResultsData(matchid, dateOfMatch, status, status_code, playing, minute, score, matchResultOt, "empty", homeName, homeLogo, awayName, awayLogo, channelName, channelLogo, winner, sportslug)

                            rows.add(item!!)
                        }
                    } else {
                        itemTennis = MainResultsDataTennis(matchid, dateOfMatch, status, status_code, playing, minute, score, matchResultOt, penalty, homeName, homeLogo, awayName, awayLogo, channelName, channelLogo, winner, sportslug)
                        rows.add(itemTennis!!)
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

//    По умолчанию
//    Всегда стартуем из сегодняшнего дня
    private fun defaultStatus() {
        // Resets to today: index 1, today's adapter and both arrows visible; setDay relies on this
        // to show an arrow again after it was hidden at index 0 or 2.
        numDay = 1
        view!!.findViewById<RecyclerView>(R.id.mainResult).adapter = adapterToday

        view!!.findViewById<ImageView>(R.id.rightarrowRM).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.leftarrowRM).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.txtDayMainResults).text = yToTm[1]
    }

    private fun setDay(){
//      В numDay выбираем один из трех дней
//      0 - yesterday
//      1 - today
//      2 - tomorrow

        if (numDay>2){
            numDay = 2
        }

        if (numDay<0){
            numDay = 0
        }

        view!!.findViewById<TextView>(R.id.txtDayMainResults).text = yToTm[numDay]

        when (numDay){
            0 -> {
                    view!!.findViewById<ImageView>(R.id.leftarrowRM).visibility = View.INVISIBLE
                    view!!.findViewById<RecyclerView>(R.id.mainResult).adapter = adapterYesterday
            }
            1 -> {
                    // Example: at 0 the left arrow is hidden; a right tap gives 1 and
                    // defaultStatus shows it again.
                    defaultStatus()
            }
            2 -> {
                    view!!.findViewById<ImageView>(R.id.rightarrowRM).visibility = View.INVISIBLE
                    view!!.findViewById<RecyclerView>(R.id.mainResult).adapter = adapterTomorrow
            }
        }
    }

    /**
     * The parameter view is the tapped widget and hides the fragment's view property inside this
     * method.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.rightarrowRM -> {
                numDay++
                this.setDay()
            }
            R.id.leftarrowRM -> {
                numDay--
                this.setDay()
            }
            R.id.txtAllMatches -> {
                // Opens the full results only when online, logging an event named "Все результаты"
                // with the tapped id; offline, only a toast is shown.
                if (OnlineCheck.isOnline(context!!)) {
                    val bundle = Bundle()
                    bundle.putInt("Button ID", view.id)
                    this.aBtnName = "Все результаты"
                    mFirebaseAnalytics!!.logEvent(aBtnName!!, bundle)
                    LauncherFragment.fml(null, context!!, "results_main", FragmentResults::class.java)
                } else Toast.makeText(context, R.string.notOnline, Toast.LENGTH_LONG).show()
            }
        }
    }
}
