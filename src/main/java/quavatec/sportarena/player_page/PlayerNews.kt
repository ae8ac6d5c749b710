/*
 * Shows a news list for one player, fetched from a JSON endpoint into a pull-to-refresh list.
 * onCreateView reads player_id from the arguments, binds the RecyclerView to an adapter backed by
 * player_news_array, and starts a first load of 20 items. Pulling to refresh resets the count to
 * 20, and reaching the bottom raises it by 10. Both paths call PlayerNewsMethod, whose task
 * fetches that many items on a background thread and then replaces the shared list on the main
 * thread. The swipe layout's refreshing flag also marks a load in flight, which the scroll
 * listener checks before starting another.
 */
package quavatec.sportarena.player_page

import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import quavatec.sportarena.C
import quavatec.sportarena.R
import quavatec.sportarena.WrapLM
import quavatec.sportarena.view.main_screen.NewsFeedData
import quavatec.sportarena.view.main_screen.news.NewsFeedAdapter

import java.io.IOException

import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PlayerNews : Fragment() {

    private var player_id: String? = null
    /**
     * The same instance is handed to NewsFeedAdapter, so its contents are changed in place and
     * never reassigned after onCreateView.
     */
    private var player_news_array: ArrayList<NewsFeedData>? = null
    private var sv_player_news: SwipeRefreshLayout? = null
    private var newsfeed_adapter: NewsFeedAdapter? = null
    private var ln: WrapLM? = null
    /**
     * Used by onPostExecute to inflate the nodata view.
     */
    private var inflat: LayoutInflater? = null
    private var frame_player_news: FrameLayout? = null
    /**
     * Nodata view last added to the frame, or null, kept so the next load can remove it.
     */
    private var no_data: View? = null
    /**
     * Item count for the next request: 20 on creation and refresh, plus 10 per scroll to the
     * bottom.
     */
    private var t = 20
    private var n: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.player_news, container, false)
        inflat = layoutInflater
        val bundle = arguments
        // A fragment created without arguments throws here.
        player_id = bundle!!.getString("player_id")
        frame_player_news = view.findViewById(R.id.frame_player_news) as FrameLayout
        player_news_array = ArrayList()
        sv_player_news = view.findViewById( R.id.sv_player_news) as SwipeRefreshLayout
        sv_player_news!!.setColorSchemeResources(R.color.colorAccent)
        // Starting with the spinner on keeps the scroll listener from starting a second load
        // before the first returns.
        sv_player_news!!.isRefreshing = true
        val rv_player_news_rv = view.findViewById(R.id.rv_player_news) as RecyclerView
        ln = WrapLM(context!!)
        rv_player_news_rv.layoutManager = ln
        // The task's onPostExecute runs on the main thread after onCreateView returns, so the
        // adapter is assigned by then.
        PlayerNewsMethod(player_id, t)
        newsfeed_adapter = NewsFeedAdapter(context!!, player_news_array!!)
        rv_player_news_rv.adapter = newsfeed_adapter
        sv_player_news!!.setOnRefreshListener {
            // Scrolling is re-enabled in onPostExecute.
            ln!!.setScrollEnabled(false)
            // A refresh drops any extra items loaded by scrolling.
            t = 20
            PlayerNewsMethod(player_id, t)
        }
            rv_player_news_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dy > 0) {
                        // A positive direction checks downward, so this fires once the list cannot
                        // scroll further down.
                        // While a load is in flight (the spinner shows) further events start no
                        // other load.
                        if (!recyclerView.canScrollVertically(130) && !sv_player_news!!.isRefreshing) {
                            // The list is refetched whole with a larger count, not appended: 20,
                            // then 30, then 40 items; onPostExecute replaces it.
                            t += 10
                            sv_player_news!!.isRefreshing = true
                            PlayerNewsMethod(player_id, t)
                        }
                    }
                }
            })


        return view
    }

    /**
     * Each call starts a new task, and its parameters shadow the fields of the same name.
     */
    internal fun PlayerNewsMethod(player_id: String?, t: Int) {
        object : AsyncTask<Int, Void, Void>() {
            // Rows are gathered here and handed to the adapter's list on the main thread.
            val page = ArrayList<NewsFeedData>()

            override fun doInBackground(vararg params: Int?): Void? {
                // When the server answers 401, the authenticator retries once with basic
                // credentials, and returns null if the request already carried them, so it never
                // loops.
                @Suppress("NAME_SHADOWING") val client = OkHttpClient.Builder()
                        .authenticator { _, response ->
                            if (response.request().header("Authorization") != null) {
                                null // Give up, we've already failed to authenticate.
                            } else {

                                val credential = Credentials.basic("YOUR_API_USER", "YOUR_API_PASSWORD")
                                response.request().newBuilder()
                                        .header("Authorization", credential)
                                        .build()
                            }
                        }
                        .build()
                // For example, player_id "7" and t 30 give C.PLAYER_NEWS_API followed by
                // "7/num/30".
                val request = Request.Builder()
                        .url(C.PLAYER_NEWS_API+player_id+"/num/$t")
                        .build()
                try {
                    // execute blocks until the response arrives, which is why this runs in
                    // doInBackground.
                    val response = client.newCall(request).execute().body()!!.string()
                    val json_response = JSONObject(response)
                    // Each entry of "news" must have ID, title and link, or a JSONException stops
                    // the loop.
                    val news_array: JSONArray = json_response.getJSONArray("news")

                    for (a in 0 until news_array.length()) {
                        val jsonObject = news_array.getJSONObject(a)
                        val player_news_news_id = jsonObject.getString("ID")
                        val player_news_team_title = jsonObject.getString("title")
                        val player_news_team_media_link = jsonObject.getString("link")
                        // Only id, link and title come from the response, and the other fields are
                        // filled with placeholders.
                        val news_info_obj = NewsFeedData(player_news_news_id,
                                player_news_team_media_link, player_news_team_title,
                                "empty", "empty", "empty", "empty", "simple")
                        page.add(news_info_obj)
                    }

                } catch (e: IOException) {
                    // Rows parsed before an error stay in page and are still shown, and an error
                    // before the first row leads to the nodata view.
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                return null
            }


            override fun onPostExecute(aVoid: Void?) {
                // Clearing and refilling keeps the list instance the adapter holds.
                player_news_array!!.clear()
                player_news_array!!.addAll(page)
                newsfeed_adapter!!.notifyDataSetChanged()

                ln!!.setScrollEnabled(true)
                // Clearing the flag lets the scroll listener start the next load.
                sv_player_news!!.isRefreshing=false
                // An empty result shows the nodata view in the frame; each load first removes the
                // one an earlier load added.
                frame_player_news!!.removeView(no_data)
                if ((player_news_array!!.isEmpty())){
                    no_data = inflat!!.inflate(R.layout.nodata, null, false)
                    frame_player_news!!.addView(no_data)
                }
            }
        }.execute()

    }


}
