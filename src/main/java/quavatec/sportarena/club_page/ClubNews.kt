/*
 * Shows a club's news in a pull-to-refresh list whose page size grows as the user scrolls to the
 * end. onCreateView reads club_id from the arguments, wires the spinner, the RecyclerView and its
 * WrapLM, and starts the first load. ClubNewsDisplay fetches the JSON on a background thread and
 * parses each row into NewsFeedData. On the main thread it then swaps the rows into
 * club_news_array, the list the adapter shares. The spinner state gates new loads: a load starts
 * only while it is off, and it stays on until onPostExecute ends the load.
 */
package quavatec.sportarena.club_page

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
import quavatec.sportarena.WrapLM
import quavatec.sportarena.view.main_screen.NewsFeedData
import quavatec.sportarena.view.main_screen.news.NewsFeedAdapter

import java.io.IOException

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ClubNews : Fragment() {

    private var club_id : String? = null
    private var newsfeed_adapter : NewsFeedAdapter? = null
    private var layoutManager : WrapLM? = null
    /**
     * The adapter holds this same instance, so it is changed in place and never reassigned.
     */
    private var club_news_array : ArrayList<NewsFeedData>? = null
    private var sv_club_news : SwipeRefreshLayout? = null
    /**
     * Only the refresh listener and the scroll listener change this value; each load gets a copy
     * of it.
     */
    private var newsLimit = 20

    override  fun onCreateView(inflater : LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {

        val view = inflater.inflate(R.layout.club_news, container, false)

        if (arguments != null) {
            // With no arguments club_id stays null, and string concatenation then puts "null" into
            // the URL.
            club_id = arguments!!.getString("club_id")
        }

        club_news_array = ArrayList()

        sv_club_news = view.findViewById(R.id.sv_club_news) as SwipeRefreshLayout
        sv_club_news!!.setColorSchemeResources(R.color.colorAccent)
        // The spinner starts on, so the scroll listener cannot start a second load before the
        // first one ends.
        sv_club_news!!.isRefreshing = true
        val newsRecycler = view.findViewById(R.id.rv_club_news) as RecyclerView
        layoutManager = WrapLM(context!!)
        newsRecycler.layoutManager = layoutManager
        // onPostExecute is posted to the main thread and runs only after this method returns, so
        // newsfeed_adapter is set by the time it is used.
        ClubNewsDisplay(club_id, newsLimit)
        newsfeed_adapter = NewsFeedAdapter(context!!, club_news_array!!)
        newsRecycler.adapter = newsfeed_adapter

        sv_club_news!!.setOnRefreshListener {
            // Scrolling stays off while a load is in flight; onPostExecute turns it back on.
            layoutManager!!.setScrollEnabled(false)
            // A pull resets the page size to 20, and the reloaded list replaces the longer one.
            newsLimit = 20
            ClubNewsDisplay(club_id, newsLimit)
        }

        newsRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    // Only the sign of the argument matters here; a positive value checks whether
                    // the list can still scroll down.
                    // While a load is in flight (the spinner shows) further events at the end
                    // start no other load.
                    if (!recyclerView.canScrollVertically(130) && !sv_club_news!!.isRefreshing)
                    {
                        // reached the end: reload the list with ten more items
                        // Each page reload asks for ten more than before, so the limit goes 20,
                        // 30, 40; onPostExecute replaces the list with the refetched items so they
                        // are not duplicated.
                        newsLimit += 10
                        sv_club_news!!.isRefreshing = true
                        ClubNewsDisplay(club_id, newsLimit)
                    }
                }
            }
        })

        return view
    }

    /**
     * The parameters shadow the fields, so the task keeps the values it was started with.
     */
    internal fun ClubNewsDisplay (club_id: String?, newsLimit : Int) {
        object : AsyncTask<Int, Void, Void>() {
            // Rows are gathered here and handed to the adapter's list on the main thread.
            val page = ArrayList<NewsFeedData>()

            override fun doInBackground(vararg args: Int?): Void? {
                // Each load builds its own client.
                val client = OkHttpClient.Builder()
                        .authenticator(object : Authenticator {
                            // OkHttp calls this on an authentication challenge, and the retry
                            // carries basic credentials at most once.
                            override fun authenticate(route: Route?, response: Response): Request? {
                                if (response.request().header("Authorization") != null) {
                                    return null // Give up, we've already attempted to authenticate.
                                }

                                val credential = Credentials.basic("API_USER", "API_PASSWORD")
                                return response.request().newBuilder()
                                        .header("Authorization", credential)
                                        .build()
                            }
                        })
                        .build()

                val request: Request = Request.Builder()
                        .url(C.CLUBS_NEWS_API + club_id + "/num/" + newsLimit)
                        .build()


                try {
                    val response: okhttp3.Response = client.newCall(request).execute()
                        var root: JSONObject? = null
                        if (response.body() != null) {
                            root = JSONObject(response.body()!!.string());
                        }

                        // The response is expected to hold a "news" array of objects with ID,
                        // title, link and img strings.
                        val arr : JSONArray = root!!.getJSONArray("news")

                        for (i in 0 until arr.length()) {

                            val row: JSONObject = arr.getJSONObject(i)

                            val newsId: String = row.getString(("ID"))
                            val newsTitle: String = row.getString("title")
                            val newsLink: String = row.getString("link")
                            val newsImage: String = row.getString("img")

                            // Fields the response does not supply get "empty", and the type is
                            // always "simple".
                            val news = NewsFeedData(newsId, newsLink, newsTitle, "empty", "empty", newsImage,
                                    "empty", "simple")

                            page.add(news)
                        }

                } catch (e: IOException) {
                    // After an exception the page holds only the rows parsed so far, or none, and
                    // onPostExecute still replaces the list with it.
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                // Clearing and refilling the shared list, rather than replacing it, keeps the
                // adapter on the same data.
                club_news_array!!.clear()
                club_news_array!!.addAll(page)
                newsfeed_adapter!!.notifyDataSetChanged()
                // This turns scrolling back on after the refresh listener disabled it.
                layoutManager!!.setScrollEnabled(true)
                sv_club_news!!.isRefreshing = false


            }
        }.execute()
    }
}
