/*
 * Shows a tournament's standings. onCreateView reads the "tournament_id" argument and uses it to
 * pick a header layout, a toggle bar and an adapter, then starts one or more background loaders.
 * Each loader is an AsyncTask. Its doInBackground fetches JSON with OkHttp, sending the
 * resource-built token as the Authorization header, and parses rows into a local list. Its
 * onPostExecute then moves those rows into one of the fragment's list fields and notifies the
 * matching adapter. The adapters are built around those same list objects before any load
 * finishes, so the lists are filled in place and never swapped for new objects. onClick swaps the
 * RecyclerView's adapter between lists that are already built, and disables the pressed button to
 * mark the current view.
 */
package quavatec.sportarena.tournamentScreen

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout

import quavatec.sportarena.C
import quavatec.sportarena.R
import quavatec.sportarena.WrapLM
import quavatec.sportarena.results_screen.TablesAdapter
import quavatec.sportarena.results_screen.TablesData

import java.io.IOException
import java.text.DecimalFormat

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment is its own click listener, so every toggle button is registered with this and
 * onClick tells them apart by view id.
 */
class TourTables : Fragment(), View.OnClickListener {

    /**
     * The only list on screen; the branches in onCreateView and onClick change which adapter it
     * holds, never the view itself.
     */
    private var table: RecyclerView? = null
    /**
     * Holds the TeamData built for the current row. Loaders overwrite it from their background
     * threads for every row, and it is only read right after being set.
     */
    private var item: TeamData? = null
    // utils
    private var adapter: TablesAdapter? = null
    /**
     * Built only in the C.CLid, C.ELid, C.Libertadoresid and C.UPLid branches, around the
     * arrayList object that multiTableDisplay returns and later fills.
     */
    private var adapter2: MultiTableAdapter? = null
    /**
     * Starts on divisionList; onClick replaces it with a new instance wrapping generalList,
     * divisionList or conferenceList, and the NBA loader notifies whichever instance is current.
     */
    private var adapter3: MultiTableAdapterNBA? = null
    /**
     * Plays the same part as adapter3 for the NHL table; onClick rebuilds it whenever
     * tournamentsId is not C.NBAid.
     */
    private var adapter4: MultiTableAdapterNHL? = null
    private var adapter5: F1PilotsAdapter? = null  //pilots adapt
    private var adapter6: F1PilotsAdapter? = null  //team adapt
    private var adapter7: MultiTableAdapterNHL? = null  //Men
    private var adapter8: MultiTableAdapterNHL? = null  //Woman
    /**
     * The object for the current entry in f1PilotsDisplay: race_sub_team when that key is not
     * null, otherwise race_team.
     */
    private var race: JSONObject? = null
    /**
     * Assigned for each entry before it is read within the same loop pass: player_id when present,
     * else team_id.
     */
    private lateinit var pilot_id: String
    /**
     * Set per entry to photo_big when present, else logo_big.
     */
    private lateinit var pilot_photo: String
    //structure
    private var tablesData: ArrayList<TablesData>? = null
    /**
     * Entries that carry a country object and a non-empty position; adapter5 shows them.
     */
    private var pilotsList: ArrayList<F1PilotsData>? = null
    /**
     * Entries with no country object; adapter6 shows them, and both motorsport loads append here.
     */
    private var emptyPilotsList: ArrayList<F1PilotsData>? = null
    /**
     * Header and team items for the multi-table tournaments. multiTableDisplay hands back this
     * same object, so adapter2 sees what later loads put into it.
     */
    private var arrayList: ArrayList<ListItemTable>? = null
    /**
     * Filled only by the NBA and NHL loaders, from the table named "NBA" or "NHL".
     */
    private var generalList: ArrayList<ListItemTable>? = null
    /**
     * The list NBA and NHL show first, since adapter3 and adapter4 are created on it in
     * onCreateView.
     */
    private var divisionList: ArrayList<ListItemTable>? = null
    private var conferenceList: ArrayList<ListItemTable>? = null
    /**
     * Filled when multiTableDisplayOlympicHockey runs with 272; womanList takes the results for
     * any other id.
     */
    private var menList: ArrayList<ListItemTable>? = null
    private var womanList: ArrayList<ListItemTable>? = null
    /**
     * Holds the one header layout chosen per tournament; the motorsport branches hide it instead.
     */
    private var tableheader: RelativeLayout? = null
    private var bGeneral: Button? = null
    private var bConference: Button? = null
    private var bDivision: Button? = null
    private var bPilotsF1: Button? = null
    private var bTeamsF1: Button? = null
    private var bMen: Button? = null
    private var bWoman: Button? = null
    /**
     * Toggle bars for General/Conference/Division, Pilots/Teams and Men/Woman. All three start
     * hidden and each branch shows at most one.
     */
    private var pstNBANHL: RelativeLayout? = null
    private var pstMenWoman: RelativeLayout? = null
    private var pstF1: RelativeLayout? = null
    /**
     * Chooses the branch in onCreateView, forms part of the URL in tableDisplay, and decides in
     * onClick whether adapter3 or adapter4 is rebuilt.
     */
    private var tournamentsId: String? = null
    /**
     * Stays 0 unless a branch sets it. multiTableDisplay and the NBA and NHL loaders read it when
     * building the tables URL, so a branch sets it before starting them.
     */
    private var uniqueTournamentId: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        val view = inflater.inflate(R.layout.tour_tables, container, false)
        table = view.findViewById(R.id.rcTableTour) as RecyclerView
        pstNBANHL = view.findViewById(R.id.pstNBANHL) as RelativeLayout
        pstF1 = view.findViewById(R.id.pstF1) as RelativeLayout
        pstMenWoman = view.findViewById(R.id.pstMenWoman) as RelativeLayout
        pstNBANHL!!.visibility = View.GONE
        pstF1!!.visibility = View.GONE
        pstMenWoman!!.visibility = View.GONE
        table!!.isNestedScrollingEnabled = false
        //lists
        tablesData = ArrayList()
        pilotsList = ArrayList()
        emptyPilotsList = ArrayList()
        arrayList = ArrayList()

