/*
 * Shows one tournament's matches for a month as a list, starting at the current month and moving
 * one month back or forward when an arrow is tapped. For most tournaments a single background
 * request to the schedule API fills the list with a date header followed by that date's match
 * rows. For the two grouped ids it starts one request per sub-tournament id, and each one appends
 * a tournament-name header, date headers and matches to the same list. Every load adds to
 * arrayList on the main thread in onPostExecute, and mm and yyyy pick the month each request URL
 * asks for.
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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import quavatec.sportarena.C
import quavatec.sportarena.R
import quavatec.sportarena.TimeFormat
import quavatec.sportarena.WrapLM

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FullCalendar : Fragment(), View.OnClickListener {
	private var tok: String? = null
	private var tournamentsID: String? = null
	private var adapter: FullCalendarAdapter? = null
	private var adapterMG: FullCalendarAdapterMG? = null
	private var arrayList: ArrayList<ListItemCalendar>? = null
	private var monthswitcher: TextView? = null
	private var fcMatches: RelativeLayout? = null
	private var nomatches: View? = null
	/**
	 * Month being shown, kept in 1..12 by the wrap-around in onClick; yyyy is the full year that
	 * goes with it.
	 */
	private var mm: Int = 0
	private var yyyy: Int = 0
	/**
	 * Last match row built; each parse assigns it just before adding it to its page.
	 */
	private var item: CFMatchesData? = null
	// number of finished sub-tournament loads for the current month
	internal var loadCount = 0

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

		//// DATA STRING
		tok = resources.getString(R.string.sport) + resources.getString(R.string.arena) + resources.getString(R.string.com)

		//// ELEMENTS
		val v = inflater.inflate(R.layout.full_calendar, container, false)
		fcMatches = v.findViewById<View>(R.id.fc_matches) as RelativeLayout
		// Inflated with no parent so it can be added to and removed from fcMatches again on every
		// load.
		nomatches = layoutInflater.inflate(R.layout.nomatches_month, null, false)
		val arrowLeft = v.findViewById<View>(R.id.arrow_left2) as ImageView
		val arrowRight = v.findViewById<View>(R.id.arrow_right2) as ImageView

		//// GET TOURNAMENT ID
		this.tournamentsID = (this.arguments)!!.getString("tournament_id")

		//// RECYCLERVIEW
		val rc = v.findViewById<View>(R.id.rcFullCalendar) as RecyclerView
		this.arrayList = ArrayList()
		this.monthswitcher = v.findViewById(R.id.monthswitcher)
		// "MM" gives a two-digit month such as "03", and toInt turns it into 3 for monthDefI,
		// which returns the string resource for the label.
		this.monthswitcher!!.text = "${getString(TimeFormat.monthDefI(SimpleDateFormat("MM", Locale.US).format(System.currentTimeMillis()).toInt()))} ${SimpleDateFormat("yyyy", Locale.US).format(System.currentTimeMillis())}"
		rc.layoutManager = WrapLM(activity!!)
		// Reads the clock again with the same patterns as the label, so requests start from the
		// month shown.
		this.mm = SimpleDateFormat("MM", Locale.US).format(System.currentTimeMillis()).toInt()
		this.yyyy = SimpleDateFormat("yyyy", Locale.US).format(System.currentTimeMillis()).toInt()
		if (this.tournamentsID == C.Libertadoresid) {
			this.loadCount = 0
			// Each id starts its own request appending into the shared arrayList; every pass
			// replaces adapterMG, and the last one is kept because all of them wrap that same
			// list. maxBroadcastCount = 8 matches the eight ids 2928..2935.
			for (i in 2928..2935) {
				this.adapterMG = FullCalendarAdapterMG(activity!!, FullCalendarDisplayMG(context!!, this.tok, i.toString(), 8)!!)
			}
			rc.adapter = this.adapterMG
		} else if (this.tournamentsID == C.UPLid) {
			this.loadCount = 0
			// Two ids here, 59041 and 59042, so maxBroadcastCount = 2.
			for (i in 59041..59042) {
				this.adapterMG = FullCalendarAdapterMG(activity!!, FullCalendarDisplayMG(context!!, this.tok, i.toString(), 2)!!)
			}
			rc.adapter = this.adapterMG
		} else {
			// The call starts the request and returns arrayList at once while it is still empty;
			// the adapter wraps that list, so rows added later appear after notifyDataSetChanged.
			this.adapter = FullCalendarAdapter(activity!!, fullCalendarDisplay(context!!, this.tok)!!)
			rc.adapter = this.adapter
			fullCalendarDisplay(context!!, this.tok)
		}

		arrowLeft.setOnClickListener(this@FullCalendar)
		arrowRight.setOnClickListener(this@FullCalendar)

		return v
	}

	////DATA CALL
	private fun fullCalendarDisplay(ctx: Context, tok: String?): ArrayList<ListItemCalendar>? {
		// execute() only schedules the work; doInBackground runs off the main thread and
		// onPostExecute runs back on it.
		object : AsyncTask<String, Void, Void>() {
			// The month's rows, gathered in the background and handed to arrayList in onPostExecute.
			val page = ArrayList<ListItemCalendar>()
			// Set once the response parses; only then does the load replace the list.
			var loaded = false

			override fun doInBackground(vararg strings: String): Void? {

				val client = OkHttpClient()
				val request = Request.Builder()
					.url("${C.SCHEDULE_API}$yyyy/$mm?tournament_id=$tournamentsID")
					.addHeader(C.authorization, tok!!)
					.build()
				try {
					val array: JSONArray
					var date: String
					val response = client.newCall(request).execute().body()
					val data = response!!.string()
					val jObj = JSONObject(data)
					// Set before "dates" is read, so a response missing that array still clears
					// the list; a failed request or unparsable body leaves loaded false and page
					// empty.
					loaded = true
					// onPostExecute empties the list before handing the rows over, so a month with
					// no dates leaves it empty and shows the no-matches view.
					array = jObj.getJSONArray("dates")
					for (i in 0 until array.length()) {
						val jsonOBJ = array.getJSONObject(i)
						date = TimeFormat.dateRadar(ctx, jsonOBJ.getString("date"))
						val dateItem = DatesData()
						dateItem.header = date
						page.add(dateItem)
						val matchesArray = jsonOBJ.getJSONArray("matches")
						for (m in 0 until matchesArray.length()) {
							val matchOBJ = matchesArray.getJSONObject(m)
							val match_id = matchOBJ.getString("match_id")
							val dom = matchOBJ.getString("date_of_match")
							val dateOfMatch = TimeFormat.timeNewsFeed(dom)
							val res = matchOBJ.getString("ft_value")
							var status = matchOBJ.getString("status")
							// getString turns a JSON null into the text "null", which is shown as
							// a dash placeholder instead of a score.
							val resMatch = if (res == "null") {
								"\u2014 : \u2014"
							} else {
								res
							}
							// The status is blanked when it equals this fixed string or is null;
							// any other status is shown as it is.
							val statusMatch = if (status == "\u041d\u0435 \u043d\u0430\u0447\u0430\u043b\u0441\u044f"
								|| status == "null"
							) {
								""
							} else {
								status
							}
							val team1JSON = matchOBJ.getJSONObject("team_home")
							val short1 = team1JSON.getString("short_name")
							val logo1 = team1JSON.getString("logo_small")
							val team2JSON = matchOBJ.getJSONObject("team_away")
							val short2 = team2JSON.getString("short_name")
							val logo2 = team2JSON.getString("logo_small")
							item = CFMatchesData(
								match_id,
								dateOfMatch,
								resMatch,
								statusMatch,
								short1,
								logo1,
								short2,
								logo2
							)
							// Page order is each date header followed by all of that date's
							// matches, including dates that have no matches.
							page.add(item!!)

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

			override fun onPostExecute(aVoid: Void?) {
				if (loaded) arrayList!!.clear()
				arrayList!!.addAll(page)
				adapter!!.notifyDataSetChanged()
				// Removing first means nomatches is never added twice; addView on a view that
				// already has a parent would throw.
				fcMatches!!.removeView(nomatches)
				if (arrayList!!.isEmpty()) {
					fcMatches!!.addView(nomatches)
				}
			}
		}.execute()
		return this.arrayList
	}

	/**
	 * Loads one sub-tournament's month for tourId and returns arrayList at once, before any rows
	 * arrive.
	 */
	private fun FullCalendarDisplayMG(ctx: Context, tok: String?, tourId: String, maxBroadcastCount: Int): ArrayList<ListItemCalendar>? {
		object : AsyncTask<String, Void, Void>() {
			// This sub-tournament's rows, gathered in the background and added to arrayList in
			// onPostExecute.
			val page = ArrayList<ListItemCalendar>()

			override fun doInBackground(vararg strings: String): Void? {

				val client = OkHttpClient()
				val request = Request.Builder()
					.url("${C.SCHEDULE_API}$yyyy/$mm?tournament_id=$tourId")
					.addHeader(C.authorization, tok!!)
					.build()
				try {
					val array: JSONArray
					var date: String
					val response = client.newCall(request).execute().body()
					val data = response!!.string()
					val jObj = JSONObject(data)
					// No clear here: several tasks add to the same list, which is cleared in onClick
					// before a new batch.
					array = jObj.getJSONArray("dates")
					// counter runs over matches of every date, so the tournament name goes in once
					// before the first match; counter1 restarts per date, so a date with no
					// matches gets no header. Dates A (2 matches), B (0), C (1) give: name, A,
					// match, match, C, match.
					var counter = 0
					for (i in 0 until array.length()) {
						val jsonOBJ = array.getJSONObject(i)
						date = TimeFormat.dateRadar(ctx, jsonOBJ.getString("date"))
						val matchesArray = jsonOBJ.getJSONArray("matches")
						var counter1 = 0
						for (m in 0 until matchesArray.length()) {
							counter++
							counter1++
							val matchOBJ = matchesArray.getJSONObject(m)
							val match_id = matchOBJ.getString("match_id")
							val dom = matchOBJ.getString("date_of_match")
							val dateOfMatch = TimeFormat.timeNewsFeed(dom)
							val res = matchOBJ.getString("ft_value")
							var status = matchOBJ.getString("status")
							if (counter == 1) {
								val tournament = matchOBJ.getString("tournament_name")
								val item1 = TournamentNameData()
								item1.header = tournament
								page.add(item1)
							}
							if (counter1 == 1) {
								val dateItem = DatesData()
								dateItem.header = date
								page.add(dateItem)
							}
							val resMatch = if (res == "null") {
								"\u2014 : \u2014"
							} else {
								res
							}
							val statusMatch = if (status == "\u041d\u0435 \u043d\u0430\u0447\u0430\u043b\u0441\u044f") {
								""
							} else {
								status
							}
							// Together with the check above this blanks the same two status values
							// that fullCalendarDisplay blanks in one test.
							val statusM = if (statusMatch == "null") {
								""
							} else {
								statusMatch
							}
							val team1JSON = matchOBJ.getJSONObject("team_home")
							val short1 = team1JSON.getString("short_name")
							val logo1 = team1JSON.getString("logo_small")
							val team2JSON = matchOBJ.getJSONObject("team_away")
							val short2 = team2JSON.getString("short_name")
							val logo2 = team2JSON.getString("logo_small")
							item = CFMatchesData(
								match_id,
								dateOfMatch,
								resMatch,
								statusM,
								short1,
								logo1,
								short2,
								logo2
							)
							page.add(item!!)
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

			override fun onPostExecute(aVoid: Void?) {
				// Pages are appended in the order the requests finish, so sub-tournament groups
				// are not sorted by id.
				arrayList!!.addAll(page)
				loadCount += 1
				Log.i(C.t, "loadCount = $loadCount; maxBroadcastCount = $maxBroadcastCount")
				// Tasks finish in any order, so only the one that brings the finished count up to
				// maxBroadcastCount refreshes the list; maxBroadcastCount must equal the number of
				// ids in the loop that started them.
				if (loadCount == maxBroadcastCount) {
					adapterMG!!.notifyDataSetChanged()
				}
				// Runs after every task, not only the last, so the view reflects whatever rows
				// have arrived so far.
				fcMatches!!.removeView(nomatches)
				if (arrayList!!.isEmpty()) {
					fcMatches!!.addView(nomatches)
				}
			}
		}.execute()
		return this.arrayList
	}

	override fun onClick(view: View) {
		when (view.id) {
			R.id.arrow_left2 -> {
				// Old rows are dropped before the new month's requests start, since the grouped
				// loads only ever append.
				arrayList!!.clear()
				mm -= 1
				// Going back from January: mm becomes 0, is set to 12 and the year drops by one.
				if (mm == 0) {
					mm = 12
					yyyy -= 1
				}
				monthswitcher!!.text = "${getString(TimeFormat.monthDefI(mm))} $yyyy"
				actionSwitch(context!!)
			}
			R.id.arrow_right2 -> {
				arrayList!!.clear()
				mm += 1
				// Going forward from December: mm becomes 13, is set to 1 and the year goes up by
				// one.
				if (mm == 13) {
					mm = 1
					yyyy += 1
				}
				monthswitcher!!.text = "${getString(TimeFormat.monthDefI(mm))} $yyyy"
				actionSwitch(context!!)
			}
		}
	}

	/**
	 * Starts the same requests as onCreateView but keeps the adapters already attached, since they
	 * still wrap arrayList; loadCount is reset so the new batch counts up to its total again.
	 */
	private fun actionSwitch(ctx:Context){
		////REINIT
		if (tournamentsID == C.Libertadoresid) {
			this.loadCount = 0
			for (i in 2928..2935) {
				Log.i(C.t, "i = $i")
				FullCalendarDisplayMG(ctx, tok, i.toString(), 8)
			}
		} else if (tournamentsID == C.UPLid) {
			this.loadCount = 0
			for (i in 59041..59042) {
				FullCalendarDisplayMG(ctx, tok, i.toString(), 2)
			}
		} else {
			fullCalendarDisplay(ctx, tok)
		}
	}
}
