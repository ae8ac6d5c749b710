/*
 * Shows the league table of a club's main tournament, taking the club id, tournament id and name
 * from the fragment arguments. onCreateView creates an empty list and starts an AsyncTask that
 * fetches the tournament table with OkHttp and appends one ClubTablesData per JSON row. It then
 * builds ClubTablesAdapter over that same list. onPostExecute calls notifyDataSetChanged on the
 * main thread, so the fetched rows appear. Both fields are shared between onCreateView and the
 * task.
 */
package quavatec.sportarena.club_page

import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import quavatec.sportarena.C
import quavatec.sportarena.R
import quavatec.sportarena.WrapLM

import java.io.IOException

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

class ClubTables: Fragment(){

    private var tables_adapter: ClubTablesAdapter?= null
    private var tables_array: ArrayList<ClubTablesData>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.club_tables, container, false)

        // The arguments must carry these three keys. club_id is copied into every row so the
        // adapter can bold the club's own line.
        val clubId = arguments!!.getString("club_id")
        val mainTournamentId = arguments!!.getString("main_tournament_id")
        val mainTournamentName = arguments!!.getString("main_tournament_name")

        // The authorization header value is made by joining three string resources in this order.
        val tok = resources.getString(R.string.sport)+ resources.getString(R.string.arena)+ resources.getString(R.string.com)
        tables_array = ArrayList()

        val tableName = view.findViewById<TextView>(R.id.txtClubTableName)
        val tablesList = view.findViewById<RecyclerView>(R.id.rv_club_table)
        tablesList.setNestedScrollingEnabled(false)
        tablesList.layoutManager = WrapLM(context!!)
        tableName.text = mainTournamentName

        // The task starts before the adapter is created. onPostExecute is delivered on the main
        // thread, so it cannot run until onCreateView has returned and tables_adapter has been
        // assigned below.
        ClubTablesDisplay(tok, mainTournamentId, clubId)

        tables_adapter = ClubTablesAdapter(context!!, tables_array!!)
        tablesList.setAdapter(tables_adapter)

        return view
    }

    internal fun ClubTablesDisplay(tok: String, tournament_id: String?, club_id: String?) {

        object : AsyncTask<Int, Void, Void>() {
            override fun doInBackground(vararg params: Int?): Void? {

                val client = OkHttpClient()
                // The URL is C.TOURNAMENTS_API followed by the tournament id and "/table", and tok
                // is sent under the header name C.authorization.
                val request = Request.Builder().url(C.TOURNAMENTS_API + tournament_id + "/table")
                        .addHeader(C.authorization, tok)
                        .build()

                try {
                    // execute() blocks until the response arrives, which is why this runs inside
                    // doInBackground.
                    val response = client.newCall(request).execute()
                    val jsonData = response.body()!!.string()
                    val Jobject = JSONObject(jsonData)

                    // Each element of league_table_rows becomes one table row, in array order; an
                    // empty array leaves the table blank.
                    val lt_array = Jobject.getJSONArray("league_table_rows")
                    val arraySize = lt_array.length()

                    for (i in 0 until arraySize) {

                        val league_table_rows = lt_array.getJSONObject(i)
                        // Only matches_total turns a JSON null into an empty string. The other
                        // fields use getString, which gives the text "null" for a JSON null and
                        // throws JSONException for a missing key.
                        val matches_total: String = if(!league_table_rows.isNull("matches_total")) league_table_rows.getString("matches_total") else {""}
                        val win_total = league_table_rows.getString("win_total")
                        var draw_total = league_table_rows.getString("draw_total")
                        var loss_total = league_table_rows.getString("loss_total")
                        val goals_total = league_table_rows.getString("goals_total")
                        var points_total = league_table_rows.getString("points_total")
                        val position_total = league_table_rows.getString("position_total")

                        val team = league_table_rows.getJSONObject("team")
                        val team_id = team.getString("team_id")
                        val team_short_name = team.getString("short_name")

                        // For the tournament equal to C.Superligaid, the loss count moves into the
                        // draws column and losses are blanked. For example, wins 5, draws 0,
                        // losses 3 are shown as 5, 3 and "".
                        if(tournament_id == C.Superligaid) {
                            draw_total = loss_total
                            loss_total = ""
                        }

                        // For C.Euroligaid the same shift is made, and points are blanked as well.
                        if(tournament_id == C.Euroligaid) {
                            draw_total = loss_total
                            loss_total = ""
                            points_total = ""
                        }

                        val tables = ClubTablesData(matches_total,win_total,draw_total,loss_total,goals_total,points_total, position_total, team_short_name, team_id, club_id!!)
                        tables_array!!.add(tables)

                    }
                } catch (e: IOException) {
                    // Failures are only logged. Rows added before the exception stay in the list,
                    // and onPostExecute still refreshes the adapter.
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                tables_adapter!!.notifyDataSetChanged()
            }
        }.execute()
    }
}
