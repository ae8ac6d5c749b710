/*
 * Shows a biathlon calendar one season at a time, with arrows to step between seasons.
 * onCreateView binds the views, attaches an adapter to the first season's list and starts a
 * background load. The AsyncTask fetches a JSON array of seasons over OkHttp and turns each stage
 * into a header row followed by its winners' rows, sorted into one list per season index.
 * onPostExecute then shows the season label and first season name and reveals the arrows. onClick
 * moves stageIndex with wraparound and swaps in an adapter over the matching list. The lists,
 * namesStage and year1 are written on the background thread and read on the UI thread only after
 * the task has finished.
 */
package quavatec.sportarena.biathlon

import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import quavatec.sportarena.C
import quavatec.sportarena.R
import quavatec.sportarena.TimeFormat
import quavatec.sportarena.WrapLM
import quavatec.sportarena.tournamentScreen.ListItemTable

import java.io.IOException

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONException

/**
 * Fragment that also handles both arrow clicks itself, telling them apart by view id in onClick.
 */
class BiathlonCalendar : Fragment(), View.OnClickListener {
    private lateinit var adapterBiathlon: BiathlonCalendarAdapter
    /**
     * End year of the season label, set in onPostExecute as year1 + 1.
     */
    private var year2: Int = 0
    private var year1: Int = 0
    private var year1String: String = ""
    private lateinit var arrowLeftBS: ImageView
    private lateinit var arrowRightBS: ImageView
    /**
     * One list per season position: index 1 goes to arrayBiathlonStage2, and so on up to index 9
     * in arrayBiathlonStage10.
     */
    private var arrayBiathlonStage2: java.util.ArrayList<ListItemTable> = java.util.ArrayList()
    private var arrayBiathlonStage3: java.util.ArrayList<ListItemTable> = java.util.ArrayList()
    private var arrayBiathlonStage4: java.util.ArrayList<ListItemTable> = java.util.ArrayList()
    private var arrayBiathlonStage5: java.util.ArrayList<ListItemTable> = java.util.ArrayList()
    private var arrayBiathlonStage6: java.util.ArrayList<ListItemTable> = java.util.ArrayList()
    private var arrayBiathlonStage7: java.util.ArrayList<ListItemTable> = java.util.ArrayList()
    private var arrayBiathlonStage8: java.util.ArrayList<ListItemTable> = java.util.ArrayList()
    private var arrayBiathlonStage9: java.util.ArrayList<ListItemTable> = java.util.ArrayList()
    private var arrayBiathlonStage10: java.util.ArrayList<ListItemTable> = java.util.ArrayList()
    /**
     * Season index 0; this is the list the first adapter holds, so it is only filled on the UI
     * thread.
     */
    private var arrayBiathlonStage1: java.util.ArrayList<ListItemTable> = java.util.ArrayList()
    /**
     * Value sent in the C.authorization request header.
     */
    private lateinit var tok: String
    private lateinit var ln: WrapLM
    /**
     * Season names in response order; an index here matches stageIndex and the list chosen for
     * that season.
     */
    private var namesStage: Array<String> = arrayOf()
    private lateinit var txtStageName: TextView
    private lateinit var txtBiathlonSeason: TextView
    /**
     * Zero-based index of the season on screen, moved by the arrows.
     */
    private var stageIndex: Int = 0
    private lateinit var rvBiathlonCalendar: RecyclerView
    /**
     * Last winner row built by the parser.
     */
    private lateinit var item: BiathlonCalendarData

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val V: View = inflater.inflate(R.layout.biathlon_calendar, container, false)

        // Built by joining three string resources in order.
        tok = this.resources.getString(R.string.sport) + this.resources.getString(R.string.arena) +
                this.resources.getString(R.string.com)