        generalList = ArrayList()
        divisionList = ArrayList()
        conferenceList = ArrayList()

        womanList = ArrayList()
        menList = ArrayList()
//Inflaters
        val inflater2: LayoutInflater = layoutInflater
        val general: View
        val nba: View
        val nhl: View
        val superliga: View
        general = inflater2.inflate(R.layout.tableheader_general, null, false)
        nba = inflater2.inflate(R.layout.tableheader_nba, null, false)
        nhl = inflater2.inflate(R.layout.tableheader_nhl, null, false)
        superliga = inflater2.inflate(R.layout.tableheader_superliga, null, false)


        tableheader = view.findViewById(R.id.table_header) as RelativeLayout

        bGeneral = view.findViewById(R.id.bGeneral) as Button
        bConference = view.findViewById(R.id.bConference) as Button
        bDivision = view.findViewById(R.id.bDivision) as Button
        bPilotsF1 = view.findViewById(R.id.bPilotsF1) as Button
        bTeamsF1 = view.findViewById(R.id.bTeamsF1) as Button
        bMen = view.findViewById(R.id.bMen) as Button
        bWoman = view.findViewById(R.id.bWoman) as Button

        // 2 Click on division (by default)
        bDivision!!.isEnabled = false
        // The button for the view shown first is disabled. bDivision matches adapter3 and adapter4
        // starting on divisionList, and bMen matches adapter7 being attached first. The motorsport
        // branches then flip bPilotsF1 and bTeamsF1 so that pilots show first.
        bTeamsF1!!.isEnabled = false
        bMen!!.isEnabled = false


        // All seven buttons go to onClick, which tells them apart by id.
        bGeneral!!.setOnClickListener(this)
        bConference!!.setOnClickListener(this)
        bDivision!!.setOnClickListener(this)
        bPilotsF1!!.setOnClickListener(this)
        bTeamsF1!!.setOnClickListener(this)
        bMen!!.setOnClickListener(this)
        bWoman!!.setOnClickListener(this)

        // arguments!! throws if the fragment was created without an arguments bundle. An id that
        // matches none of the named constants falls to the else branch.
        tournamentsId = arguments!!.getString("tournament_id")

        // Three string resources joined into the value sent as the Authorization header on every
        // request made here.
        val token = resources.getString(R.string.sport) + resources.getString(R.string.arena) + resources.getString(R.string.com)
        table!!.layoutManager = WrapLM(activity!!)

        // Built for every tournament, but attached to the table only in the Superliga and else
        // branches.
        adapter = TablesAdapter(activity!!, tablesData!!)

