/*
 * Shows one day's match results for the sport given by the sport_id argument, in a list that can
 * switch to live matches only. onCreateView wires the views, sets the shown date to today and
 * calls resultDisplay. resultDisplay fetches that date's results with OkHttp inside an AsyncTask,
 * turns each tournament and match into ListItem rows, and hands them to two adapters in
 * onPostExecute. The arrows move a day offset n from a base date, the date picker replaces the
 * base date, and pull-to-refresh resets both to today. Each of these rewrites mDay, mMonth and
 * mYear before calling resultDisplay, which reads them to build the request.
 */
package quavatec.sportarena.results_screen

import android.app.DatePickerDialog
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import quavatec.sportarena.C
import quavatec.sportarena.DateUtil
import quavatec.sportarena.R
import quavatec.sportarena.ResultCalculate
import quavatec.sportarena.TimeFormat
import quavatec.sportarena.WrapLM
import quavatec.sportarena.model.ListItem
import quavatec.sportarena.view.main_screen.MainResultsData
import quavatec.sportarena.view.main_screen.MainResultsDataTennis
import quavatec.sportarena.view.main_screen.TournamentMSData
import quavatec.sportarena.view.main_screen.results.MainResultsAdapter
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Receives arrow taps through onClick and opens the date picker from the date label. Each path
 * ends by calling resultDisplay with tok.
 */