        rvBiathlonCalendar = V.findViewById(R.id.rvBiathlonCalendar)
        txtBiathlonSeason = V.findViewById(R.id.txtBiathlonSeason)
        txtStageName = V.findViewById(R.id.txtStageName)
        arrowRightBS = V.findViewById(R.id.arrow_right_BS)
        arrowLeftBS = V.findViewById(R.id.arrow_left_BS)
        // The arrows stay hidden until a load brings at least one season, so onClick never
        // indexes an empty namesStage.
        arrowRightBS.visibility = View.INVISIBLE
        arrowLeftBS.visibility = View.INVISIBLE
        arrowRightBS.setOnClickListener(this)
        arrowLeftBS.setOnClickListener(this)
        // Each new view gets empty lists before the adapter below captures arrayBiathlonStage1, so
        // the adapter holds the list the load will fill.
        arrayBiathlonStage1 = java.util.ArrayList()
        arrayBiathlonStage2 = java.util.ArrayList()
        arrayBiathlonStage3 = java.util.ArrayList()
        arrayBiathlonStage4 = java.util.ArrayList()
        arrayBiathlonStage5 = java.util.ArrayList()
        arrayBiathlonStage6 = java.util.ArrayList()
        arrayBiathlonStage7 = java.util.ArrayList()
        arrayBiathlonStage8 = java.util.ArrayList()
        arrayBiathlonStage9 = java.util.ArrayList()
        arrayBiathlonStage10 = java.util.ArrayList()

        ln = WrapLM(context!!)
        rvBiathlonCalendar.layoutManager = ln
        // The adapter holds this exact list, which onPostExecute fills later. The
        // notifyDataSetChanged in onPostExecute only shows the rows if this list is not
        // reassigned.
        adapterBiathlon = BiathlonCalendarAdapter(activity, arrayBiathlonStage1)
        rvBiathlonCalendar.adapter = adapterBiathlon

