/*
 * Shows a biathlon ranking table in a fragment. Button presses set the gender and discipline
 * fields. BiathlonRankingDisplay fetches the matching table and parses its rows in a background
 * task, and onPostExecute swaps those rows into the list the adapter shares, sets the title and
 * shows the nodata view when no rows came back. In each button group the pressed button is
 * disabled after the group is re-enabled, so the disabled buttons mark the current choice.
 * onCreateView must run first, because every other method dereferences the views and the list it
 * assigns.
 */
package quavatec.sportarena.rankings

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
import android.widget.TextView

import quavatec.sportarena.C
import quavatec.sportarena.R
import quavatec.sportarena.WrapLM

import java.io.IOException
import java.text.ParseException
import java.util.ArrayList

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

class BiathlonTable : Fragment(), View.OnClickListener {
    private var biathlon_table: RelativeLayout? = null // Наш главный layout для списка
    private var biathlonranking: RecyclerView? = null // наш список
    private var adapterBiathlon: BiathlonRankingAdapter? = null
    /**
     * The adapter holds this same instance, so it is only cleared and refilled and never replaced;
     * otherwise notifyDataSetChanged would redraw a stale list.
     */
    private var biathlon_ranking_data: ArrayList<BiathlonRankingData>? = null
    /**
     * Inflated without a parent, so onPostExecute can add it to biathlon_table and remove it again
     * on each load.
     */
    private var nodata: View? = null // чтобы получить доступ к внешнему виду nodata
    private var ln: WrapLM? = null // для LinearLayoutManager
    /**
     * Built in onCreateView by joining three string resources, then sent unchanged as the
     * request's Authorization header.
     */
    private var tok: String? = null //значение токена
    /**
     * gender and discipline hold the current selection and become path segments of the request
     * URL; their defaults match the men and general buttons that onCreateView disables.
     */
    private var gender = "men"
    private var discipline = "wc"
    // textView
    private var txtTitleBiathlonTable: TextView? = null
    // buttons
    private var b_biathlon_men: Button? = null
    private var b_biathlon_women: Button? = null
    private var b_biathlon_mixed: Button? = null
    private var b_biathlon_general: Button? = null
    private var b_biathlon_individual: Button? = null
    private var b_biathlon_sprint: Button? = null
    private var b_biathlon_massstart: Button? = null
    private var b_biathlon_pursuit: Button? = null
    private var b_biathlon_relay: Button? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.biathlon_table, container, false)
        tok = resources.getString(R.string.sport) + resources.getString(R.string.arena) + resources.getString(R.string.com)
        biathlon_table = rootView.findViewById(R.id.biathlon_table)
        biathlonranking = rootView.findViewById(R.id.rcBiathlonTable)
        val inflaterNodata = layoutInflater
        nodata = inflaterNodata.inflate(R.layout.nodata, null, false)
        biathlon_ranking_data = ArrayList()
        ln = WrapLM(context!!)
        biathlonranking!!.setLayoutManager(ln)
        // textView
        txtTitleBiathlonTable = rootView.findViewById(R.id.txtTitleBiathlonTable)
        // button
        b_biathlon_men = rootView.findViewById(R.id.b_biathlon_men)
        b_biathlon_women = rootView.findViewById(R.id.b_biathlon_women)
        b_biathlon_mixed = rootView.findViewById(R.id.b_biathlon_mixed)
        b_biathlon_general = rootView.findViewById(R.id.b_biathlon_general)
        b_biathlon_individual = rootView.findViewById(R.id.b_biathlon_individual)
        b_biathlon_sprint = rootView.findViewById(R.id.b_biathlon_sprint)
        b_biathlon_massstart = rootView.findViewById(R.id.b_biathlon_massstart)
        b_biathlon_pursuit = rootView.findViewById(R.id.b_biathlon_pursuit)
        b_biathlon_relay = rootView.findViewById(R.id.b_biathlon_relay)
        // обрабока кнопок
        b_biathlon_men!!.setOnClickListener(this)
        b_biathlon_women!!.setOnClickListener(this)
        b_biathlon_mixed!!.setOnClickListener(this)
        b_biathlon_general!!.setOnClickListener(this)
        b_biathlon_individual!!.setOnClickListener(this)
        b_biathlon_sprint!!.setOnClickListener(this)
        b_biathlon_massstart!!.setOnClickListener(this)
        b_biathlon_pursuit!!.setOnClickListener(this)
        b_biathlon_relay!!.setOnClickListener(this)
        // Enabling both groups and then disabling men and general makes the buttons show the
        // default selection before the first load.
        gender_true()
        b_biathlon_men!!.setEnabled(false)
        discipline_true()
        b_biathlon_general!!.setEnabled(false)
        // The adapter starts on the empty list; the first BiathlonRankingDisplay call fills it
        // when its task finishes.
        adapterBiathlon = BiathlonRankingAdapter(activity, biathlon_ranking_data!!)
        biathlonranking!!.setAdapter(adapterBiathlon)
        BiathlonRankingDisplay(gender, discipline, tok!!)
        return rootView
    }
    /**
     * The token parameter receives tok and is used only as the Authorization header value.
     */
    private fun BiathlonRankingDisplay(gender: String, discipline: String, token: String) {
        // For example, gender "women" and discipline "sprint" give C.BIATHLON_API followed by
        // "women/table/sprint?order=desc&count=100&size=short".
        Log.i(C.t, "API: " + C.BIATHLON_API + gender + "/table/" + discipline + "?order=desc&count=100&size=short")
        // Each call starts its own task, and each task overwrites the shared list when it
        // finishes.
        object : AsyncTask<Int, Void, Void>() {
            // The rows of this selection; onPostExecute puts them in place of the previous ones.
            val page = ArrayList<BiathlonRankingData>()

            override fun doInBackground(vararg params: Int?): Void? {
                val okHttpClient = OkHttpClient()
                val request = Request.Builder().url(C.BIATHLON_API + gender + "/table/" + discipline + "?order=desc&count=100&size=short").addHeader("Authorization", token).build()
                try {
                    // execute() blocks until the response arrives, which is why it runs here on
                    // the background thread and not in onPostExecute.
                    val response = okHttpClient.newCall(request).execute()
                    val body = response.body()
                    val responseBody = body!!.string()
                    val jsonObject = JSONObject(responseBody)
                    val tableRows = jsonObject.getJSONArray("table_rows")
                    val count = tableRows.length() //количество строк таблицы
                    // Rows are read in the order the server sent them; with order=desc the list
                    // shows them in that same order.
                    for (i in 0 until count) {
                        val jsonObjectTR = tableRows.getJSONObject(i)
                        val points = jsonObjectTR.getString("points")
                        val position = jsonObjectTR.getString("position")
                        val player = jsonObjectTR.getJSONObject("player")
                        val idplayer = player.getString("player_id")
                        val nameplayer = player.getString("name")
                        val country = player.getJSONObject("country")
                        val idcountry = country.getString("country_id")
                        val namecountry = country.getString("name")
                        val flag = country.getString("flag_40")
                            // A JSON null comes back from getString as the text "null", so rows
                            // with no position are dropped, and the table can hold fewer rows than
                            // the 100 requested.
                            if (position != "null") {
                                val rankingRow = BiathlonRankingData(points, position, idplayer, nameplayer, idcountry, namecountry, flag)
                                page.add(rankingRow)
                            }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (myException: ParseException) {
                    myException.printStackTrace()
                }
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                // The screen was left before the table loaded.
                if (view == null) return
                biathlon_ranking_data!!.clear()
                biathlon_ranking_data!!.addAll(page)
                adapterBiathlon!!.notifyDataSetChanged()
                // The title uses this call's parameters and not the fields, so the mixed button's
                // "mixed_relay" selects the mixed title even though the discipline field holds
                // "wc".
                txtTitleBiathlonTable!!.text = setTitleBiathlonTable(gender,discipline)
                // The view is removed first so it is never added twice: removing a view that is
                // not a child does nothing, but adding a view that already has a parent throws.
                biathlon_table!!.removeView(nodata)
                if (biathlon_ranking_data!!.isEmpty()) {
                    biathlon_table!!.addView(nodata)
                }
            }
        }.execute()
    }
    /**
     * Maps a gender and discipline to a title. For example, ("women", "pursuit") gives the women
     * string, then ". ", then the pursuit string. A gender other than "men" or "women" falls back
     * to the men string, and an unknown discipline falls back to the general-season string.
     */
    fun setTitleBiathlonTable(gender1: String?, discipline1: String?): String {
        var titleGender = resources.getString(R.string.txtMen)
        var titleDiscipline = resources.getString(R.string.txtGeneralTableSeason)
        if (gender1=="men") {
            titleGender = resources.getString(R.string.txtMen)
        } else if (gender1=="women") {
            titleGender = resources.getString(R.string.txtWomen)
        }
        when (discipline1) {

            "mass_start" -> {
                titleDiscipline = resources.getString(R.string.txtMSTableSeason)
            }
            "wc" -> {
                titleDiscipline = resources.getString(R.string.txtGeneralTableSeason)
            }
            "relay" -> {
                titleDiscipline = resources.getString(R.string.txtRelayTableSeason)
            }
            "individual" -> {
                titleDiscipline = resources.getString(R.string.txtIndividualTableSeason)
            }
            "sprint" -> {
                titleDiscipline = resources.getString(R.string.txtSprintTableSeason)
            }
            "pursuit" -> {
                titleDiscipline = resources.getString(R.string.txtPursuitTableSeason)
            }
        }
        // "mixed_relay" returns the mixed title alone and ignores the gender.
        return when (discipline1) {
            "mixed_relay" -> resources.getString(R.string.txtMixedTableSeason)
            else -> titleGender+ ". " + titleDiscipline
        }
    }
    /**
     * A gender press resets the discipline to "wc" and re-enables the discipline group. A
     * discipline press keeps the current gender and only changes which discipline button is
     * disabled.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.b_biathlon_men -> {
                gender = "men"
                discipline = "wc"
                gender_true()
                b_biathlon_men!!.setEnabled(false)
                discipline_true()
                b_biathlon_general!!.setEnabled(false)
                BiathlonRankingDisplay(gender, discipline, tok!!)
            }
            R.id.b_biathlon_women -> {
                gender = "women"
                discipline = "wc"
                gender_true()
                b_biathlon_women!!.setEnabled(false)
                discipline_true()
                b_biathlon_general!!.setEnabled(false)
                BiathlonRankingDisplay(gender, discipline, tok!!)
            }
            R.id.b_biathlon_mixed -> {
                // Mixed has no discipline choice, so the fields are reset to men and wc. A men or
                // women press loads the general table too, which matches the general button it
                // disables.
                gender = "men"
                discipline = "wc"
                gender_true()
                b_biathlon_mixed!!.setEnabled(false)
                discipline_false()
                BiathlonRankingDisplay(gender, "mixed_relay", tok!!)
            }
            // After a mixed press the gender field is "men", so the discipline buttons would load
            // men's tables, but they stay disabled until a men or women press calls
            // discipline_true.
            R.id.b_biathlon_general -> {
                discipline = "wc"
                discipline_true()
                b_biathlon_general!!.setEnabled(false)
                BiathlonRankingDisplay(gender, discipline, tok!!)
            }
            R.id.b_biathlon_individual -> {
                discipline = "individual"
                discipline_true()
                b_biathlon_individual!!.setEnabled(false)
                BiathlonRankingDisplay(gender, discipline, tok!!)
            }
            R.id.b_biathlon_sprint -> {
                discipline = "sprint"
                discipline_true()
                b_biathlon_sprint!!.setEnabled(false)
                BiathlonRankingDisplay(gender, discipline, tok!!)
            }
            R.id.b_biathlon_massstart -> {
                discipline = "mass_start"
                discipline_true()
                b_biathlon_massstart!!.setEnabled(false)
                BiathlonRankingDisplay(gender, discipline, tok!!)
            }
            R.id.b_biathlon_pursuit -> {
                discipline = "pursuit"
                discipline_true()
                b_biathlon_pursuit!!.setEnabled(false)
                BiathlonRankingDisplay(gender, discipline, tok!!)
            }
            R.id.b_biathlon_relay -> {
                discipline = "relay"
                discipline_true()
                b_biathlon_relay!!.setEnabled(false)
                BiathlonRankingDisplay(gender, discipline, tok!!)
            }
        }
    }
    /**
     * Re-enables the whole discipline group so the caller can then disable only the selected
     * button.
     */
    fun discipline_true() {
        b_biathlon_general!!.setEnabled(true)
        b_biathlon_individual!!.setEnabled(true)
        b_biathlon_sprint!!.setEnabled(true)
        b_biathlon_massstart!!.setEnabled(true)
        b_biathlon_pursuit!!.setEnabled(true)
        b_biathlon_relay!!.setEnabled(true)
    }
    /**
     * Used only for mixed, which has no discipline choice.
     */
    fun discipline_false() {
        b_biathlon_general!!.setEnabled(false)
        b_biathlon_individual!!.setEnabled(false)
        b_biathlon_sprint!!.setEnabled(false)
        b_biathlon_massstart!!.setEnabled(false)
        b_biathlon_pursuit!!.setEnabled(false)
        b_biathlon_relay!!.setEnabled(false)
    }
    /**
     * Re-enables the whole gender group; callers disable the chosen gender button right after.
     */
    fun gender_true() {
        b_biathlon_men!!.setEnabled(true)
        b_biathlon_women!!.setEnabled(true)
        b_biathlon_mixed!!.setEnabled(true)
    }
}
