package quavatec.sportarena.view.main_screen.video

import android.annotation.SuppressLint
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
import quavatec.sportarena.CacheArray
import quavatec.sportarena.R
import quavatec.sportarena.TimeFormat
import quavatec.sportarena.WrapLM
import quavatec.sportarena.view.main_screen.VideoFeedData

import java.io.IOException
import java.util.ArrayList

import kotlinx.android.synthetic.main.video.*

import okhttp3.Authenticator
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.Credentials

import org.json.JSONArray
import org.json.JSONException

/**
 * Shows a paged video feed. The first screen comes from the cache when one exists, otherwise from
 * the network. Pull-to-refresh reloads from page 1, and reaching the bottom requests the next
 * page.
 */
class VideoFeed : Fragment() {

    private var feedItems: ArrayList<VideoFeedData> = ArrayList()
    private lateinit var adapter: VideoFeedAdapter
    internal var n = 0
    internal var t = 1

    internal var ln: WrapLM? = null
    internal var page = 1
    // A page load is running; the end of the list starts no other until it is done
    private var loading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.video, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ln = WrapLM(context!!)

        rcVideofeed.layoutManager = ln
        srl_videofeed!!.setColorSchemeResources(R.color.colorAccent)
        srl_videofeed!!.isRefreshing = true

        // A cached list is shown without any network call, so the spinner switched on above is
        // turned off again here.
        if (CacheArray.readCachedFile(context!!, C.videoFeedMain) != null) {
            srl_videofeed!!.isRefreshing = false
            feedItems = CacheArray.readCachedFile(context!!, C.videoFeedMain) as ArrayList<VideoFeedData>
        } else {
            feedItems = ArrayList()
            videoFeedDisplay(context, page)
        }

        adapter = VideoFeedAdapter(context!!, feedItems)
        rcVideofeed.adapter = adapter


        srl_videofeed!!.setOnRefreshListener {
            // Scrolling is switched back on in onPostExecute once the reload has finished.
            ln!!.setScrollEnabled(false)
            page = 1
            // onPostExecute clears the list for page 1, so the refreshed page replaces the old
            // items instead of being appended to them.
            videoFeedDisplay(context, page)
        }

        rcVideofeed.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (n < 60 && dy > 0) {
                    // Any positive argument asks about downward scrolling. False means the list
                    // end is reached, so the next page is requested.
                    if (!recyclerView.canScrollVertically(130) && !loading) {
                        page++
                        srl_videofeed!!.isRefreshing = true
                        videoFeedDisplay(context, page)
                    }
                }
            }
        })

    }


    @SuppressLint("StaticFieldLeak")
    private fun videoFeedDisplay(ctx: Context?, pageNumber: Int) {
        loading = true
        // Fetching and parsing run in the background into the task's own items. feedItems and
        // the adapter are only changed in onPostExecute.
        object : AsyncTask<Int,Void,Void>() {
            val items = ArrayList<VideoFeedData>()
            // The whole page came and was read; only then is the list cached
            var loaded = false

            override fun doInBackground(vararg params: Int?): Void? {
                val client = OkHttpClient.Builder().authenticator(object : Authenticator {
                    override fun authenticate(route: Route?, response: Response): Request? {
                        // This is called after an authentication challenge. If the request already
                        // carried credentials, returning null stops OkHttp from retrying endlessly
                        // with the same ones.
                        return if (response.request().header("Authorization") != null) {
                            null // Give up, we've already attempted to authenticate.
                        } else {
                            val credential = Credentials.basic("API_USER", "API_PASSWORD")
                            response.request().newBuilder().header("Authorization", credential).build()
                        }
                    }
                }).build()
                // The page number is followed by a fixed size of ten, e.g. page 3 gives
                // "...3/num/10".
                val request = Request.Builder().url(C.VIDEOFEED_API + pageNumber + "/num/10").build()

                try {
                    // An IO or JSON failure is only printed. Items parsed before the failure stay
                    // in the page.
                    val responseArray = JSONArray(client.newCall(request).execute().body()!!.string())

                    for (i in 0 until responseArray.length()) {
                        val data = responseArray.getJSONObject(i)

                        val id = data.getString("id")
                        val title = data.getString("title")
                        val link = data.getString("link")
                        val date = data.getString("datetime")
                        val time = TimeFormat.timeNewsFeedNews(ctx!!, date)

                        val categoryJsonArray = data.getJSONArray("category")
                        // Only the first category is used, and its parent's name wins when a
                        // parent is present.
                        val category = categoryJsonArray.getJSONObject(0)
                        var section = category.getString("cat_name")
                        if (!category.isNull("cat_parent")) {
                            val categoryParent = category.getJSONObject("cat_parent")
                            section = categoryParent.getString("cat_name")
                        }
                        val img = data.getString("img")

                        items.add(VideoFeedData(id, link, title, time, section, img))

                    }
                    loaded = true
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return null
            }

            override fun onPostExecute(result: Void?) {
                loading = false
                // the user may have left the tab before the answer came: nothing left to show it in
                if (view == null) return
                if (pageNumber == 1) feedItems.clear()
                feedItems.addAll(items)
                adapter.notifyDataSetChanged()
                srl_videofeed!!.isRefreshing = false

                ln!!.setScrollEnabled(true)

                // The whole accumulated list is written, so the next view creation starts from
                // every page loaded so far; a failed page writes nothing.
                if (loaded) CacheArray.createCachedFile(ctx!!, C.videoFeedMain, feedItems)
            }

        }.execute()
    }

}