class AllResults : Fragment(), View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Set from the response's sport name, these choose which penalty branch runs for the matches
     * being parsed.
     */
    private var isHockey: Boolean = false
    private var isFootball: Boolean = false
    private var isPenalty: Boolean = false
    private var isOverTime: Boolean = false
    /**
     * Overtime score if present, else normal-time score, else "empty"; recomputed for each match
     * before it goes into that match's row.
     */
    private var matchResultOt: String = ""
    /**
     * Authorization header value, joined from three string resources in onCreateView and passed to
     * each resultDisplay call.
     */
    private var tok: String? = null
    private var adapter: MainResultsAdapter? = null
    private var adapterLive: MainResultsAdapter? = null
    /**
     * Backing lists of adapter and adapterLive. onPostExecute clears and refills them in place, so
     * the adapters keep holding the same list objects.
     */
    private var arrayList: ArrayList<ListItem>? = null
    private var arrayLive: ArrayList<ListItem>? = null
    private var ln: WrapLM? = null
    private var txtLive: TextView? = null
    private var datepicker: TextView? = null
    /**
     * Base date for the arrows. currentTime sets it to today and the date picker sets it to the
     * picked day; calendar adds n days to it.
     */
    private var todayDay: String? = null
    private var todayMonth: String? = null
    private var todayYear: String? = null
    private var sport_id: String? = null

    /**
     * Day offset from the base date. arrow_left decrements it, arrow_right increments it, and both
     * refresh and the date picker reset it to 0.
     */
    private var n: Int = 0
    private var item: MainResultsData? = null
    private var itemTennis: MainResultsDataTennis? = null

    /**
     * Counts of home and away goals whose t field is "-1", reset to 0 for each football match.
     */
    private var penH: Int = 0
    private var penA: Int = 0
    private var aggr: String? = null
    private var normaltime: String? = null
    private var scores: JSONObject? = null
    private var lMatches: RelativeLayout? = null
    private var nomatches: View? = null

    private var srlSportsResults: SwipeRefreshLayout? = null
    /**
     * Builds the list, wires the arrows, date picker, live switch and refresh, then starts the
     * first load for today with the spinner already showing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.results_sports, container, false)


        tok = resources.getString(R.string.sport) + resources.getString(R.string.arena) + resources.getString(R.string.com)
        lMatches = rootView.findViewById<View>(R.id.layoutMatches) as RelativeLayout
        // The empty-state view is inflated once without a parent, so onPostExecute can add it to
        // lMatches and remove it again.
        nomatches = layoutInflater.inflate(R.layout.nomatches, null, false)
        txtLive = rootView.findViewById<View>(R.id.txtLive) as TextView
        srlSportsResults = rootView.findViewById<View>(R.id.srl_sportsresults) as SwipeRefreshLayout
        srlSportsResults!!.isRefreshing = true
        val rcMatch = rootView.findViewById<View>(R.id.rcMatch) as RecyclerView
        arrayList = ArrayList()
        arrayLive = ArrayList()
        ln = WrapLM(context!!)
        rcMatch.layoutManager = ln
        // Both adapters serve the one RecyclerView and the live switch swaps which one it shows,
        // so switching needs no new request.
        adapter = MainResultsAdapter(context!!, arrayList as MutableList<ListItem>)
        adapterLive = MainResultsAdapter(context!!,arrayLive as MutableList<ListItem>)
        rcMatch.adapter = adapter

        val arrow_left = rootView.findViewById<ImageView>(R.id.arrow_left)
        val arrow_right = rootView.findViewById<ImageView>(R.id.arrow_right)

        datepicker = rootView.findViewById<View>(R.id.txtDatepick) as TextView
        val swLive = rootView.findViewById<Switch>(R.id.swLive)
        arrow_left.setOnClickListener(this)
        arrow_right.setOnClickListener(this)
        // Below API 19 the live switch is hidden, so only the full list can be shown there.
        if (android.os.Build.VERSION.SDK_INT < 19) {
            swLive.visibility = View.GONE
        }

        datepicker!!.setOnClickListener {

            datePickerMethod()
        }

        swLive.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                rcMatch.adapter = adapterLive
                txtLive!!.visibility = View.VISIBLE
            } else {
                rcMatch.adapter = adapter
                txtLive!!.visibility = View.INVISIBLE
            }
        }
        currentTime()
        // mDay.toInt() drops a leading zero, so "05" shows as 5; the month number goes through
        // TimeFormat.monthDef to a string resource id.
        datepicker!!.text = mDay!!.toInt().toString() + " " + getString(TimeFormat.monthDef(mMonth!!.toInt())) + " " + mYear


        resultDisplay(tok)
        srlSportsResults!!.setColorSchemeResources(R.color.colorAccent)
        srlSportsResults!!.setOnRefreshListener {
            srlSportsResults!!.isRefreshing = true
            // Scrolling is turned off while loading and turned back on in onPostExecute.
            ln!!.setScrollEnabled(false)
            // Refreshing moves the base date back to today and restarts the offset n from 0.
            currentTime()
            n = 0
            datepicker!!.text = mDay!!.toInt().toString() + " " + getString(TimeFormat.monthDef(mMonth!!.toInt())) + " " + mYear
            resultDisplay(tok)
        }


        return rootView
    }

    /**
     * Reads sport_id from the fragment arguments on each call and starts a new AsyncTask that
     * requests mYear/mMonth/mDay. Parsing runs on the background thread, and only onPostExecute
     * touches the adapters.
     */
    private fun resultDisplay(Token: String?) {
        sport_id = arguments!!.getString("sport_id")
        //creating asynctask for interacting with server API
        object : AsyncTask<Int?, Void?, Void?>() {
            // The rows of this request, put into the shown lists by onPostExecute.
            val page = ArrayList<ListItem>()
            val live = ArrayList<ListItem>()

            override fun doInBackground(vararg params: Int?): Void? {
                val client = OkHttpClient()

                Log.i(C.t, C.RESULT_API + mYear + "/" + mMonth + "/" + mDay + "?sport_id=" + sport_id)
                // The URL is C.RESULT_API, then year/month/day, then the sport_id query. The parts
                // come as the caller left them: zero-padded from currentTime and calendar, but
                // without padding from the date picker.
                val request = okhttp3.Request.Builder().url(C.RESULT_API + mYear + "/" + mMonth + "/" + mDay + "?sport_id=" + sport_id)
                        .addHeader(C.authorization, Token!!)
                        .build()
                try {

                    val response = client.newCall(request).execute()
                    val responseBodyFutures = response.body()
                    val stringfut = responseBodyFutures!!.string()
                    val jsonTeams = JSONObject(stringfut)
                    // With a null or missing sports key nothing is added, so onPostExecute shows
                    // the empty view.
                    if (!jsonTeams.isNull("sports")) {
                        // Only the first sport in the array is read. Its name, compared with two
                        // literals, sets isFootball or isHockey.
                        val sport = jsonTeams.getJSONArray("sports").getJSONObject(0)
                        val sport_name = sport.getString("sport_name")
                        if (sport_name == "Футбол") {
                            isFootball = true
                        } else if (sport_name == "Хоккей") {
                            isHockey = true
                        }
                        val tournaments = sport.getJSONArray("tournaments")
                        for (n in 0 until tournaments.length()) {
                            val tournament = tournaments.getJSONObject(n)
                            val tournament_name = tournament.getString("tournament_name")
                            val tournament_logo = tournament.getString("tournament_logo")
                            val tournament_id = tournament.getString("tournament_id")
                            val has_table = tournament.getBoolean("has_table")
                            val itemR = TournamentMSData(tournament_id, tournament_name, tournament_logo, has_table)
                            // The header row is skipped for tournament id "46", but that
                            // tournament's matches are still added below.
                            if (tournament.getString("tournament_id") != "46") {
                                page.add(itemR)
                            }
                            val matches = tournament.getJSONArray("matches")//get JSON matches

                            for (n in 0 until matches.length()) {
                                val match = matches.getJSONObject(n)

                                val date_of_match = match.getString("date_of_match")//data and time

                                // getString throws JSONException when a key is missing, which ends
                                // parsing for the rest of the response.
                                match.getString("ft_value")
                                match.getString("ap_value")
                                val playing = match.getBoolean("playing")

                                // With no scores object the score reads "— : —"; with scores but
                                // no current entry it is two spaces.
                                val current: String = if (!match.isNull("scores")) {
                                    val scores = match.getJSONObject("scores")
                                    if (!scores.isNull("current")) {
                                        scores.getString("current")
                                    } else "  "
                                } else "— : —"
                                // a match without scores gets "empty", not the previous match's value
                                matchResultOt = "empty"
                                if (!match.isNull("scores")) {
                                    val scores = match.getJSONObject("scores")
                                    matchResultOt = if (!scores.isNull("overtime")) {
                                        scores.getString("overtime")
                                    } else {
                                        if (!scores.isNull("normaltime")) {
                                            scores.getString("normaltime")
                                        } else "empty"
                                    }

                                }

                                if (isFootball) {
                                    if (!match.isNull("scores")) {
                                        this@AllResults.scores = match.getJSONObject("scores")
                                        // The aggregated score, or "empty" when either scores or
                                        // its aggregated entry is missing.
                                        aggr = if (!scores!!.isNull("aggregated")) {
                                            scores!!.getString("aggregated")
                                        } else {
                                            "empty"
                                        }

                                    } else {
                                        aggr = "empty"
                                    }
                                    penH = 0
                                    penA = 0
                                    if (!match.isNull("goals")) {
                                        val goals = match.getJSONObject("goals")
                                        if (!goals.isNull("th")) {
                                            val gol_th = goals.getJSONArray("th")
                                            for (n in 0 until gol_th.length()) {
                                                val goal_th_arr = gol_th.getJSONObject(n)
                                                if (goal_th_arr.getString("t") == "-1") {
                                                    penH += 1
                                                }
                                            }
                                        }
                                        if (!goals.isNull("ta")) {
                                            val gol_ta = goals.getJSONArray("ta")
                                            for (n in 0 until gol_ta.length()) {
                                                val goal_ta_arr = gol_ta.getJSONObject(n)
                                                if (goal_ta_arr.getString("t") == "-1") {
                                                    penA += 1
                                                }
                                            }
                                        }
                                    }


                                    // For example, two marked home goals and one marked away goal
                                    // give "2:1"; no marked goals give "0:0", which becomes
                                    // "empty".
                                    penalty = "$penH:$penA"
                                    if (penalty == "0:0") {
                                        penalty = "empty"
                                    }
                                }
                                // For hockey, penalty is the result of ResultCalculate.calc on
                                // normaltime and penalties, or "empty" when scores or penalties is
                                // missing.
                                if (isHockey) {

                                    if (!match.isNull("scores")) {
                                        this@AllResults.scores = match.getJSONObject("scores")
                                        if (!scores!!.isNull("penalties")) {
                                            penalty = scores!!.getString("penalties")
                                            normaltime = scores!!.getString("normaltime")
                                            penalty = ResultCalculate.calc(normaltime!!, penalty!!)
                                            isPenalty = true
                                        } else {
                                            penalty = "empty"
                                            isPenalty = false
                                        }

                                    } else {
                                        penalty = "empty"
                                        isPenalty = false
                                    }
                                }


                                val sport_slug = match.getString("sport_slug")
                                val status = match.getString("status")

                                // A missing status_code becomes 0, which lies in none of the live
                                // ranges below.
                                val status_code = if (!match.isNull("status_code")) {
                                    match.getInt("status_code")
                                } else 0

                                val match_id = match.getString("match_id")

                                val winner = match.getString("winner")

                                val team_home = match.getJSONObject("team_home")

                                val th = team_home.getString("short_name")
                                val medium_logo = team_home.getString("logo_medium")
                                val team_away = match.getJSONObject("team_away")

                                val ta = team_away.getString("short_name")
                                val medium_logo_away = team_away.getString("logo_medium")
                                Log.i(C.t, "th: $th")

                                Log.i(C.t, "ta: $ta")

                                Log.i(C.t, "_____")
                                val channelName: String
                                val logoUrl: String
                                // Without tv_channel, both the name and the logo URL are "empty";
                                // with it, the URL is read from logo.size_50.url.
                                if (!match.isNull("tv_channel")) {
                                    val tvChannel = match.getJSONObject("tv_channel")
                                    channelName = tvChannel.getString("name")
                                    logoUrl = tvChannel.getJSONObject("logo").getJSONObject("size_50").getString("url")
                                } else {
                                    channelName = "empty"
                                    logoUrl = "empty"
                                }


                                // Boxing and tennis matches become MainResultsDataTennis rows and
                                // every other slug a MainResultsData row; both get the same
                                // arguments in the same order.
                                if (sport_slug == "boxing" || sport_slug == "tennis") {

                                    itemTennis = MainResultsDataTennis(match_id, date_of_match, status, status_code, playing, "empty",
                                            current, matchResultOt, penalty!!, th, medium_logo, ta,
                                            medium_logo_away, channelName, logoUrl, winner,
                                            sport_slug)
                                    page.add(itemTennis!!)
                                    // The row also goes to the live list when status_code is 20 or
                                    // lies in 1..17, 30..34, 40..42 or 50..52; for example, 16
                                    // qualifies and 18 does not.
                                    if (status_code == 20 || status_code in 1..17 || status_code in 30..34 || status_code in 40..42 || status_code in 50..52) {
                                        live.add(itemTennis!!)
                                    }
                                } else {
                                    item = MainResultsData(match_id, date_of_match, status, status_code, playing, "empty",
                                            current, matchResultOt, penalty!!, th, medium_logo, ta,
                                            medium_logo_away, channelName, logoUrl, winner,
                                            sport_slug)
                                    page.add(item!!)
                                    if (status_code == 20 || status_code in 1..17 || status_code in 30..34 || status_code in 40..42 || status_code in 50..52) {
                                        live.add(item!!)
                                    }
                                }


                            }
                        }
                    }


                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                return null
            }

            // This runs after a failed request too. Each response replaces the lists' contents with
            // whatever was parsed before the exception, so a failed request shows no matches.
            override fun onPostExecute(aVoid: Void?) {
                arrayList!!.clear()
                arrayList!!.addAll(page)
                arrayLive!!.clear()
                arrayLive!!.addAll(live)
                adapter!!.notifyDataSetChanged()
                adapterLive!!.notifyDataSetChanged()
                // Removing first keeps nomatches from being added twice, since addView throws
                // IllegalStateException for a view that already has a parent. removeView does
                // nothing when the view is not a child.
                lMatches!!.removeView(nomatches)
                if (arrayList!!.isEmpty()) {
                    lMatches!!.addView(nomatches)
                }
                // Stops the spinner after both the first load and a pull-to-refresh.
                srlSportsResults!!.isRefreshing = false
                ln!!.setScrollEnabled(true)
            }
        }.execute()


    }

    /**
     * Sets both the base date and the shown date to the device's current day as zero-padded
     * strings, such as "05" for the fifth.
     */
    private fun currentTime() {

        val currentTimeMillis = System.currentTimeMillis()
        todayDay = SimpleDateFormat("dd", Locale.US).format(Date(currentTimeMillis))
        todayMonth = SimpleDateFormat("MM", Locale.US).format(Date(currentTimeMillis))
        todayYear = SimpleDateFormat("yyyy", Locale.US).format(Date(currentTimeMillis))

        mDay = todayDay
        mMonth = todayMonth
        mYear = todayYear
    }

    /**
     * Parses the base date from dd, mm and yyyy, adds day_n days through DateUtil.addDays, and
     * writes the parts to mDay, mMonth and mYear. On a ParseException the error is printed and
     * those fields keep their old values.
     */
    private fun calendar(dd: String?, mm: String?, yyyy: String?, day_n: Int) {
        val dateInString = yyyy + "-" + mm + "-" + dd
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        try {

            val date = formatter.parse(dateInString)
            val newDate = DateUtil.addDays(date, day_n)

            // newDate's toString text is parsed with the pattern "EEE MMM dd HH:mm:ss z yyyy",
            // reformatted as "dd MM yyyy", and each part is then split out zero-padded.
            val dateTimeDDMMYYYY = SimpleDateFormat("dd MM yyyy", Locale.US).format(SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US).parse(newDate.toString()))
            mDay = SimpleDateFormat("dd", Locale.US).format(SimpleDateFormat("dd MM yyyy", Locale.US).parse(dateTimeDDMMYYYY))
            mMonth = SimpleDateFormat("MM", Locale.US).format(SimpleDateFormat("dd MM yyyy", Locale.US).parse(dateTimeDDMMYYYY))
            mYear = SimpleDateFormat("yyyy", Locale.US).format(SimpleDateFormat("dd MM yyyy", Locale.US).parse(dateTimeDDMMYYYY))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

    }

    /**
     * Each arrow tap moves n by one and recomputes the shown date from the unchanged base date, so
     * taps add up: three left taps show the third day before the base.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.arrow_left -> n--
            R.id.arrow_right -> n++
        }


        // calendar starts from todayDay/todayMonth/todayYear, not from the last shown date, which
        // is why n has to hold the total offset.
        calendar(todayDay, todayMonth, todayYear, n)
        datepicker!!.text = mDay!!.toInt().toString() + " " + getString(TimeFormat.monthDef(mMonth!!.toInt())) + " " + mYear
        resultDisplay(tok)

    }

    /**
     * The date sent to the server and shown in datepicker, written by currentTime, calendar and
     * the date picker.
     */
    private var mDay: String? = ""
    private var mMonth: String? = ""
    private var mYear: String? = ""
    /**
     * Starts as "empty", so the penalty!! in the row builders has a value even before any football
     * or hockey branch has run.
     */
    private var penalty: String? = "empty"




    /**
     * Opens a dialog preset to the shown date. Integer.parseInt needs mDay, mMonth and mYear to
     * hold digits, and the month is passed zero-based by subtracting 1.
     */
    private fun datePickerMethod() {

        val datePickerDialog = DatePickerDialog(context!!, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->

            datepicker!!.text = dayOfMonth.toString() + " " + getString(TimeFormat.monthDef(monthOfYear + 1)) + " " + year

            mDay = dayOfMonth.toString()
            // DatePicker months are zero-based, hence the +1, and the result has no leading zero:
            // month index 2 gives "3".
            mMonth = (monthOfYear + 1).toString()
            mYear = year.toString()
            // The picked day becomes the new base with n reset to 0, so the arrows then step from
            // it.
            n = 0
            this@AllResults.todayDay = dayOfMonth.toString()
            this@AllResults.todayMonth = (monthOfYear + 1).toString()
            this@AllResults.todayYear = year.toString()
            resultDisplay(tok)
        }, Integer.parseInt(mYear), Integer.parseInt(mMonth) - 1, Integer.parseInt(mDay))
        datePickerDialog.show()
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {

    }


}
