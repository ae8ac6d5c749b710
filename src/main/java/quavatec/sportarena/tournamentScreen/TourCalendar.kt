/*
 * Shows a tournament's match calendar, choosing what to load from the "tournament_id" argument.
 * Ordinary tournaments fetch today's, latest and next matches into three lists. The F1, MG and WRC
 * ids fetch a list of stages instead. The Libertadores id fetches the same three kinds of match
 * list for each of eight group ids and merges them, with a header row per group. Each AsyncTask
 * fetches and parses off the main thread into a task-local list through request or requestMG,
 * which read the shared `object` field the task has just set, and hands the rows to the
 * adapter-backed list in onPostExecute. onClick swaps the lower list between latest and next and
 * opens the full calendar.
 */
package quavatec.sportarena.tournamentScreen

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import quavatec.sportarena.C
import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.R
import quavatec.sportarena.TimeFormat
import quavatec.sportarena.WrapLM
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.text.ParseException
import java.util.ArrayList

/**
 * Handles clicks itself: the two list-switch buttons and both full-calendar buttons all route to
 * onClick.
 */
class TourCalendar : Fragment(), View.OnClickListener {
    private var rcMatchesToday: RecyclerView? = null
    private var rcMatchesLastNext: RecyclerView? = null
    /**
     * Container of the today list; hidden in onCreateView and made visible only from a today
     * task's onPostExecute when isMatches is true.
     */
    private var MatchesToday: RelativeLayout? = null
    private var txtMatchesLastNext: TextView? = null
    private var txtAutoSeason: TextView? = null
    private var panelLastNext: RelativeLayout? = null
    /**
     * The most recently fetched match response. Each match task assigns it and then at once calls
     * request or requestMG, which read it, so every match load goes through this one field.
     */
    internal var `object`: JSONObject? = null
    private var bMatchLast: Button? = null
    private var bMatchNext: Button? = null
    /**
     * adapter1 shows todayMatches, adapter2 lastMatches and adapter3 nextMatches; the lower
     * RecyclerView switches between adapter2 and adapter3 in onClick.
     */
    private var adapter1: TourCalendarAdapter? = null
    private var adapter2: TourCalendarAdapter? = null
    private var adapter3: TourCalendarAdapter? = null
    /**
     * Serves every stage-list tournament (the F1, MG and WRC ids), not only F1.
     */
    private var adapter4: F1CalendarAdapter? = null
    /**
     * Created only in the Libertadores branch and null otherwise; onClick reaches them only when
     * tournaments_id equals the Libertadores id.
     */
    private var adapter5: TourCalendarAdapterMG? = null
    private var adapter6: TourCalendarAdapterMG? = null
    private var todayMatches: ArrayList<TourCalendarData>? = null
    private var lastMatches: ArrayList<TourCalendarData>? = null
    private var nextMatches: ArrayList<TourCalendarData>? = null
    private var f1CalendarItems: ArrayList<F1CalendarData>? = null
    private var lastMatchesMG: ArrayList<ListItemCalendar>? = null
    private var nextMatchesMG: ArrayList<ListItemCalendar>? = null
    /**
     * Holds the raw end_date of the last stage parsed, then the year derived from it; written in
     * the background and read in CalendarAutoDisplay's onPostExecute.
     */
    private var season_year: String? = null
    private var tournaments_id: String? = null
    /**
     * Count finished Libertadores group tasks per kind. When a counter reaches maxBroadcastCount
     * (8, one per group id), that kind's adapter is notified once.
     */
    private var todayLoadCount = 0
    private var lastLoadCount = 0
    private var nextLoadCount = 0
    /**
     * Row count appended as the count query parameter for latest and next matches, kept as a
     * string because it goes straight into the URL; defaults to 10 and is set per tournament in
     * onCreateView.
     */
    private var matchCount = "10"
    /**
     * Written by request and requestMG to record whether the response they parsed last had any
     * matches.
     */
    internal var isMatches = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.tour_calendar, container, false)
        rcMatchesToday = view.findViewById(R.id.rcMatchesToday) as RecyclerView
        rcMatchesLastNext = view.findViewById(R.id.rcMatchesLastNext) as RecyclerView
        //Отключаем скроллинг у RC
        rcMatchesToday!!.isNestedScrollingEnabled = false
        rcMatchesLastNext!!.isNestedScrollingEnabled = false

        MatchesToday = view.findViewById(R.id.matches_today) as RelativeLayout
        MatchesToday!!.visibility = View.GONE //Скроем блок "матчи сегодня"
        panelLastNext = view.findViewById(R.id.panelLastNext) as RelativeLayout
        txtMatchesLastNext = view.findViewById(R.id.txtMatchesLastNext) as TextView
        txtAutoSeason = view.findViewById(R.id.txtAutoSeason) as TextView

        //Список календаря
        todayMatches = ArrayList()
        lastMatches = ArrayList()
        nextMatches = ArrayList()
        //Список календаря Ф1
        f1CalendarItems = ArrayList()

        //Списки календаря по группам
        lastMatchesMG = ArrayList()
        nextMatchesMG = ArrayList()
        bMatchLast = view.findViewById(R.id.bMatchLast) as Button
        bMatchNext = view.findViewById(R.id.bMatchNext) as Button

        //Кнопки
        val bFullCalendar = view.findViewById(R.id.bFullCalendar) as ImageButton
        val bFullCalendar2 = view.findViewById(R.id.bFullCalendar2) as ImageButton
        // The latest list is shown first, so its button starts disabled; onClick later keeps
        // exactly one of the two buttons enabled.
        bMatchLast!!.setEnabled(false)


        // Получаем токен для авторизации
        val token = resources.getString(R.string.sport) + resources.getString(R.string.arena) + resources.getString(R.string.com)


        //Получаем данные с предыдущего фрагмента
        tournaments_id = arguments!!.getString("tournament_id")
        // The token built above from three string resources is sent unchanged as the Authorization
        // header of every request. The fragment needs a "tournament_id" string argument, and
        // arguments!! throws when no bundle was set.
        Log.i(C.t, "tournament_id = " + tournaments_id)

        //Определяем сколько матчей отображать
        assert(tournaments_id != null)
        // Example: an NBA or NHL id gives 15 rows, "23" gives 8, "10909" gives 16, and any other
        // id keeps 10. This runs before the hockey id is remapped below, so that tournament keeps
        // the default of 10.
        if (tournaments_id == C.NBAid || tournaments_id == C.NHLid) matchCount = "15" else if (tournaments_id == "23") matchCount = "8" else if (tournaments_id == "10909") matchCount = "16"


        //Определяем адаптер для календаря
        adapter1 = TourCalendarAdapter(activity, todayMatches!!)
        // The adapters wrap the very list instances created above. Later loads addAll into those
        // lists and call notifyDataSetChanged, so the lists must never be replaced by new objects.
        adapter2 = TourCalendarAdapter(activity, lastMatches!!)
        adapter3 = TourCalendarAdapter(activity, nextMatches!!)
        adapter4 = F1CalendarAdapter(activity, f1CalendarItems!!)

        rcMatchesToday!!.layoutManager = WrapLM(context!!)
        rcMatchesLastNext!!.layoutManager = WrapLM(context!!)
        bMatchLast!!.setOnClickListener(this)
        bMatchNext!!.setOnClickListener(this)
        bFullCalendar.setOnClickListener(this)
        bFullCalendar2.setOnClickListener(this)

        //Если хоккейный турнир
        if (tournaments_id == C.HockeyOlympicid) tournaments_id = "273"
        // The branch is chosen after the hockey id is remapped to "273", and that remapped id is
        // also used in every later URL and in the full-calendar launch. The three stage-list
        // branches differ only in the API passed to CalendarAutoDisplay.
        when (tournaments_id) {
            C.F1id -> {
                bFullCalendar.visibility = View.GONE  //Скрываем кнопку "полный календарь"
                panelLastNext!!.visibility = View.GONE  //Скрываем блок "последние матчи" и "следующие матчи"
                txtMatchesLastNext!!.visibility = View.GONE  //Скрываем заголовок
                txtAutoSeason!!.visibility = View.VISIBLE  // AutoGP дата
                CalendarAutoDisplay(context!!, C.F1Calendar_API, token)
                // The adapter can be set right after starting the load, because the load fills
                // f1CalendarItems only later in onPostExecute.
                rcMatchesLastNext!!.adapter = adapter4
            }
            C.MGid -> {
                bFullCalendar.visibility = View.GONE  //Скрываем кнопку "полный календарь"
                panelLastNext!!.visibility = View.GONE  //Скрываем блок "последние матчи" и "следующие матчи"
                txtMatchesLastNext!!.visibility = View.GONE  //Скрываем заголовок
                txtAutoSeason!!.visibility = View.VISIBLE  // AutoGP дата
                CalendarAutoDisplay(context!!, C.MotoGPCalendar_API, token)
                rcMatchesLastNext!!.adapter = adapter4
            }
            C.WRCid -> {
                bFullCalendar.visibility = View.GONE  //Скрываем кнопку "полный календарь"
                panelLastNext!!.visibility = View.GONE  //Скрываем блок "последние матчи" и "следующие матчи"
                txtMatchesLastNext!!.visibility = View.GONE  //Скрываем заголовок
                txtAutoSeason!!.visibility = View.VISIBLE  // AutoGP дата
                CalendarAutoDisplay(context!!, C.WRC_API, token)
                rcMatchesLastNext!!.adapter = adapter4
            }
            // Libertadores builds its calendar from eight group tournament ids instead of the
            // tournament's own id.
            C.Libertadoresid -> {
                //Определяем адаптеры для матчей по группам
                adapter5 = TourCalendarAdapterMG(activity, lastMatchesMG!!)
                adapter6 = TourCalendarAdapterMG(activity, nextMatchesMG!!)
                // The counters are reset before the 24 tasks start, so each reaches 8 only once
                // every group of that kind has reported back.
                todayLoadCount = 0
                lastLoadCount = 0
                nextLoadCount = 0

                //Запрашиваем группы турнира с 2928 по 2935
                //Запрашиваем сегодняшние матчи
                //Запрашиваем последние матчи
                //Запрашиваем ближайшие матчи
                for (id in 2928..2935) {
                    // Example: id 2928 starts three tasks for today's matches, the group's 2
                    // latest and its 2 next. Eight ids give 24 tasks, and groups land in the
                    // merged lists in the order their tasks finish, not in id order.
                    matchesTodayDisplayMG(context!!, token, id.toString(), 8)
                    matchesLastDisplayMG(context!!, token, id.toString(), 2, 8)
                    matchesNextDisplayMG(context!!, token, id.toString(), 2, 8)
                }

                rcMatchesToday!!.adapter = adapter1
                // The lower list starts on the group adapter for latest matches, matching the
                // initially disabled bMatchLast button.
                rcMatchesLastNext!!.adapter = adapter5
            }
            else -> {
                //Запрашиваем сегодняшние матчи
                matchesTodayDisplay(context!!, token)
                //Запрашиваем последние матчи
                matchesLastDisplay(context!!, token)
                //Запрашиваем ближайшие матчи
                matchesNextDisplay(context!!, token)
                rcMatchesToday!!.adapter = adapter1
                // adapter3 is filled in the background but attached only when bMatchNext is
                // pressed.
                rcMatchesLastNext!!.adapter = adapter2
            }
        }

        return view
    }

    //Загрузка матчей на сегодня в отдельном потоке
    private fun matchesTodayDisplay(ctx: Context, tok: String) {
        // Fetching happens in doInBackground and the list update in onPostExecute, which AsyncTask
        // runs on the main thread, so todayMatches is changed only on the main thread.
        object : AsyncTask<Int, Void, Void>() {
            // Today's matches, gathered in the background and handed to todayMatches in
            // onPostExecute.
            val rows = ArrayList<TourCalendarData>()

            override fun doInBackground(vararg voids: Int?): Void? {
                val client = OkHttpClient()
                // No date parameter is sent; the by_date endpoint is called with just the
                // tournament id.
                val request = Request.Builder().url(C.TOURNAMENTS_API + tournaments_id + "/matches/by_date").addHeader("Authorization", tok).build()
                try {
                    val response = client.newCall(request).execute()
                    // Text that is not a JSON object throws JSONException, caught below, so rows
                    // stays empty and onPostExecute adds nothing.
                    `object` = JSONObject(response.body()!!.string())
                    // go selects the list the rows are timed for: 1 today, 2 latest, 3 next.
                    request(ctx, 1, rows)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // The result is unused; onPostExecute reads rows from the task instead.
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                todayMatches!!.addAll(rows)
                adapter1!!.notifyDataSetChanged()
                // isMatches reflects whichever parse ran last, since every match task writes it.
                if (isMatches) MatchesToday!!.visibility = View.VISIBLE
            }
        }.execute()
    }

    //Загрузка последних матчей в отдельном потоке
    private fun matchesLastDisplay(ctx: Context, tok: String) {
        object : AsyncTask<Int, Void, Void>() {
            // The latest matches, gathered in the background and handed to lastMatches in
            // onPostExecute.
            val rows = ArrayList<TourCalendarData>()

            override fun doInBackground(vararg voids: Int?): Void? {
                val client = OkHttpClient()
                // Example: with matchCount "15" the URL ends in "/matches/latest?count=15".
                val request = Request.Builder().url(C.TOURNAMENTS_API + tournaments_id + "/matches/latest" + "?count=" + matchCount).addHeader("Authorization", tok).build()
                try {
                    val response = client.newCall(request).execute()
                    `object` = JSONObject(response.body()!!.string())
                    // go 2 formats dates with timeNewsBody rather than the timeRadar used for
                    // today.
                    request(ctx, 2, rows)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                lastMatches!!.addAll(rows)
                // Notified even though adapter2 may already be attached; rows appear as soon as
                // this runs.
                adapter2!!.notifyDataSetChanged()
            }
        }.execute()
    }

    //Загрузка следующих матчей в отдельном потоке
    private fun matchesNextDisplay(ctx: Context, tok: String) {
        object : AsyncTask<Int, Void, Void>() {
            // The next matches, gathered in the background and handed to nextMatches in
            // onPostExecute.
            val rows = ArrayList<TourCalendarData>()

            override fun doInBackground(vararg voids: Int?): Void? {
                val client = OkHttpClient()
                // Same request shape as the latest list, with "/matches/next" and the same
                // matchCount.
                val request = Request.Builder().url(C.TOURNAMENTS_API + tournaments_id + "/matches/next" + "?count=" + matchCount).addHeader("Authorization", tok).build()
                try {
                    val response = client.newCall(request).execute()
                    `object` = JSONObject(response.body()!!.string())
                    request(ctx, 3, rows)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                nextMatches!!.addAll(rows)
                // adapter3 may not be attached yet; its list is still filled so the rows are ready
                // when bMatchNext is pressed.
                adapter3!!.notifyDataSetChanged()
            }
        }.execute()
    }

    //Загрузка матчей на сегодня в отдельном потоке
    private fun matchesTodayDisplayMG(ctx: Context, tok: String, id: String, maxBroadcastCount: Int) {
        object : AsyncTask<Int, Void, Void>() {
            // This group's matches today, gathered in the background and added to todayMatches in
            // onPostExecute.
            val rows = ArrayList<TourCalendarData>()

            override fun doInBackground(vararg voids: Int?): Void? {
                val client = OkHttpClient()
                // Uses the group id passed in, not tournaments_id.
                val request = Request.Builder().url(C.TOURNAMENTS_API + id + "/matches/by_date").addHeader("Authorization", tok).build()
                try {
                    val response = client.newCall(request).execute()
                    `object` = JSONObject(response.body()!!.string())
                    // go 1 fills rows; the second list is a throwaway, since requestMG adds to
                    // groups only for go 2 and 3.
                    requestMG(ctx, 1, rows, ArrayList())
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                todayMatches!!.addAll(rows)
                //Обновляем карточку у адаптера когда все записано
                todayLoadCount = todayLoadCount + 1
                if (todayLoadCount == maxBroadcastCount) {
                    adapter1!!.notifyDataSetChanged()
                }
                // Checked per group, so the today block can appear before all eight groups have
                // finished.
                if (isMatches) MatchesToday!!.visibility = View.VISIBLE
            }
        }.execute()
    }

    //Загрузка последних матчей в отдельном потоке
    private fun matchesLastDisplayMG(ctx: Context, tok: String, id: String, latest: Int, maxBroadcastCount: Int) {
        object : AsyncTask<Int, Void, Void>() {
            // This group's latest matches, gathered in the background and added to lastMatchesMG in
            // onPostExecute.
            val rows = ArrayList<ListItemCalendar>()

            override fun doInBackground(vararg voids: Int?): Void? {
                val client = OkHttpClient()
                // latest is 2 for every group, so at most two matches follow each group header.
                val request = Request.Builder().url(C.TOURNAMENTS_API + id + "/matches/latest" + "?count=" + latest).addHeader("Authorization", tok).build()
                try {
                    val response = client.newCall(request).execute()
                    `object` = JSONObject(response.body()!!.string())
                    // Passes a throwaway list for today because go 2 adds only to groups: first
                    // the header, then each match as TourCalendarDataMG.
                    requestMG(ctx, 2, ArrayList(), rows)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                // Header and matches are appended as one block, so a group's rows stay together in
                // lastMatchesMG.
                lastMatchesMG!!.addAll(rows)
                //Обновляем карточку у адаптера когда все записано
                lastLoadCount = lastLoadCount + 1
                // One notify after the last group's latest-matches task completes.
                if (lastLoadCount == maxBroadcastCount) {
                    // A group whose fetch ended in a caught exception still reaches onPostExecute
                    // with empty rows and still counts toward the 8.
                    adapter5!!.notifyDataSetChanged()
                    Log.i(C.t, "Адаптер5 обновился")
                }
            }
        }.execute()
    }

    //Загрузка следующих матчей в отдельном потоке
    private fun matchesNextDisplayMG(ctx: Context, tok: String, id: String, latest: Int, maxBroadcastCount: Int) {
        object : AsyncTask<Int, Void, Void>() {
            // This group's next matches, gathered in the background and added to nextMatchesMG in
            // onPostExecute.
            val rows = ArrayList<ListItemCalendar>()

            override fun doInBackground(vararg voids: Int?): Void? {
                val client = OkHttpClient()
                // Same as the latest group load but against "/matches/next", with latest used as
                // the count.
                val request = Request.Builder().url(C.TOURNAMENTS_API + id + "/matches/next" + "?count=" + latest).addHeader("Authorization", tok).build()
                try {
                    val response = client.newCall(request).execute()
                    `object` = JSONObject(response.body()!!.string())
                    // go 3 takes the same path as go 2 in requestMG: a header, then the group's
                    // next matches.
                    requestMG(ctx, 3, ArrayList(), rows)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                nextMatchesMG!!.addAll(rows)
                //Обновляем карточку у адаптера когда все записано
                nextLoadCount = nextLoadCount + 1
                // Fires once when the eighth next-matches task finishes; adapter6 is attached only
                // after bMatchNext is pressed.
                if (nextLoadCount == maxBroadcastCount) {
                    adapter6!!.notifyDataSetChanged()
                    Log.i(C.t, "Адаптер6 обновился")

                }
            }
        }.execute()
    }


    /**
     * Appends rows parsed from `object`["matches"] to rows, timed for the list go names (1 today,
     * 2 latest, 3 next); any other go parses the fields but adds nothing. An exception partway
     * through leaves the rows added before it in place.
     */
    internal fun request(ctx: Context, go: Int, rows: ArrayList<TourCalendarData>) {

        // A JSONException or ParseException from any match stops the loop; both are only printed.
        try {
            //Массив матчей
            var monthMessage: String
            // `object` must already hold a parsed response, and the !! throws if it was never set.
            // A missing "matches" key throws JSONException here, before isMatches changes.
            val mainBody = `object`!!.getJSONArray("matches")
            val mainSize = mainBody.length()
            if (mainSize != 0) {
                // Set as soon as the array is non-empty, even if a later match then fails to
                // parse.
                isMatches = true
                //Перебираем матчи
                for (i in 0 until mainSize) {
                    val match = mainBody.getJSONObject(i)
                    val match_id = match.getString("match_id")
                    val date_of_match = match.getString("date_of_match")
                    var ft_value = match.getString("ft_value")
                    var status = match.getString("status")
                    // getString returns the text "null" for a JSON null, hence the string
                    // comparisons below.
                    val ot_value = match.getString("ot_value")


                    // Example: an unplayed match with ft_value null shows "— : —", and a status of
                    // "Не началось" or null shows empty.
                    if (ft_value == "null") ft_value = "— : —"
                    if (status == "Не началось") status = ""
                    if (status == "null") status = ""

                    //Домашняя команда
                    val teamHome = match.getJSONObject("team_home")
                    // A missing team object or field throws JSONException and ends the loop,
                    // leaving the rows added for earlier matches.
                    val team_home_short_name = teamHome.getString("short_name")
                    val team_home_logo_small = teamHome.getString("logo_small")
                    //Гостевая команда
                    val teamAway = match.getJSONObject("team_away")
                    val team_away_short_name = teamAway.getString("short_name")
                    val team_away_logo_small = teamAway.getString("logo_small")


                    // All three branches build the same TourCalendarData; only the time formatter
                    // differs, timeRadar for today and timeNewsBody with ctx for latest and next.
                    if (go == 1) {
                        //Форматируем время
                        monthMessage = TimeFormat.timeRadar(date_of_match)
                        //Передаем данные
                        val tourCalendarDataToday = TourCalendarData(match_id, monthMessage, ft_value, status, ot_value, team_home_short_name, team_home_logo_small, team_away_short_name, team_away_logo_small)
                        rows.add(tourCalendarDataToday)
                    } else if (go == 2) {
                        //Форматируем время
                        monthMessage = TimeFormat.timeNewsBody(ctx, date_of_match)
                        //Передаем данные
                        val tourCalenderDataLast = TourCalendarData(match_id, monthMessage, ft_value, status, ot_value, team_home_short_name, team_home_logo_small, team_away_short_name, team_away_logo_small)
                        rows.add(tourCalenderDataLast)
                    } else if (go == 3) {
                        //Форматируем время
                        monthMessage = TimeFormat.timeNewsBody(ctx, date_of_match)
                        //Передаем данные
                        val tourCalenderDataNext = TourCalendarData(match_id, monthMessage, ft_value, status, ot_value, team_home_short_name, team_home_logo_small, team_away_short_name, team_away_logo_small)
                        rows.add(tourCalenderDataNext)
                    }
                }
            } else {
                // An empty array clears isMatches, but onPostExecute only ever makes the today
                // block visible and never hides it again.
                isMatches = false
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: ParseException) {
            e.printStackTrace()
        }

    }


    /**
     * Same parsing as request(), except that go 1 adds to today and go 2/3 to groups, where a
     * header row with the tournament name is added first, so each group's header precedes its
     * matches in the mixed list. The header is added even when the group has no matches; go 1 gets
     * no header.
     */
    internal fun requestMG(ctx: Context, go: Int, today: ArrayList<TourCalendarData>, groups: ArrayList<ListItemCalendar>) {
        // Expects `object` to hold a tournament response with "tournament_name" and "matches"; a
        // missing name throws before the header is added, so that group adds no rows at all.
        try {
            //Массив матчей
            var monthMessage: String
            //Записываем список
            val tournamentNameHeader = `object`!!.getString("tournament_name")
            // The header is built for every go but kept only for 2 and 3.
            val tournamentNameMG = TournamentDataMG()
            tournamentNameMG.header = tournamentNameHeader
            if (go == 2 || go == 3) {
                groups.add(tournamentNameMG)
            }

            val mainBody = `object`!!.getJSONArray("matches")
            val mainSize = mainBody.length()
            // Same flag as in request, shared with the non-group loads.
            if (mainSize != 0) {
                isMatches = true
                //Перебираем матчи
                for (i in 0 until mainSize) {
                    val match = mainBody.getJSONObject(i)
                    val match_id = match.getString("match_id")
                    val date_of_match = match.getString("date_of_match")
                    var ft_value = match.getString("ft_value")
                    var status = match.getString("status")
                    val ot_value = match.getString("ot_value")



                    // Same null and not-started normalisation as in request, so group rows read
                    // like ordinary ones.
                    if (ft_value == "null") ft_value = "— : —"
                    if (status == "Не началось") status = ""
                    if (status == "null") status = ""

                    //Домашняя команда
                    val teamHome = match.getJSONObject("team_home")
                    val team_home_short_name = teamHome.getString("short_name")
                    val team_home_logo_small = teamHome.getString("logo_small")
                    //Гостевая команда
                    val teamAway = match.getJSONObject("team_away")
                    val team_away_short_name = teamAway.getString("short_name")
                    val team_away_logo_small = teamAway.getString("logo_small")


                    // go 1 builds plain TourCalendarData for todayMatches, while go 2 and 3 build
                    // TourCalendarDataMG, which goes into the ListItemCalendar list after the
                    // TournamentDataMG header.
                    if (go == 1) {
                        //Форматируем время
                        monthMessage = TimeFormat.timeRadar(date_of_match)
                        //Передаем данные
                        val tourCalendarDataToday = TourCalendarData(match_id, monthMessage, ft_value, status, ot_value, team_home_short_name, team_home_logo_small, team_away_short_name, team_away_logo_small)
                        today.add(tourCalendarDataToday)
                    } else if (go == 2) {
                        //Форматируем время
                        monthMessage = TimeFormat.timeNewsBody(ctx, date_of_match)
                        //Передаем данные
                        val tourCalenderDataLast = TourCalendarDataMG(match_id, monthMessage, ft_value, status, ot_value, team_home_short_name, team_home_logo_small, team_away_short_name, team_away_logo_small)
                        groups.add(tourCalenderDataLast)
                    } else if (go == 3) {
                        //Форматируем время
                        monthMessage = TimeFormat.timeNewsBody(ctx, date_of_match)
                        //Передаем данные
                        val tourCalenderDataNext = TourCalendarDataMG(match_id, monthMessage, ft_value, status, ot_value, team_home_short_name, team_home_logo_small, team_away_short_name, team_away_logo_small)
                        groups.add(tourCalenderDataNext)
                    }
                }
            } else {
                isMatches = false
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: ParseException) {
            e.printStackTrace()
        }

    }


    //Загрузка данных календаря в отдельном потоке
    private fun CalendarAutoDisplay(ctx: Context, api: String, tok: String) {
        // Unlike the match loads, this task parses a top-level JSON array of stages itself rather
        // than going through `object`.
        object : AsyncTask<Int, Void, Void>() {
            // The stages, gathered in the background and handed to f1CalendarItems in
            // onPostExecute.
            val page = ArrayList<F1CalendarData>()

            override fun doInBackground(vararg voids: Int?): Void? {
                val client = OkHttpClient()
                // api is the full URL, one of C.F1Calendar_API, C.MotoGPCalendar_API or C.WRC_API.
                val request = Request.Builder().url(api).addHeader("Authorization", tok).build()
                try {
                    val response = client.newCall(request).execute()
                    //Записываем список
                    val mainBody = JSONArray(response.body()!!.string())
                    //Количество элементов
                    val mainSize = mainBody.length()

                    //Перебираем
                    for (i in 0 until mainSize) {
                        //Добавляем данные в класс
                        val stage = mainBody.getJSONObject(i)
                        // A stage missing any of these keys throws JSONException and stops the
                        // loop, and the stages parsed before it stay in page.
                        val stage_id = stage.getString("stage_id")
                        val name = stage.getString("name")
                        val end_date = stage.getString("end_date")

                        //Разбираем и форматируем дату
                        val endDate = TimeFormat.dateRadar(ctx, end_date)
                        // Overwritten on every pass, so after the loop it holds the last stage's
                        // end_date, from which the season year is taken.
                        season_year = stage.getString("end_date")

                        //ЗАПИСЫВАЕМ данные в класс f1CalendarData
                        val calendarData = F1CalendarData(stage_id, name, endDate)
                        //Записываем список
                        page.add(calendarData)
                    }
                    //Получаем сезон по последнему этапу (an empty array leaves it null)
                    season_year = season_year?.let { TimeFormat.radarYear(it) }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                // A failed or empty load leaves the season label empty.
                if (season_year != null) txtAutoSeason!!.text = "Сезон " + season_year
                // f1CalendarItems is only appended to and never cleared before the add.
                f1CalendarItems!!.addAll(page)
                adapter4!!.notifyDataSetChanged()
            }
        }.execute()
    }


    //Тыкаем
    override fun onClick(v: View) {
        // Each list button disables itself and enables the other, so exactly one of the pair can
        // be pressed.
        when (v.id) {
            R.id.bMatchLast -> {
                bMatchLast!!.setEnabled(false)
                bMatchNext!!.setEnabled(true)
                // Libertadores shows the group adapters; adapter5 and adapter6 exist only for that
                // id, which this check matches.
                if (tournaments_id == C.Libertadoresid) {
                    rcMatchesLastNext!!.adapter = adapter5
                } else {
                    rcMatchesLastNext!!.adapter = adapter2
                }
            }
            R.id.bMatchNext -> {
                bMatchLast!!.setEnabled(true)
                bMatchNext!!.setEnabled(false)
                if (tournaments_id == C.Libertadoresid) {
                    rcMatchesLastNext!!.adapter = adapter6
                } else {
                    rcMatchesLastNext!!.adapter = adapter3
                }

            }
            R.id.bFullCalendar, R.id.bFullCalendar2 -> {
                // Passes tournaments_id after any remapping, so the hockey tournament opens the
                // full calendar with "273".
                LauncherFragment.fml("tournament_id", context!!, tournaments_id!!, FullCalendar::class.java)
            }
        }
    }
}
