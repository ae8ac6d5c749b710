/*
 * Shows a tournament's news posts in a pull-to-refresh list that loads more pages as the user
 * scrolls down. onCreateView builds the views and requests page 1. The refresh listener clears the
 * list and requests page 1 again, and the scroll listener bumps page and requests the next page.
 * newsFeedDisplay runs an AsyncTask that fetches 30 posts per page as a JSON array and sorts each
 * post into a type by its tags. On the main thread it then appends the results to dl, the same
 * list the adapter draws from. The spinner stays on while a load runs.
 */
package quavatec.sportarena.tournamentScreen

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import quavatec.sportarena.C
import quavatec.sportarena.R
import quavatec.sportarena.TimeFormat
import quavatec.sportarena.WrapLM
import quavatec.sportarena.sqlite.CatDefinition

import java.io.IOException
import java.text.ParseException

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TourNews : Fragment() {

    private var ln: WrapLM? = null
    /**
     * Backing list for the adapter; it is the same instance handed to NewsTournamentAdapter, so
     * new rows appear only after addAll followed by notifyDataSetChanged.
     */
    private var dl: ArrayList<NewsTournamentData>? = null
    private var adapter: NewsTournamentAdapter? = null
    private var srl_newstournament: SwipeRefreshLayout? = null
    private var tournament_id_site: String? = null

    /**
     * Per-post classification flags, reset for every post in doInBackground; after the reset and
     * after each matching tag exactly one of them is true, and type holds its label.
     */
    private var isSimple: Boolean = false
    private var isColumn: Boolean = false
    private var isOnlineEvent: Boolean = false
    private var isOnlineMatch: Boolean = false
    private var isPhoto: Boolean = false
    private var isVideo: Boolean = false
    private var type: String? = null
    /**
     * Last page requested; starts at 1 and is bumped by the scroll listener before each further
     * load.
     */
    internal var page = 1

    /**
     * First tag id of the current post as text, or the literal string "null" when there is none.
     */
    private var tags: String? = null
    /**
     * Gates further page loads: the scroll listener requests more only while n is below 60.
     */
    internal var n: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.tour_news, container, false)

        val rcNewstournament = rootView.findViewById<RecyclerView>(R.id.rcNewstournament)
        srl_newstournament = rootView.findViewById(R.id.srl_newstournament)
        srl_newstournament!!.setColorSchemeResources(R.color.colorAccent)
        // The spinner is shown right away because page 1 is requested a few lines below.
        srl_newstournament!!.isRefreshing = true

        dl = ArrayList()


        // Called before ln and adapter are assigned. onPostExecute runs on the main thread only
        // after onCreateView has returned, so both are set by the time it uses them.
        newsFeedDisplay(context, 1)
        ln = WrapLM(context!!)
        rcNewstournament.layoutManager = ln
        adapter = NewsTournamentAdapter(activity, dl!!)
        rcNewstournament.adapter = adapter

        srl_newstournament!!.setOnRefreshListener {
            // Scrolling is turned off here and back on in onPostExecute. dl is cleared first so
            // the reloaded page 1 replaces the old rows instead of being appended after them.
            ln!!.setScrollEnabled(false)
            dl!!.clear()
            newsFeedDisplay(context, 1)
        }

        rcNewstournament.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (n < 60 && dy > 0) {

                    // A positive direction asks whether the list can still scroll down, so this
                    // fires at the bottom. For example, with page 1's posts shown, reaching the
                    // end requests page 2.
                    if (!recyclerView.canScrollVertically(130)) {
                        page++

                        srl_newstournament!!.isRefreshing = true
                        newsFeedDisplay(context, page)


                    }
                }
            }

        })

        return rootView
    }


    //REST API
    private fun newsFeedDisplay(context: Context?, pageNum: Int) {

        // Reads the tournament_id argument on every call and converts it with
        // TourAdapter.radartosite into the value used as the categories filter; a missing argument
        // throws here.
        val tournament_id = arguments!!.getString("tournament_id")
        tournament_id_site = TourAdapter.radartosite(tournament_id!!)

        // Network and parsing run in doInBackground and gather the posts in posts; dl, the views
        // and the adapter are touched only in onPostExecute.
        object : AsyncTask<Int, Void, Void>() {
            // Filled only on the background thread and handed over to dl in onPostExecute.
            val posts = ArrayList<NewsTournamentData>()

            override fun doInBackground(vararg params: Int?): Void? {

                val client = OkHttpClient.Builder()
                    .authenticator(object : Authenticator {
                        // OkHttp calls this after an authentication challenge. If the failed
                        // request already carried Authorization, the credentials were rejected,
                        // and returning null stops the retries instead of looping.
                        override fun authenticate(route: Route?, response: Response): Request? {

                            if (response.request().header("Authorization") != null) {
                                return null
                            }

                            val credential = Credentials.basic("YOUR_API_USER", "YOUR_API_PASSWORD")
                            return response.request().newBuilder()
                                .header("Authorization", credential)
                                .build()
                        }
                    })
                    .build()
                // 30 posts per page, so pageNum 3 asks for the third block of 30 in the
                // tournament's category.
                val request = Request.Builder()
                    .url(C.POST_API + "?categories=" + tournament_id_site + "&per_page=30&page=" + pageNum)
                    .build()
                try {


                    val response = client.newCall(request).execute()
                    val jbsonstring = response.body()!!.string()

                    // The body must be a top-level JSON array; anything else throws JSONException
                    // and the page yields no posts.
                    val jArray = JSONArray(jbsonstring)

                    for (i in 0 until jArray.length()) {

                        val jObject = jArray.getJSONObject(i)

                        val mDataTime = jObject.getString("date")
                        val dataTime = TimeFormat.timeNewsFeed(mDataTime)

                        val mTitle = jObject.getJSONObject("title")
                        // Only the first category id is used; it is passed with the context to
                        // CatDefinition.CategRecord.
                        val mCateg = jObject.getJSONArray("categories").getString(0)
                        val categories = CatDefinition.CategRecord(context!!, mCateg)


                        // Every post starts as simple, and the tag loop below can override that.
                        isSimple = true
                        isColumn = false
                        isOnlineEvent = false
                        isOnlineMatch = false
                        isPhoto = false
                        isVideo = false
                        type = "simple"

                        val jTag = jObject.getJSONArray("tags")
                        // isNull(0) is true both for an empty tags array and for a null first
                        // entry, and either case gives the text "null".
                        if (jTag.isNull(0)) {
                            tags = "null"
                        } else {
                            tags = jTag.getString(0)
                        }
                        if (!jTag.isNull(0)) {
                            tags = jTag.getString(0)
                        }

                        // Each known tag id switches on its own flag and clears the others, and
                        // type is updated on every pass, so the last matching tag wins. Tags
                        // [video id, photo id] end as photo and the post is dropped. Tags matching
                        // none of the ids leave the post simple.
                        for (j in 0 until jTag.length()) {
                            val mTag = jTag.getInt(j)

                            if (mTag == C.columnid) {
                                isColumn = true
                                isSimple = false
                                isVideo = false
                                isOnlineEvent = false
                                isPhoto = false
                                isOnlineMatch = false
                            }

                            if (mTag == C.videoid) {
                                isVideo = true
                                isSimple = false
                                isColumn = false
                                isOnlineEvent = false
                                isPhoto = false
                                isOnlineMatch = false

                            }

                            if (mTag == C.onlineevent_id) {
                                isOnlineEvent = true
                                isVideo = false
                                isSimple = false
                                isColumn = false
                                isPhoto = false
                                isOnlineMatch = false

                            }

                            if (mTag == C.onlinematch_id) {
                                isOnlineMatch = true
                                isOnlineEvent = false
                                isVideo = false
                                isSimple = false
                                isColumn = false
                                isPhoto = false

                            }

                            if (mTag == C.photo_id) {
                                isPhoto = true
                                isOnlineEvent = false
                                isVideo = false
                                isSimple = false
                                isColumn = false
                                isOnlineMatch = false

                            }


                            if (isColumn) {
                                type = "column"
                            }
                            if (isVideo) {
                                type = "video"
                            }
                            if (isSimple) {
                                type = "simple"
                            }
                            if (isOnlineEvent) {
                                type = "online_event"
                            }
                            if (isOnlineMatch) {
                                type = "online_match"
                            }
                            if (isPhoto) {
                                type = "photo"
                            }


                        }


                        // Photo and online-match posts are left out of the list.
                        if(!isPhoto && !isOnlineMatch) {

                            // A missing id, link or rendered key throws JSONException, which stops
                            // the parsing of every remaining post on this page.
                            val mNewsData = NewsTournamentData(
                                jObject.getString("id"),
                                jObject.getString("link"), mTitle.getString("rendered"),
                                dataTime,
                                categories, tags,
                                type!!
                            )

                            posts.add(mNewsData)
                        }
                    }


                } catch (e: IOException) {

                    // Errors are only logged. Posts gathered before the failure are still added, and
                    // onPostExecute still runs and hides the spinner.
                    e.printStackTrace()
                } catch (e: JSONException) {

                    e.printStackTrace()

                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                // Runs on the main thread, so dl and the views are changed only here. Posts are
                // appended, which is why a refresh clears dl before reloading.
                dl!!.addAll(posts)
                adapter!!.notifyDataSetChanged()
                srl_newstournament!!.isRefreshing = false
                // Re-enables the scrolling that the refresh listener switched off.
                ln!!.setScrollEnabled(true)
            }
        }.execute()


    }


}