        // Started only after the adapter is attached, so onPostExecute has a list to fill and an
        // adapter to notify.
        biathlonCalendar(tok)
        return V
    }

    private fun biathlonCalendar(token: String) {
        object : AsyncTask<Int, Void, Void>() {
            // The first season's rows, which the attached adapter shows: gathered here in the
            // background and handed to arrayBiathlonStage1 in onPostExecute.
            val stage1 = java.util.ArrayList<ListItemTable>()

            /**
             * Runs off the main thread and fills stage1, the other seasons' lists, namesStage and
             * year1. onPostExecute then reads them on the UI thread after this returns.
             */
            protected override fun doInBackground(vararg params: Int?): Void? {

                // execute() below blocks, which is why the whole request runs in doInBackground.
                val client = OkHttpClient()
                val builder = Request.Builder()
                        .url(C.BIATHLON_CALENDAR_WITH_WINNERS_API)
                val request = builder.addHeader(C.authorization, token)
                        .build()

                try {
                    val response = client.newCall(request).execute()
                    val responseBody = response.body()
                    val res = responseBody!!.string()

                    // Expects a top-level array of season objects, each with a name and a stages
                    // array.
                    val jsonArray = JSONArray(res)
                    for (i in 0 until jsonArray.length()) {
                        val jsonObjectSeason = jsonArray.getJSONObject(i)
                        namesStage += jsonObjectSeason.getString("name")

                        val arrayStages = jsonObjectSeason.getJSONArray("stages")
                        for (j in 0 until arrayStages.length()) {
                            val data = BiathlonRaceData()
                            val stageJson = arrayStages.getJSONObject(j)

                            val name = stageJson.getString("name")
                            val date = stageJson.getString("start_date")
                            data.header = name
                            data.date = date

                            // each season's stages go to its own list
                            when (i) {
                                0 -> stage1.add(data)
                                1 -> arrayBiathlonStage2.add(data)
                                2 -> arrayBiathlonStage3.add(data)
                                3 -> arrayBiathlonStage4.add(data)
                                4 -> arrayBiathlonStage5.add(data)
                                5 -> arrayBiathlonStage6.add(data)
                                6 -> arrayBiathlonStage7.add(data)
                                7 -> arrayBiathlonStage8.add(data)
                                8 -> arrayBiathlonStage9.add(data)
                                9 -> arrayBiathlonStage10.add(data)
                            }

                            // Only a season's first stage sets the year: its start_date goes
                            // through TimeFormat.radarYear and is parsed as an integer.
                            if (j == 0) {
                                year1String = TimeFormat.radarYear(date)
                                year1 = Integer.valueOf(year1String)
                            }

                            // isNull is true for a missing key as well as a JSON null, so a stage
                            // with no winners adds only its header row.
                            if (!stageJson.isNull("winners")) {
                                val winnersArray = stageJson.getJSONArray("winners")

                                for (k in 0 until winnersArray.length()) {
                                    val winnerJson = winnersArray.getJSONObject(k)
                                    var id: String
                                    var logo: String
                                    val isCountry = winnerJson.getBoolean("is_country")
                                    // is_country picks the field set: true reads team_id and
                                    // logo_big, false reads player_id and photo_big.
                                    if (isCountry) {
                                        id = winnerJson.getString("team_id")
                                        logo = winnerJson.getString("logo_big")
                                    }
                                    else {
                                        id = winnerJson.getString("player_id")
                                        logo = winnerJson.getString("photo_big")
                                    }
                                    val pname = winnerJson.getString("name")
                                    val position = winnerJson.getString("position")
                                    item = BiathlonCalendarData(id, logo, pname, position)

                                    // Winner rows go into the same list right after their stage's
                                    // header, so a list reads header, winners, next header, and so
                                    // on.
                                    when (i) {
                                        0 -> stage1.add(item)
                                        1 -> arrayBiathlonStage2.add(item)
                                        2 -> arrayBiathlonStage3.add(item)
                                        3 -> arrayBiathlonStage4.add(item)
                                        4 -> arrayBiathlonStage5.add(item)
                                        5 -> arrayBiathlonStage6.add(item)
                                        6 -> arrayBiathlonStage7.add(item)
                                        7 -> arrayBiathlonStage8.add(item)
                                        8 -> arrayBiathlonStage9.add(item)
                                        9 -> arrayBiathlonStage10.add(item)
                                    }
                                }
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
                // The user has left the screen, or no season was parsed (an IO error, bad JSON or
                // an empty array): the screen stays as it was, its arrows hidden.
                if (view == null || namesStage.isEmpty()) return
                // For example, year1 = 2018 gives year2 = 2019 and a label ending in "2018/2019".
                year2 = year1 + 1
                txtBiathlonSeason.setText(context!!.resources.getString(R.string.txtCalendarBiathlonSeason) + " " + year1 +
                        "/" + year2)
                txtStageName.text = namesStage[0]
                // Copied into the list the adapter already holds, so notifyDataSetChanged shows
                // the new rows.
                arrayBiathlonStage1.addAll(stage1)
                adapterBiathlon.notifyDataSetChanged()
                arrowRightBS.visibility = View.VISIBLE
                arrowLeftBS.visibility = View.VISIBLE
            }
        }.execute()
    }

    override fun onClick(p0: View?) {
        // Only the two arrows are registered with this listener, so only their ids reach it.
        when (p0!!.id) {
            R.id.arrow_right_BS -> stageIndex++
            R.id.arrow_left_BS -> stageIndex--
        }

        // wrap around at both ends
        when (stageIndex) {
            // Example with three seasons: right from index 2 gives 3, which wraps to 0; left from
            // 0 gives -1, which wraps to 2.
            namesStage.size -> stageIndex = 0
            -1 -> stageIndex = namesStage.size - 1
        }

            txtStageName.text = namesStage[stageIndex]

            // A fresh adapter is built on every click over the chosen season's list; the lists
            // themselves stay as loaded.
            when (stageIndex) {
                0 -> adapterBiathlon = BiathlonCalendarAdapter(activity, arrayBiathlonStage1)
                1 -> adapterBiathlon = BiathlonCalendarAdapter(activity, arrayBiathlonStage2)
                2 -> adapterBiathlon = BiathlonCalendarAdapter(activity, arrayBiathlonStage3)
                3 -> adapterBiathlon = BiathlonCalendarAdapter(activity, arrayBiathlonStage4)
                4 -> adapterBiathlon = BiathlonCalendarAdapter(activity, arrayBiathlonStage5)
                5 -> adapterBiathlon = BiathlonCalendarAdapter(activity, arrayBiathlonStage6)
                6 -> adapterBiathlon = BiathlonCalendarAdapter(activity, arrayBiathlonStage7)
                7 -> adapterBiathlon = BiathlonCalendarAdapter(activity, arrayBiathlonStage8)
                8 -> adapterBiathlon = BiathlonCalendarAdapter(activity, arrayBiathlonStage9)
                9 -> adapterBiathlon = BiathlonCalendarAdapter(activity, arrayBiathlonStage10)
            }

        // Setting a new adapter makes the RecyclerView rebind every row from the chosen season's
        // list.
        rvBiathlonCalendar.adapter = adapterBiathlon
    }
}
