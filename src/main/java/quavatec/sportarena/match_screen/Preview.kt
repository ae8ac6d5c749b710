/*
 * Shows a match preview screen built from data passed in the fragment arguments, plus a news list
 * fetched over the network. onCreateView reads flags and serialized lists from the arguments,
 * binds each list to its own RecyclerView adapter, and starts MatchNews. MatchNews runs an
 * AsyncTask that downloads and parses news on a background thread. Back on the main thread it
 * appends the rows, refreshes every adapter, and makes visible each panel whose flag is set or,
 * for news, whose list is non-empty. If none qualifies, a no-data layout is added to the root
 * layout.
 */
package quavatec.sportarena.match_screen

import android.os.AsyncTask
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import quavatec.sportarena.C
import quavatec.sportarena.R
import quavatec.sportarena.WrapLM
import quavatec.sportarena.tournamentScreen.CFMatchesData
import quavatec.sportarena.view.main_screen.NewsFeedData
import quavatec.sportarena.view.main_screen.news.NewsFeedAdapter

import com.bumptech.glide.Glide

import java.io.IOException

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import org.json.JSONException
import org.json.JSONObject

class Preview : Fragment() {
    /**
     * Number of news items asked for; it becomes the last path segment of the news URL, so 10
     * gives ".../num/10".
     */
    private val newsCount = 10
    /**
     * Kept so onPostExecute can inflate the no-data layout after onCreateView has returned.
     */
    private var inflat: LayoutInflater? = null
    private var relativePreview: RelativeLayout? = null
    private var hth_adapter: HTHMatchesAdapter? = null
    private var lm_home_adapter: HTHMatchesAdapter? = null
    private var lm_away_adapter: HTHMatchesAdapter? = null
    private var pp_adapter: PosPrAdapter? = null
    private var mp_home_adapter: MissingPlayersAdapter? = null
    private var mp_away_adapter: MissingPlayersAdapter? = null
    private var bp_home_adapter: BestPlayersAdapter? = null
    private var bp_away_adapter: BestPlayersAdapter? = null

    private var newsfeed_adapter: NewsFeedAdapter? = null
    private var noftm_array: ArrayList<NewsFeedData>? = null

    private var panel_news_of_the_match: RelativeLayout?= null
    private var panel_private_matches: RelativeLayout ?= null
    private var panel_team_position: RelativeLayout ?= null
    private var panel_last_matches: RelativeLayout ?= null
    private var panel_missing_players: ConstraintLayout ?= null
    private var panel_best_players: ConstraintLayout ?= null

