/*
 * Shows the ATP and WTA tennis rankings in one RecyclerView, and two buttons switch between them.
 * onCreateView builds a list and an adapter for each ranking, then starts two background
 * downloads. Each download parses the JSON "table_rows" array into TennisRankingData rows on a
 * worker thread. Back on the main thread, it appends those rows to its ranking's list and
 * refreshes that adapter. The formatted dates luATP and luWTA are shared between the downloads and
 * onClick, which shows the date of whichever ranking is selected.
 */
package quavatec.sportarena.rankings

import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import quavatec.sportarena.C
import quavatec.sportarena.R
import quavatec.sportarena.TimeFormat
import quavatec.sportarena.WrapLM

import java.io.IOException
import java.text.ParseException
import java.util.ArrayList

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as the click listener for both ranking buttons, so onClick tells them apart by view id.
 */
class Tennis_ranking : Fragment(), View.OnClickListener {

    private var tennisranking: RecyclerView? = null
    /**
     * Each adapter keeps its own list, so switching adapters changes the ranking shown without
     * downloading it again.
     */
    private var adapterATP: TennisRankingAdapter? = null
    private var adapterWTA: TennisRankingAdapter? = null
    private var dl_atp: ArrayList<TennisRankingData>? = null
    private var dl_wta: ArrayList<TennisRankingData>? = null
    private var bATP: Button? = null
    private var bWTA: Button? = null
    private var txtUpdateRanking: TextView? = null
    /**
     * Stays null until a download for that ranking parses at least one row; both onPostExecute and
     * onClick show no date while it is null.
     */
    private var luATP: String? = null
    private var luWTA: String? = null

    private var layoutManager: WrapLM? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.tennis_ranking, container, false)
        // Joined from three string resources and sent unchanged as the Authorization header of
        // both requests.
        val token = resources.getString(R.string.sport) + resources.getString(R.string.arena) + resources.getString(R.string.com)

        tennisranking = view.findViewById(R.id.rcRankingTennis) as RecyclerView

        txtUpdateRanking = view.findViewById(R.id.txtUpdateRanking) as TextView
        txtUpdateRanking!!.setTypeface(null, Typeface.BOLD)

        bATP = view.findViewById(R.id.bATP) as Button
        bWTA = view.findViewById(R.id.bWTA) as Button
        bATP!!.setOnClickListener(this)
        bWTA!!.setOnClickListener(this)
        // The ATP list is shown first, and a disabled button marks the ranking currently on
        // screen.
        bATP!!.isEnabled = false

        dl_atp = ArrayList<TennisRankingData>()
        dl_wta = ArrayList<TennisRankingData>()

        layoutManager = WrapLM(context!!)
        tennisranking!!.setLayoutManager(layoutManager)
        // The adapters hold the same list objects that onPostExecute fills later, so addAll
        // followed by notifyDataSetChanged is enough to show new rows.
        adapterATP = TennisRankingAdapter(activity, dl_atp!!)
        adapterWTA = TennisRankingAdapter(activity, dl_wta!!)
        tennisranking!!.setAdapter(adapterATP)

        // The two downloads run concurrently and may finish in either order. Comparing api decides
        // which list and date each one writes.
        TennisRankingDisplay(C.ATPRANKING_API, token)
        TennisRankingDisplay(C.WTARANKING_API, token)

        return view
    }

    private fun TennisRankingDisplay(api: String, token: String) {
        object : AsyncTask<Int, Void, Void>() {
            // The rows of this response, added to the adapter's list in onPostExecute.
            val page = ArrayList<TennisRankingData>()

            /**
             * Any IOException, JSONException or ParseException stops the loop, but rows already
             * added to page are kept, and onPostExecute still runs with them.
             */
            override fun doInBackground(vararg p0: Int?): Void? {
                val client = OkHttpClient()
                val request = Request.Builder()
                        .url(api)
                        .addHeader("Authorization", token)
                        .build()
                try {
                    val response = client.newCall(request).execute()
                    val json_string = response.body()!!.string()
                    val obj = JSONObject(json_string)
                    val tableRows = obj.getJSONArray("table_rows")
                    val rowCount = tableRows.length()

                    // A missing key in any row throws JSONException, which ends parsing at that
                    // row.
                    for (i in 0 until rowCount) {
                        val row = tableRows.getJSONObject(i)
                        // Ranking
                        val points = row.getString("points")
                        val position = row.getString("ranking")
                        // Team
                        val team = row.getJSONObject("team")
                        val player_id = team.getString("team_id")
                        val player_name = team.getString("show_name")
                        val player_photo = team.getString("logo_small")
                        // Country
                        val country = team.getJSONObject("country")
                        val country_id = country.getString("country_id")
                        val country_name = country.getString("name")
                        val country_flag = country.getString("flag_40")

                        val rs = TennisRankingData(points, position, player_id, player_name, player_photo, country_id, country_name, country_flag)
                        // last_update is read from the top-level object, so the same date is
                        // formatted once per row. A response with zero rows leaves the date null,
                        // and a row is kept only when api matches one of the two ranking URLs.
                        if (api == C.ATPRANKING_API) {
                            var last_update: String? = obj.getString("last_update")
                            luATP = TimeFormat.dateTennisRankingUpd(last_update!!)
                            page.add(rs)
                        } else if (api == C.WTARANKING_API) {
                            var last_update: String? = obj.getString("last_update")
                            luWTA = TimeFormat.dateTennisRankingUpd(last_update!!)
                            page.add(rs)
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

            /**
             * Runs on the main thread. Only the ATP branch sets the label, because ATP is on
             * screen at start; the WTA date appears when its button is pressed.
             */
            override fun onPostExecute(aVoid: Void?) {
                if (api == C.ATPRANKING_API) {
                    dl_atp!!.addAll(page)
                    adapterATP!!.notifyDataSetChanged()
                    // Without rows (a failed or empty response) there is no date to show.
                    if (luATP != null) txtUpdateRanking!!.setText("Последнее обновление: " + luATP)
                } else if (api == C.WTARANKING_API) {
                    dl_wta!!.addAll(page)
                    adapterWTA!!.notifyDataSetChanged()
                }
            }
        }.execute()

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bATP -> {
                tennisranking!!.setAdapter(adapterATP)
                bATP!!.isEnabled = false
                bWTA!!.isEnabled = true
                // Shows an empty label rather than a stale WTA date while no ATP date has arrived.
                txtUpdateRanking!!.text = if (luATP == null) "" else "Последнее обновление: " + luATP
            }
            R.id.bWTA -> {
                tennisranking!!.setAdapter(adapterWTA)
                bATP!!.isEnabled = true
                bWTA!!.isEnabled = false
                // Empty while the WTA ranking has not arrived or has failed.
                txtUpdateRanking!!.text = if (luWTA == null) "" else "Последнее обновление: " + luWTA
            }
        }
    }
}