        when (tournamentsId) {
            C.CLid -> {
                tableheader!!.addView(general)
                // These four soccer-style branches differ only in the id put into the tables URL.
                // The id is set before multiTableDisplay runs because its doInBackground reads the
                // field.
                uniqueTournamentId = 7
                // multiTableDisplay returns arrayList at once, before its task runs, so adapter2
                // wraps the list that onPostExecute fills later. onPostExecute is posted to the
                // main thread and cannot run until onCreateView returns, by which time adapter2 is
                // assigned.
                adapter2 = MultiTableAdapter(activity!!, multiTableDisplay(token))
                // Starts a second task for the same URL. AsyncTask.execute queues tasks to run one
                // after another, so this task's result lands after the first.
                multiTableDisplay(token)
                table!!.adapter = adapter2
            }
            C.ELid -> {
                tableheader!!.addView(general)
                uniqueTournamentId = 679
                adapter2 = MultiTableAdapter(activity!!, multiTableDisplay(token))
                multiTableDisplay(token)
                table!!.adapter = adapter2
            }
            C.Libertadoresid -> {
                tableheader!!.addView(general)
                uniqueTournamentId = 384
                adapter2 = MultiTableAdapter(activity!!, multiTableDisplay(token))
                multiTableDisplay(token)
                table!!.adapter = adapter2
            }
            C.UPLid -> {
                tableheader!!.addView(general)
                uniqueTournamentId = 218
                adapter2 = MultiTableAdapter(activity!!, multiTableDisplay(token))
                multiTableDisplay(token)
                table!!.adapter = adapter2
            }
            C.Superligaid -> {
                // Superliga keeps uniqueTournamentId at 0 because tableDisplay builds its URL from
                // tournamentsId. tableDisplay also shifts the loss column for this id.
                tableheader!!.addView(superliga)
                tableDisplay(token)
                table!!.adapter = adapter
            }
            C.NBAid -> {
                tableheader!!.addView(nba)
                // The General/Conference/Division bar appears only for NBA and NHL. Division is
                // the starting view, matching the disabled bDivision.
                pstNBANHL!!.visibility = View.VISIBLE
                uniqueTournamentId = 132
                adapter3 = MultiTableAdapterNBA(activity!!, divisionList!!)
                multiTableDisplayNBA(token)
                table!!.adapter = adapter3
            }
            C.NHLid -> {
                tableheader!!.addView(nhl)
                pstNBANHL!!.visibility = View.VISIBLE
                uniqueTournamentId = 234
                // Same layout as the NBA branch, but NHL rows come from multiTableDisplayNHL with
                // its own column keys.
                adapter4 = MultiTableAdapterNHL(activity, divisionList)
                multiTableDisplayNHL(token)
                table!!.adapter = adapter4
            }
            C.F1id -> {
                // No column header for motorsport. Pilots are shown first, so bPilotsF1 is
                // disabled and bTeamsF1 enabled.
                tableheader!!.visibility = View.GONE
                pstF1!!.visibility = View.VISIBLE
                bPilotsF1!!.isEnabled = false
                bTeamsF1!!.isEnabled = true
                adapter5 = F1PilotsAdapter(activity!!, pilotsList!!, "f1")
                adapter6 = F1PilotsAdapter(activity!!, emptyPilotsList!!, "empty")
                // Both loads append to both lists. f1PilotsDisplay sorts entries by whether they
                // carry a country object, not by which API was called.
                f1PilotsDisplay(C.F1Pilots_API, token)
                f1PilotsDisplay(C.F1Teams_API, token)
                table!!.adapter = adapter5
            }
            C.MGid -> {
                tableheader!!.visibility = View.GONE
                pstF1!!.visibility = View.VISIBLE
                bPilotsF1!!.isEnabled = false
                bTeamsF1!!.isEnabled = true
                // Same as the F1 branch except for the "motogp" mode string and the two MotoGP
                // endpoints.
                adapter5 = F1PilotsAdapter(activity!!, pilotsList!!, "motogp")
                adapter6 = F1PilotsAdapter(activity!!, emptyPilotsList!!, "empty")
                f1PilotsDisplay(C.MGPPilots_API, token)
                f1PilotsDisplay(C.MGPTeams_API, token)
                table!!.adapter = adapter5
            }
            C.WRCid -> {
                // WRC keeps pstF1 hidden and never builds adapter6, so f1PilotsDisplay skips
                // notifying adapter6 when the api is C.WRCPilots_API.
                tableheader!!.visibility = View.GONE
                bPilotsF1!!.isEnabled = false
                bTeamsF1!!.isEnabled = true
                adapter5 = F1PilotsAdapter(activity!!, pilotsList!!, "wrc")
                f1PilotsDisplay(C.WRCPilots_API, token)
                table!!.adapter = adapter5
            }
            C.HockeyOlympicid -> {
                tableheader!!.addView(nhl)
                pstMenWoman!!.visibility = View.VISIBLE
                // Each call returns its target list at once: menList for 272, womanList for 273.
                // Each adapter therefore wraps the list its own task fills. The men's table is
                // attached first, matching the disabled bMen.
                adapter7 = MultiTableAdapterNHL(activity!!, multiTableDisplayOlympicHockey(272, token))
                adapter8 = MultiTableAdapterNHL(activity!!, multiTableDisplayOlympicHockey(273, token))
                table!!.adapter = adapter7
            }
            else -> {
                // Any other id gets the general header and the single-table load, like Superliga
                // but without the column shift.
                tableheader!!.addView(general)
                tableDisplay(token)
                table!!.adapter = adapter
            }
        }
        return view
    }

    /**
     * Loads one standings table from the tournaments endpoint for tournamentsId, one TablesData
     * per row with no group headers, and shows it through adapter.
     */
    private fun tableDisplay(token: String) {

        @SuppressLint("StaticFieldLeak")

        val task = object : AsyncTask<String, Void, Void?>() {
            // The table's rows, gathered in the background and handed to tablesData in
            // onPostExecute.
            val page = ArrayList<TablesData>()

            override fun doInBackground(vararg parameters: String): Void? {
                val client = OkHttpClient()
                val request = Request.Builder()
                        .url(C.TOURNAMENTS_API + tournamentsId + "/table")
                        .addHeader("Authorization", token)
                        .build()
                try {
                    // onPostExecute empties the list before handing the rows over, even when the
                    // request fails, so the table then stays empty rather than showing old rows.
                    val response = client.newCall(request).execute()
                    val json = JSONObject(response.body()!!.string())
                    val rows = json.getJSONArray("league_table_rows")
                    for (i in 0 until rows.length()) {
                        val row = rows.getJSONObject(i)

                        // Every key is read with getString or getJSONObject, so a missing key
                        // throws JSONException. The loop then stops, and the rows parsed so far
                        // stay in page and are shown.
                        var matches = row.getString("matches_total")
                        var win = row.getString("win_total")
                        var drawtotal = row.getString("draw_total")
                        var loss = row.getString("loss_total")
                        var goals = row.getString("goals_total")
                        var points = row.getString("points_total")
                        var position = row.getString("position_total")

                        val team = row.getJSONObject("team")

                        var name = team.getString("short_name")

                        var team_id = team.getString("team_id")


                        // For Superliga the loss total moves into the draw slot and the loss slot
                        // becomes empty. For example, draw "2" and loss "4" are stored as draw "4"
                        // and loss "".
                        if (C.Superligaid == tournamentsId) {
                            drawtotal = loss
                            loss = ""

                        }

                        // TablesData takes its values in this order, so the Superliga swap above
                        // changes only which value lands in which column.
                        val tableData = TablesData(matches, win, drawtotal, loss, goals, points, position, name, team_id)
                        page.add(tableData)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                tablesData!!.clear()
                tablesData!!.addAll(page)
                adapter!!.notifyDataSetChanged()
            }
        }
        task.execute(tournamentsId)
    }

    /**
     * Loads every table for uniqueTournamentId into arrayList. Each table contributes a GroupData
     * header item followed by one TeamData per row, in response order. The method returns
     * arrayList right away, before the task has run.
     */
    private fun multiTableDisplay(token: String): ArrayList<ListItemTable>? {

        @SuppressLint("StaticFieldLeak")


        val task = object : AsyncTask<String, Void, Void?>() {
            // The tables' rows, gathered in the background and handed to arrayList in onPostExecute.
            val page = ArrayList<ListItemTable>()
            // Set once the response parses; only then does the load replace the list.
            var loaded = false

            override fun doInBackground(vararg parameters: String): Void? {
                val client = OkHttpClient()
                val request = Request.Builder()
                        .url(C.UNIQUETOURNAMENT_API + uniqueTournamentId + "/tables")
                        .addHeader("Authorization", token)
                        .build()
                try {
                    val response = client.newCall(request).execute()
                    val jsonArray = JSONArray(response.body()!!.string())
                    // Set right after the top-level array parses. A JSONException later in the
                    // loop still lets the partial rows replace the list, while a failed request or
                    // an unparsable body leaves the earlier contents in place.
                    loaded = true
                    for (i in 0 until jsonArray.length()) {
                        val json = jsonArray.getJSONObject(i)

                        val tableName: String = json.getString("table_name")
                        val tournamentTitle: String = json.getString("tournament_name")



                        // The result is a flat list such as [header A, team, team, header B, team,
                        // ...], where each GroupData marks where a table starts.
                        val groupData = GroupData()
                        groupData.header = tableName

                        page.add(groupData)


                        val rows = json.getJSONArray("league_table_rows")
                        for (j in 0 until rows.length()) {
                            val row = rows.getJSONObject(j)

                            val match = row.getString("matches_total")
                            val win = row.getString("win_total")
                            val draw = row.getString("draw_total")
                            val loss = row.getString("loss_total")
                            val goals = row.getString("goals_total")
                            val point = row.getString("points_total")
                            val position = row.getString("position_total")
                            val team = row.getJSONObject("team")

                            val team_id = team.getString("team_id")
                            val nameTeam = team.getString("short_name")
                            val image = team.getString("logo_small")

                            // tournamentTitle comes from the enclosing table object, so every row
                            // of one table carries the same title.
                            item = TeamData(team_id, nameTeam, image, match, win, draw, loss, goals, point, position, tournamentTitle)
                            page.add(item!!)


                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                // Each load replaces the list, so the second of the two fetches shows the same rows.
                if (loaded) arrayList!!.clear()
                arrayList!!.addAll(page)
                adapter2!!.notifyDataSetChanged()

            }
        }
        task.execute()
        // Returned before the task finishes; callers hand this object to an adapter and rely on
        // onPostExecute filling it in place.
        return arrayList

    }

    /**
     * Loads every NBA table for uniqueTournamentId and sorts each one into the general, conference
     * or division list by its table_name.
     */
    private fun multiTableDisplayNBA(token: String) {

        @SuppressLint("StaticFieldLeak")


        val task = object : AsyncTask<String, Void, Void?>() {
            // The tables' rows, gathered in the background and added to generalList,
            // conferenceList and divisionList in onPostExecute.
            val general = ArrayList<ListItemTable>()
            val conference = ArrayList<ListItemTable>()
            val division = ArrayList<ListItemTable>()

            override fun doInBackground(vararg parameters: String): Void? {
                val client = OkHttpClient()
                Log.i(C.t, C.UNIQUETOURNAMENT_API + uniqueTournamentId + "/tables")
                val request = Request.Builder()
                        .url(C.UNIQUETOURNAMENT_API + uniqueTournamentId + "/tables")
                        .addHeader("Authorization", token)
                        .build()
                try {
                    val response = client.newCall(request).execute()
                    val jsonArray = JSONArray(response.body()!!.string())
                    arrayList!!.clear()
                    for (i in 0 until jsonArray.length()) {
                        val json = jsonArray.getJSONObject(i)

                        val group: String = json.getString("table_name")
                        // Maps each English table name to a Russian header. "NBA" gets an empty
                        // header, and any other name is kept as it came.
                        val tableName = when (group) {
                            "Western Conference" -> "Западная конференция"
                            "NBA" -> ""
                            "Northwest Division" -> "Северо-западный дивизион"
                            "Southeast Division" -> "Юго-восточный дивизион"
                            "Central Division" -> "Центральный дивизион"
                            "Eastern Conference" -> "Восточная конференция"
                            "Pacific Division" -> "Тихоокеанский дивизион"
                            "Southwest Division" -> "Юго-западный дивизион"
                            "Atlantic Division" -> "Атлантический дивизион"
                            else -> group
                        }

                        val tournamentTitle: String = json.getString("tournament_name")

                        val groupData = GroupData()
                        groupData.header = tableName


                        // A table whose name matches none of these groups is dropped, header and
                        // rows alike, because the same check routes its rows below.
                        when (group) {
                            "NBA" -> general.add(groupData)

                            "Western Conference", "Eastern Conference" -> conference.add(groupData)

                            "Southeast Division", "Northwest Division", "Pacific Division", "Central Division", "Atlantic Division", "Southwest Division" -> division.add(groupData)

                        }


                        val rows = json.getJSONArray("league_table_rows")
                        for (j in 0 until rows.length()) {
                            val row = rows.getJSONObject(j)

                            val match = row.getString("matches_total")
                            // Basketball rows use the league_ totals for wins and losses, and the
                            // draw slot is null.
                            val win = row.getString("league_win_total")
                            val draw = null
                            val loss = row.getString("league_loss_total")
                            // Last-ten record as text, e.g. league_win_last10 7 and
                            // league_loss_last10 3 give "7 - 3".
                            val goals = row.getString("league_win_last10") + " - " + row.getString("league_loss_last10")
                            // Win share shown as a percentage with one decimal. For example, 0.625
                            // becomes 62.5 and then "62.5", and 0 becomes "0.0". DecimalFormat
                            // follows the default locale, so the separator may be a comma.
                            val point = DecimalFormat("#0.0").format(row.getDouble("league_pct_total") * 100)
                            val position = row.getString("position_total")
                            val team = row.getJSONObject("team")

                            val team_id = team.getString("team_id")
                            val nameTeam = team.getString("short_name")
                            val image = team.getString("logo_small")

                            item = TeamData(team_id, nameTeam, image, match, win, draw, loss, goals, point, position, tournamentTitle)

                            when (group) {
                                "NBA" -> general.add(item!!)

                                "Western Conference", "Eastern Conference" -> conference.add(item!!)

                                "Southeast Division", "Northwest Division", "Pacific Division", "Central Division", "Atlantic Division", "Southwest Division" -> division.add(item!!)

                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return null
            }

            // Appends without clearing. That is enough because onCreateView creates these lists
            // fresh and starts this loader once per view.
            override fun onPostExecute(aVoid: Void?) {
                generalList!!.addAll(general)
                conferenceList!!.addAll(conference)
                divisionList!!.addAll(division)
                // Only adapter3 is notified. Whatever list it currently wraps, the filled lists
                // are the same objects that any later onClick adapter will wrap.
                adapter3!!.notifyDataSetChanged()
            }
        }
        task.execute()
    }

    /**
     * Loads every NHL table for uniqueTournamentId and sorts each one into the general, conference
     * or division list, as the NBA loader does, but with hockey columns.
     */
    private fun multiTableDisplayNHL(token: String) {

        @SuppressLint("StaticFieldLeak")


        val task = object : AsyncTask<String, Void, Void?>() {
            // The tables' rows, gathered in the background and added to generalList,
            // conferenceList and divisionList in onPostExecute.
            val general = ArrayList<ListItemTable>()
            val conference = ArrayList<ListItemTable>()
            val division = ArrayList<ListItemTable>()

            override fun doInBackground(vararg parameters: String): Void? {
                val client = OkHttpClient()
                Log.i(C.t, C.UNIQUETOURNAMENT_API + uniqueTournamentId + "/tables")
                val request = Request.Builder()
                        .url(C.UNIQUETOURNAMENT_API + uniqueTournamentId + "/tables")
                        .addHeader("Authorization", token)
                        .build()
                try {
                    val response = client.newCall(request).execute()
                    val jsonArray = JSONArray(response.body()!!.string())
                    arrayList!!.clear()
                    for (i in 0 until jsonArray.length()) {
                        val json = jsonArray.getJSONObject(i)

                        val group: String = json.getString("table_name")
                        // Same scheme as the NBA mapping, with the four NHL division names; "NHL"
                        // gets an empty header.
                        val tableName = when (group) {
                            "Western Conference" -> "Западная конференция"
                            "NHL" -> ""
                            "Metropolitan Division" -> "Столичный дивизион"
                            "Central Division" -> "Центральный дивизион"
                            "Eastern Conference" -> "Восточная конференция"
                            "Pacific Division" -> "Тихоокеанский дивизион"
                            "Atlantic Division" -> "Атлантический дивизион"
                            else -> group
                        }

                        val tournamentTitle: String = json.getString("tournament_name")

                        val groupData = GroupData()
                        groupData.header = tableName
                        // A table named outside these lists is dropped entirely, since its rows
                        // are routed by the same names.
                        when (group) {
                            "NHL" -> general.add(groupData)

                            "Western Conference", "Eastern Conference" -> conference.add(groupData)

                            "Pacific Division", "Metropolitan Division", "Central Division", "Atlantic Division" -> division.add(groupData)

                        }


                        val rows = json.getJSONArray("league_table_rows")
                        for (j in 0 until rows.length()) {
                            val row = rows.getJSONObject(j)

                            val match = row.getString("league_matches_total")
                            val win = row.getString("league_win_total")
                            val draw = row.getString("league_loss_over_time_total")  //OTL
                            // The loss slot holds league_loss_not_total, while the draw slot above
                            // holds overtime losses.
                            val loss = row.getString("league_loss_not_total")
                            // Goals for and against joined with a colon, e.g. 250 and 210 give
                            // "250:210".
                            val goals = row.getString("league_goals_for_total") + ":" + row.getString("league_goals_against_total")
                            val point = row.getString("league_points_total")
                            val position = row.getString("position_total")
                            val team = row.getJSONObject("team")

                            val team_id = team.getString("team_id")
                            val nameTeam = team.getString("short_name")
                            val image = team.getString("logo_small")

                            item = TeamData(team_id, nameTeam, image, match, win, draw, loss, goals, point, position, tournamentTitle)

                            when (group) {
                                "NHL" -> general.add(item!!)

                                "Western Conference", "Eastern Conference" -> conference.add(item!!)

                                "Pacific Division", "Metropolitan Division", "Central Division", "Atlantic Division" -> division.add(item!!)

                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                generalList!!.addAll(general)
                conferenceList!!.addAll(conference)
                divisionList!!.addAll(division)
                adapter4!!.notifyDataSetChanged()
            }
        }
        task.execute()
    }

    /**
     * Loads one motorsport standings list from api. It splits the entries between pilots and empty
     * by whether they carry a country object, and appends both to the fragment's lists.
     */
    private fun f1PilotsDisplay(api: String, token: String) {

        @SuppressLint("StaticFieldLeak")


        val task = object : AsyncTask<String, Void, Void?>() {
            // The entries, gathered in the background and added to pilotsList and emptyPilotsList
            // in onPostExecute.
            val pilots = ArrayList<F1PilotsData>()
            val empty = ArrayList<F1PilotsData>()

            override fun doInBackground(vararg parameters: String): Void? {
                val client = OkHttpClient()
                val request = Request.Builder()
                        .url(api)
                        .addHeader("Authorization", token)
                        .build()

                try {
                    val response = client.newCall(request).execute()
                    val jsonArray: JSONArray

                    jsonArray = JSONArray(response.body()!!.string())
                    for (i in 0 until jsonArray.length()) {
                        val json = jsonArray.getJSONObject(i)

                        val points = json.getString("points")
                        val position = json.getString("position")

                        // The sub-team object is preferred when its key is present and not null.
                        // When both keys are absent, getJSONObject throws and the rest of the list
                        // is skipped.
                        race = if (!json.isNull("race_sub_team")) {
                            json.getJSONObject("race_sub_team")
                        } else {
                            json.getJSONObject("race_team")
                        }

                        // Each field falls back in turn: player_id, else team_id; photo_big, else
                        // logo_big. So an entry without a player still gets an id and an image.
                        pilot_id = if (!race!!.isNull("player_id")) {
                            race!!.getString("player_id")
                        } else {
                            race!!.getString("team_id")
                        }

                        val name = race!!.getString("name")

                        pilot_photo = if (!race!!.isNull("photo_big")) {
                            race!!.getString("photo_big")
                        } else {
                            race!!.getString("logo_big")
                        }


                        // An entry with a country object is kept with that country's flag_40, but
                        // only when position is not an empty string. An entry without one goes to
                        // empty, with the text "null" as its flag.
                        if (!race!!.isNull("country")) {
                            val country = race!!.getJSONObject("country")
                            val flag = country.getString("flag_40")
                            if (position != "") {
                                val f1PilotsData = F1PilotsData(points, position, pilot_id, name, pilot_photo, flag)
                                pilots.add(f1PilotsData)
                            }
                        } else {
                            val f1PilotsData = F1PilotsData(points, position, pilot_id, name, pilot_photo, "null")
                            empty.add(f1PilotsData)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                // Appends, so for F1 and MotoGP the two loads' entries pile up in both lists, in
                // the order the tasks finish.
                pilotsList!!.addAll(pilots)
                emptyPilotsList!!.addAll(empty)
                adapter5!!.notifyDataSetChanged()
                // adapter6 exists only in the F1 and MotoGP branches, so the WRC load must not
                // touch it.
                if (api != C.WRCPilots_API) {
                    adapter6!!.notifyDataSetChanged()
                }
            }
        }
        task.execute()
    }

    /**
     * The uniqueTournamentId parameter shadows the field, so the URL and the men/women choice use
     * the value passed in, not the field, which this branch never sets.
     */
    private fun multiTableDisplayOlympicHockey(uniqueTournamentId: Int, token: String): ArrayList<ListItemTable>? {

        @SuppressLint("StaticFieldLeak")


        val task = object : AsyncTask<String, Void, Void?>() {
            // The table's rows, gathered in the background and added to menList or womanList in
            // onPostExecute.
            val page = ArrayList<ListItemTable>()

            override fun doInBackground(vararg parameters: String): Void? {
                val client = OkHttpClient()
                val request = Request.Builder()
                        .url(C.UNIQUETOURNAMENT_API + uniqueTournamentId + "/tables")
                        .addHeader("Authorization", token)
                        .build()
                try {
                    val response = client.newCall(request).execute()
                    val jsonArray = JSONArray(response.body()!!.string())
                    arrayList!!.clear()
                    for (i in 0 until jsonArray.length()) {
                        val json = jsonArray.getJSONObject(i)

                        val tableName: String = json.getString("table_name")

                        val tournamentTitle: String = json.getString("tournament_name")


                        // The list has the same shape as in multiTableDisplay: a GroupData header,
                        // then that table's TeamData rows.
                        val groupData = GroupData()
                        groupData.header = tableName
                        page.add(groupData)

                        val rows = json.getJSONArray("league_table_rows")
                        for (j in 0 until rows.length()) {
                            val row = rows.getJSONObject(j)

                            val match = row.getString("matches_total")
                            val win = row.getString("win_total")
                            val loss = row.getString("loss_total")
                            val goals = row.getString("goals_total")
                            val point = row.getString("points_total")
                            val position = row.getString("position_total")
                            val team = row.getJSONObject("team")

                            val team_id = team.getString("team_id")
                            val nameTeam = team.getString("short_name")
                            val image = team.getString("logo_small")

                            // Olympic rows have no draw column; the draw slot is always the empty
                            // string.
                            item = TeamData(team_id, nameTeam, image, match, win, "", loss, goals, point, position, tournamentTitle)
                            page.add(item!!)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                // 272 fills menList and refreshes adapter7. Any other id fills womanList and
                // refreshes adapter8, matching the list returned below.
                if (uniqueTournamentId == 272) {
                    menList!!.addAll(page)
                    adapter7!!.notifyDataSetChanged()
                } else {
                    womanList!!.addAll(page)
                    adapter8!!.notifyDataSetChanged()
                }

            }
        }
        task.execute()
        // Returns the target list before the task runs, so the caller's adapter wraps the very
        // object that onPostExecute appends to.
        return if (uniqueTournamentId == 272) {
            menList
        } else {
            womanList
        }
    }

    /**
     * Each toggle button disables itself and enables its siblings, so the disabled button marks
     * the current view. The final when then attaches the adapter for NBA or NHL.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.bGeneral -> {
                bDivision!!.isEnabled = true
                bConference!!.isEnabled = true
                bGeneral!!.isEnabled = false


                // These three buttons sit in pstNBANHL, which is visible only for NBA and NHL. So
                // any id other than C.NBAid here means NHL.
                if (tournamentsId == C.NBAid) {
                    // A new adapter wraps the same list object. A load still finishing later fills
                    // that list and notifies adapter3, which now refers to this new instance.
                    adapter3 = MultiTableAdapterNBA(activity, generalList)
                } else {
                    adapter4 = MultiTableAdapterNHL(activity, generalList)
                }
            }
            R.id.bDivision -> {
                bDivision!!.isEnabled = false
                bConference!!.isEnabled = true
                bGeneral!!.isEnabled = true

                if (tournamentsId == C.NBAid) {
                    adapter3 = MultiTableAdapterNBA(activity, divisionList)
                } else {
                    adapter4 = MultiTableAdapterNHL(activity, divisionList)
                }
            }
            R.id.bConference -> {
                bDivision!!.isEnabled = true
                bConference!!.isEnabled = false
                bGeneral!!.isEnabled = true

                if (tournamentsId == C.NBAid) {
                    adapter3 = MultiTableAdapterNBA(activity, conferenceList)
                } else {
                    adapter4 = MultiTableAdapterNHL(activity, conferenceList)
                }
            }
            // Pilots and teams switch between the two adapters built in onCreateView without
            // reloading. The lists they wrap keep growing as each load finishes.
            R.id.bPilotsF1 -> {

                bPilotsF1!!.isEnabled = false
                bTeamsF1!!.isEnabled = true
                table!!.adapter = adapter5
            }
            R.id.bTeamsF1 -> {

                bPilotsF1!!.isEnabled = true
                bTeamsF1!!.isEnabled = false
                table!!.adapter = adapter6
            }
            // Men and women switch between adapter7 and adapter8, both built in the
            // HockeyOlympicid branch.
            R.id.bMen -> {
                bWoman!!.isEnabled = true
                bMen!!.isEnabled = false

                table!!.adapter = adapter7
            }
            R.id.bWoman -> {
                bWoman!!.isEnabled = false
                bMen!!.isEnabled = true

                table!!.adapter = adapter8
            }
        }
        // Runs after every click. For NBA and NHL it attaches the adapter just rebuilt above;
        // other ids keep the adapter the first when set.
        when (tournamentsId) {
            C.NBAid -> table!!.adapter = adapter3
            C.NHLid -> table!!.adapter = adapter4
        }
    }
}