    /**
     * Set from the fragment arguments in onCreateView, defaulting to false; each one decides in
     * onPostExecute whether its panel is made visible, and all five false together with no news
     * adds the no-data view.
     */
    private var isHtoH = false
    private var isPreviewPos = false
    private var isLastMatches = false
    private var isMissingPlayers = false
    private var isBestPlayers = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.match_preview, container, false)
        Log.i(C.t, "Preview OnCreateView")

        relativePreview = view.findViewById(R.id.relativePreview)
        // This is the fragment's own layoutInflater property, not the inflater parameter passed to
        // onCreateView.
        inflat = layoutInflater

        // A missing match_id stays null, and Kotlin string concatenation then puts the text "null"
        // into the news URL.
        val match_id = arguments?.getString("match_id")
        isHtoH = arguments?.getBoolean("isHtoH") ?: false
        isPreviewPos = arguments?.getBoolean("isPreviewPos") ?: false
        isLastMatches = arguments?.getBoolean("isLastMatches") ?: false
        isMissingPlayers = arguments?.getBoolean("isMissingPlayers") ?: false
        isBestPlayers = arguments?.getBoolean("isBestPlayers") ?: false
        val th_logo_url = arguments?.getString("th_logo")
        val ta_logo_url = arguments?.getString("ta_logo")

        // Each list key must hold a serializable ArrayList: arguments!! throws when the fragment
        // has no arguments, and a missing key yields null, which fails the cast to a non-null
        // ArrayList type.
        val head_to_head_list = arguments!!.getSerializable("head_to_head_matches") as ArrayList<CFMatchesData>
        val preview_position = arguments!!.getSerializable("preview_position") as ArrayList<PosPrData>
        val last_matches_home = arguments!!.getSerializable("last_matches_home") as ArrayList<CFMatchesData>
        val last_matches_away = arguments!!.getSerializable("last_matches_away") as ArrayList<CFMatchesData>
        val missing_players_home = arguments!!.getSerializable("missing_player_home") as ArrayList<MissingPlayersData>
        val missing_players_away = arguments!!.getSerializable("missing_player_away") as ArrayList<MissingPlayersData>
        val best_players_home = arguments!!.getSerializable("bp_home") as ArrayList<BestPlayersData>
        val best_players_away = arguments!!.getSerializable("bp_away") as ArrayList<BestPlayersData>

        val bp_logo_home = view.findViewById<ImageView>(R.id.bp_logo_home)
        val bp_logo_away = view.findViewById<ImageView>(R.id.bp_logo_away)

        panel_news_of_the_match = view.findViewById(R.id.panel_news_of_the_match)
        panel_private_matches = view.findViewById(R.id.panel_private_matches)
        panel_team_position  = view.findViewById(R.id.panel_teams_position)
        panel_last_matches = view.findViewById(R.id.panel_last_matches)
        panel_missing_players = view.findViewById(R.id.panel_players_missing)
        panel_best_players = view.findViewById(R.id.panel_best_players)

        val rvNews = view.findViewById<RecyclerView>(R.id.rv_news_of_the_match)
        // Every RecyclerView here has nested scrolling switched off, so none of them takes part in
        // nested scroll dispatch with its parents.
        rvNews.isNestedScrollingEnabled = false
        val rvPrivateMatches = view.findViewById<RecyclerView>(R.id.rv_private_matches)
        rvPrivateMatches.isNestedScrollingEnabled = false
        val rvTeamsPosition = view.findViewById<RecyclerView>(R.id.rv_teams_position)
        rvTeamsPosition.isNestedScrollingEnabled = false
        val rvLastMatchesHome = view.findViewById<RecyclerView>(R.id.rv_last_matches_home)
        val rvLastMatchesAway = view.findViewById<RecyclerView>(R.id.rv_last_matches_away)
        rvLastMatchesHome.isNestedScrollingEnabled = false
        rvLastMatchesAway.isNestedScrollingEnabled = false
        val rvPlayersMissingHome = view.findViewById<RecyclerView>(R.id.players_missing_home)
        val rvPlayersMissingAway = view.findViewById<RecyclerView>(R.id.players_missing_away)
        rvPlayersMissingHome.isNestedScrollingEnabled = false
        rvPlayersMissingAway.isNestedScrollingEnabled = false
        val rvBpHome = view.findViewById<RecyclerView>(R.id.rv_bp_home)
        val rvBpAway = view.findViewById<RecyclerView>(R.id.rv_bp_away)
        rvBpHome.isNestedScrollingEnabled = false
        rvBpAway.isNestedScrollingEnabled = false

        // The news adapter keeps this list; the background task gathers its rows in a list of its
        // own, which onPostExecute adds here just before notifyDataSetChanged.
        noftm_array = ArrayList()

        // Glide loads the team logos from the th_logo and ta_logo URLs into the best-players
        // header images.
        Glide.with(context!!).load(th_logo_url).into(bp_logo_home)
        Glide.with(context!!).load(ta_logo_url).into(bp_logo_away)

        // The task starts before the adapters below exist. This works because onPostExecute is
        // posted to the main thread, which cannot run it until this onCreateView call has returned
        // and every adapter field is set.
        MatchNews(match_id, newsCount )

        rvTeamsPosition.layoutManager = WrapLM(context!!)
        pp_adapter = PosPrAdapter(context!!, preview_position)
        rvTeamsPosition.setAdapter(pp_adapter)

        rvNews.layoutManager = WrapLM(context!!)
        // The adapter is given noftm_array itself, so rows added to that list later show after
        // notifyDataSetChanged.
        newsfeed_adapter = NewsFeedAdapter(activity!!, noftm_array!!)
        rvNews.adapter = newsfeed_adapter

        rvPrivateMatches.layoutManager = WrapLM(context!!)
        // Head-to-head and both last-matches lists reuse HTHMatchesAdapter, since all three hold
        // CFMatchesData.
        hth_adapter = HTHMatchesAdapter(context!!, head_to_head_list)
        rvPrivateMatches.adapter = hth_adapter

        rvLastMatchesHome.layoutManager = WrapLM(context!!)
        lm_home_adapter = HTHMatchesAdapter(context!!, last_matches_home)
        rvLastMatchesHome.adapter = lm_home_adapter

        rvLastMatchesAway.layoutManager = WrapLM(context!!)
        lm_away_adapter = HTHMatchesAdapter(context!!, last_matches_away)
        rvLastMatchesAway.adapter = lm_away_adapter

        rvPlayersMissingHome.layoutManager = WrapLM(context!!)
        mp_home_adapter = MissingPlayersAdapter(context!!, missing_players_home)
        rvPlayersMissingHome.adapter = mp_home_adapter

        rvPlayersMissingAway.layoutManager = WrapLM(context!!)
        mp_away_adapter = MissingPlayersAdapter(context!!, missing_players_away)
        rvPlayersMissingAway.adapter = mp_away_adapter

        rvBpHome.layoutManager = WrapLM(context!!)
        bp_home_adapter = BestPlayersAdapter(context!!, best_players_home)
        rvBpHome.adapter = bp_home_adapter

        rvBpAway.layoutManager = WrapLM(context!!)
        bp_away_adapter = BestPlayersAdapter(context!!, best_players_away)
        rvBpAway.adapter = bp_away_adapter

        Log.i(C.t, "Preview onCreateView finish")
        return view
    }

    private fun MatchNews(matchId: String?, newsCount : Int) {
        Log.i(C.t, "Preview MatchNews")
        object : AsyncTask<Int, Void, Void>() {
            // Filled only on the background thread and read only in onPostExecute, which AsyncTask
            // runs after doInBackground has finished.
            val page = ArrayList<NewsFeedData>()

            override fun doInBackground(vararg p0: Int?): Void? {

                // Each MatchNews call builds its own client. OkHttp consults this authenticator
                // only after a 401 reply, so the first request goes out without credentials.
                val client = OkHttpClient.Builder()
                    .authenticator(object : Authenticator {
                        // Adds basic auth once; gives up if the request already carried it
                        @Throws(IOException::class)
                        override fun authenticate(route: Route?, response: Response): Request? {
                            if (response.request()
                                    .header("Authorization") != null
                            ) {
                                // Returning null makes OkHttp stop retrying and hand the 401
                                // response back to the caller.
                                return null
                            }
                            // Credentials.basic builds the value "Basic " followed by the Base64
                            // of username and password joined by a colon.
                            val credential = Credentials.basic("API_USERNAME", "API_PASSWORD")
                            return response.request().newBuilder().header("Authorization", credential).build()
                        }
                    }).build()

                // With matchId "42" and newsCount 10 the URL is C.MATCHNEWS_API followed by
                // "42/num/10"; no slash is added between the base and the id.
                val request = Request.Builder()
                        .url(C.MATCHNEWS_API + matchId + "/num/$newsCount")
                        .build()

                try {
                    // execute blocks this background thread until the reply arrives; a network
                    // failure throws IOException, caught below.
                    val response = client.newCall(request).execute()
                    // string reads the whole body into memory and closes it.
                    val data: String = response.body()!!.string()
                    // The reply must be a JSON object with a "news" array. A missing key, or text
                    // that is not an object, throws JSONException before any row is added, so page
                    // stays empty.
                    val md_array = JSONObject(data).getJSONArray("news")
                    // Rows parsed before a JSONException are still shown, so a partly malformed
                    // feed still shows its leading items.
                    for (i in 0 until md_array.length()) {
                        val jo = md_array.getJSONObject(i)
                        // Each item needs ID, title and link; getString throws JSONException if
                        // one is missing.
                        val newsId = jo.getString("ID")
                        val newsTitle = jo.getString("title")
                        val newsLink = jo.getString("link")
                        // The constructor takes the id, then the link, then the title, in a
                        // different order from the reads above; the other fields get the fixed
                        // text "empty" and the type "simple".
                        page.add(NewsFeedData(newsId, newsLink, newsTitle,
                            "empty", "empty", "empty", "empty",
                            "simple"))
                        }

                } catch (e1: IOException) {
                    // Both failures are only printed; the task still returns normally, so
                    // onPostExecute runs with the rows gathered so far.
                    e1.printStackTrace()
                } catch (e2: JSONException) {
                    e2.printStackTrace()
                }
                // Nothing is returned; results travel through page instead.
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                Log.i(C.t, "Preview onPostExecute")
                // Runs on the main thread, so the list the news adapter reads is changed only
                // here.
                noftm_array!!.addAll(page)
                newsfeed_adapter!!.notifyDataSetChanged()
                // The other adapters are refreshed too, though their lists were passed in
                // onCreateView and are not changed by this task.
                hth_adapter!!.notifyDataSetChanged()
                pp_adapter!!.notifyDataSetChanged()

                lm_home_adapter!!.notifyDataSetChanged()
                lm_away_adapter!!.notifyDataSetChanged()

                mp_home_adapter!!.notifyDataSetChanged()
                mp_away_adapter!!.notifyDataSetChanged()

                bp_home_adapter!!.notifyDataSetChanged()
                bp_away_adapter!!.notifyDataSetChanged()

                // The news panel depends on the rows fetched, but the others depend only on the
                // argument flags, so isHtoH true with an empty head-to-head list still shows its
                // panel.
                if(noftm_array!!.isNotEmpty()) { panel_news_of_the_match!!.visibility = View.VISIBLE }
                if(isHtoH)  { panel_private_matches!!.visibility = View.VISIBLE }
                if(isPreviewPos)  { panel_team_position!!.visibility = View.VISIBLE }
                if(isLastMatches)  { panel_last_matches!!.visibility = View.VISIBLE }
                if(isMissingPlayers)  { panel_missing_players!!.visibility = View.VISIBLE}
                if(isBestPlayers)  { panel_best_players!!.visibility = View.VISIBLE }

                // Example: no news rows and all five flags false adds the no-data view; one
                // fetched row or any single flag true skips it.
                if(noftm_array!!.isEmpty() && !isHtoH && !isPreviewPos && !isLastMatches && !isMissingPlayers && !isBestPlayers) {
                    // Inflated without a parent and not attached, then added to relativePreview by
                    // addView.
                    val noDataView: View = inflat!!.inflate(R.layout.nodata, null, false)
                    relativePreview!!.addView(noDataView)
                }
            }
        }.execute()
    }


}
