/*
 * Loads a club's full-season schedule from the network and shows it as a list in which each date
 * adds a header row followed by one match row. onCreateView creates an empty list, starts a
 * background task for the club id from the arguments, and then binds an adapter to that same list.
 * The task parses the JSON into its own buffer off the main thread. In onPostExecute it appends
 * the buffer to the shared list and refreshes the adapter.
 */
package quavatec.sportarena.club_page

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import quavatec.sportarena.C
import quavatec.sportarena.R
import quavatec.sportarena.TimeFormat
import quavatec.sportarena.WrapLM
import quavatec.sportarena.tournamentScreen.ListItemCalendar

import java.io.IOException
import java.text.ParseException

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

class ClubCalendarSeason : Fragment() {

    /**
     * Set in onCreateView and read in onPostExecute to redraw the list once the rows arrive.
     */
    private var ccs_adapter:ClubCalendarSeasonAdapter? = null
    private var arrayList:ArrayList<ListItemCalendar>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.club_calendar_season, container, false)

        val club_calendar_rv: RecyclerView = view.findViewById(R.id.rv_club_calendar_season)
        club_calendar_rv.isNestedScrollingEnabled = false
        club_calendar_rv.layoutManager = WrapLM(context!!)

        //токен
        val package_name = "" + resources.getString(R.string.sport) + resources.getString(R.string.arena) + resources.getString(R.string.com)

        //id клуба
        val club_id = arguments?.getString("club_id")

        // The task and the adapter share this one list; the task hands its rows over on the main
        // thread right before notifyDataSetChanged.
        this.arrayList = ArrayList()

        // The task starts before the adapter exists. This works because onPostExecute runs on the
        // main thread, which cannot reach it until onCreateView has returned with ccs_adapter
        // already set.
        ClubCalendarDisplay(context!!, package_name, club_id)

        this.ccs_adapter = ClubCalendarSeasonAdapter(context!!, arrayList!!)
        club_calendar_rv.adapter = this.ccs_adapter

        return view
    }

    @SuppressLint("StaticFieldLeak")
    internal fun ClubCalendarDisplay(ctx:Context, tok:String, club_id:String?){
        // The anonymous task reads arrayList and ccs_adapter from this fragment, so it keeps the
        // fragment referenced until it finishes.
        object : AsyncTask<String, Void, Void>(){
            // Rows are gathered here and handed to the adapter's list on the main thread.
            val page = ArrayList<ListItemCalendar>()

            override fun doInBackground(vararg strings: String): Void? {
                val client = OkHttpClient()
                // The club id is appended directly to the schedule URL, and the token goes in the
                // authorization header; club_id must be non-null here.
                val request = Request.Builder().url(C.SCHEDULE_CLUB_API + club_id!!).addHeader(C.authorization,tok).build()
                try{
                    val response = client.newCall(request).execute()
                    val responseData: String?
                    responseData = if (response.body() != null) response.body()!!.string() else null
                    val jsonObject = JSONObject(responseData)
                    val dates = jsonObject.getJSONArray("dates")
                    val count_dates = dates.length()
                    // Each date yields exactly two rows, so three dates give six rows: header,
                    // match, header, match, header, match.
                    for (i in 0 until count_dates) {
                        val dateEntry = dates.getJSONObject(i)
                        val matches =  dateEntry.getJSONArray("matches")
                        // Only the first match of each date is read; an empty matches array throws
                        // a JSONException.
                        val json_match = matches.getJSONObject(0)

                        //записываем заголовок - название тура и дата матча
                        val roundName = json_match.getString("round_name")
                        val timestamp = json_match.getString("date_of_match")
                        val builder = StringBuilder()
                        // The header is the round name followed by the formatted date in
                        // parentheses; for example, round "Final" with formatted date D gives
                        // "Final (D)".
                        builder.append(roundName).append(" (")
                        val date = TimeFormat.dateRadar(ctx, timestamp)
                        builder.append(date)
                        builder.append(")")
                        val header = builder.toString()
                        val calendar_season_position = CSPositionData()
                        calendar_season_position.header = header
                        page.add(calendar_season_position)

                        val match_id = json_match.getString("match_id")
                        val tournament_name = json_match.getString("tournament_name")
                        var ft_value: String = json_match.getString("ft_value")
                        // org.json's getString returns the text "null" for a JSON null, so a
                        // missing score shows the dash placeholder.
                        if (ft_value == "null") {
                            ft_value = "— : —"
                        }
                        val status = json_match.getString("status")
                        val team_home = json_match.getJSONObject("team_home")
                        val team_home_shortname = team_home.getString("short_name")
                        val team_home_logo = team_home.getString("logo_medium")
                        val team_away = json_match.getJSONObject("team_away")
                        val team_away_shortname = team_away.getString("short_name")
                        val team_away_logo = team_away.getString("logo_medium")
                        val match_data = ClubMatchesData(match_id, "", ft_value, status, team_home_shortname, team_home_logo, team_away_shortname, team_away_logo, tournament_name)
                        page.add(match_data)
                    }
                }catch (e: IOException){
                    e.printStackTrace()
                }catch (e: JSONException){
                    e.printStackTrace()
                }catch (e: ParseException){
                    e.printStackTrace()
                }
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                // This runs on the main thread, so growing the adapter's list and notifying it do
                // not overlap with layout.
                arrayList!!.addAll(page)
                ccs_adapter!!.notifyDataSetChanged()}
        }.execute()
    }
}
