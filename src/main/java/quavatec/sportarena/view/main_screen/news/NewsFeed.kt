package quavatec.sportarena.view.main_screen.news

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import quavatec.sportarena.C
import quavatec.sportarena.CacheArray
import quavatec.sportarena.R
import quavatec.sportarena.TimeFormat
import quavatec.sportarena.WrapLM
import quavatec.sportarena.view.main_screen.NewsFeedData
import java.io.IOException
import java.text.ParseException
import java.util.ArrayList
import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Fragment showing a paged news feed, ten items per page. The first screen comes from the cache
 * when one exists, and each load appends to the same list the adapter reads.
 */
class NewsFeed : Fragment() {
    private var newsList: ArrayList<NewsFeedData>? = null
    private var n: Int = 0
    private var adapter: NewsFeedAdapter? = null
    private var tags: String = ""
    private var type: String? = null

    // Recycler
    private var layoutManager: WrapLM? = null

    // Current page
    private var page = 1
    // A page load is running; the end of the list starts no other until it is done
    private var loading = false

    //TYPE NEWS
    private var isColumn: Boolean = false
    private var isSimple: Boolean = false
    private var isVideo: Boolean = false
    private var isOnlineEvent: Boolean = false
    private var isPublish: Boolean = false
    private var isPhoto:Boolean = false
    private var isOnlineMatch:Boolean =false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.newsfeed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        layoutManager = WrapLM(context!!)
        view.findViewById<RecyclerView>(R.id.rcNewsfeed)!!.layoutManager = layoutManager


        // Cache refresher

        view.findViewById<SwipeRefreshLayout>(R.id.srl_newsfeed)!!.setColorSchemeResources(R.color.colorAccent)
        view.findViewById<SwipeRefreshLayout>(R.id.srl_newsfeed)!!.isRefreshing = true

        // With a cached list there is no network load on open. The spinner switched on above is
        // switched off here.
        if (CacheArray.readCachedFile(context!!, C.newsFeedMain) != null) {
            view.findViewById<SwipeRefreshLayout>(R.id.srl_newsfeed)!!.isRefreshing = false
            newsList = CacheArray.readCachedFile(context!!, C.newsFeedMain) as ArrayList<NewsFeedData>
        } else {
            newsList = ArrayList()
            // The list must exist before the adapter is built below, because each finished load
            // appends to this same instance.
            newsFeedDisplay(context, 1)
        }

        // The adapter keeps this list reference, so clear() and add() on newsList show up after
        // notifyDataSetChanged. Assigning a new list to newsList would not reach the adapter.
        adapter = NewsFeedAdapter(context!!, newsList!!)
        view.findViewById<RecyclerView>(R.id.rcNewsfeed)!!.adapter = adapter
        // Scrolling stays blocked until onPostExecute re-enables it, so the list is not scrolled
        // while it reloads; onPostExecute replaces the rows with the first page.
        view.findViewById<SwipeRefreshLayout>(R.id.srl_newsfeed)!!.setOnRefreshListener { //reload the first page
            page = 1
            // Block scroll
            layoutManager!!.setScrollEnabled(false)
            newsFeedDisplay(context, 1)
        }

        // Endless scroll: load the next page at the bottom of the list
        view.findViewById<RecyclerView>(R.id.rcNewsfeed)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                Log.i(C.t, "dy: $dy dx: $dx")

                // Only downward scrolls (dy > 0) can trigger a page load.
                if (dy > 0) {
                    // Only the sign of the argument matters here; a positive value asks whether
                    // the list can still scroll down.
                    if (!recyclerView.canScrollVertically(130) && !loading) {
                        page++
                        view.findViewById<SwipeRefreshLayout>(R.id.srl_newsfeed)!!.isRefreshing = true
                        newsFeedDisplay(context, page)
                    }
                }
            }
        })
    }


    /**
     * Loads one page (pageNum) and appends its items to newsList. The adapter, spinner, scroll
     * lock and cache are updated afterwards on the main thread.
     */
    private fun newsFeedDisplay(ctx: Context?, pageNum: Int) {
        loading = true
        @SuppressLint("StaticFieldLeak")
        val task = object : AsyncTask<Int, Void, Void>() {
            // This load's items, handed to newsList on the main thread
            val items = ArrayList<NewsFeedData>()
            // The whole page came and was read; only then is the list cached
            var loaded = false

            // Runs on a worker thread and gathers the page in items. newsList and the adapter are
            // only changed in onPostExecute.
            override fun doInBackground(vararg params: Int?): Void? {

                var response: Response? = null

                // OkHttp Client
                val client = OkHttpClient.Builder()
                    .authenticator(object : Authenticator{
                        override fun authenticate(route: Route?, response: Response): Request? {
                            // If the failed request already carried credentials, returning null
                            // stops OkHttp from retrying the same 401 forever.
                            if (response.request()?.header("Authorization") != null) {
                                return null // Give up, we've already failed to authenticate.
                            }

                            val credential = Credentials.basic("API_USER", "API_PASSWORD")
                            return response.request()!!.newBuilder()
                                .header("Authorization", credential)
                                .build()
                        }

                    })
                    .build()

                // OkHttp Request
                val request = okhttp3.Request.Builder()
                    .url(C.NEWSFEED_API + pageNum + "/num/10")
                    .build()

                // An IO, JSON or parse error ends parsing at the failing item. Items added before
                // it stay in the page, and onPostExecute still runs.
                try {

                    // Execute request
                    response = client.newCall(request).execute()
                    val responseStr: String
                    responseStr = response.body()!!.string()

                    // Parse response
                    val jsonArr = JSONArray(responseStr)
                    var parsedNewsFeedItId: String
                    var parsedNewsFeedTime: String
                    var parsedNewsFeedInsertTime: String
                    var parsedNewsFeedTitle: String
                    var parsedNewsFeedSection: String
                    var parsedNewsFeedImg: String
                    var parsedJsonOb: JSONObject

                    // Each element becomes at most one NewsFeedData, added in server order.
                    for (i in 0 until jsonArr.length()) {

                        // ID item
                        parsedJsonOb = jsonArr.getJSONObject(i)
                        parsedNewsFeedItId = parsedJsonOb.getString("id")!!

                        // time item
                        parsedNewsFeedTime = parsedJsonOb.getString("datetime")!!
                        // Convert
                        parsedNewsFeedInsertTime = TimeFormat.timeNewsFeedNews(ctx!!, parsedNewsFeedTime)

                        // Title item
                        parsedNewsFeedTitle = parsedJsonOb.getString("title")

                        // Link to www
                        val parsedNewsLink = parsedJsonOb.getString("link")


                        // Name of the category
                        val parsedCategoryJsonArr = parsedJsonOb.getJSONArray("category")!!
                        // Only the first category is used. An empty category array throws
                        // JSONException, which stops this page.
                        val parsedCategoryJsonOb = parsedCategoryJsonArr.getJSONObject(0)
                        parsedNewsFeedSection = parsedCategoryJsonOb.getString("cat_name")!!
                        // If parent category is not null
                        if (parsedCategoryJsonOb.isNull("cat_parent") != true) {
                            val parsedParentCategoryJsonOb = parsedCategoryJsonOb.getJSONObject("cat_parent")
                            parsedNewsFeedSection = parsedParentCategoryJsonOb.getString("cat_name")!!
                        }

                        // Img
                        parsedNewsFeedImg = parsedJsonOb.getString("img")

                        // tags
                        val tagsModel = parsedJsonOb.getString("tags")
                        // Type flags and tags are reset for each item. An item with no matching
                        // tag stays "simple".
                        allFalse()
                        isSimple = true
                        type = "simple"
                        tags = ""

                        // A post without tags sends the boolean false, which getString turns into
                        // the text "false".
                        if (tagsModel != "false") {
                            val tagsJsonArr = parsedJsonOb.getJSONArray("tags")

                            // The first tag is stored as a string as it stands, even when it is a
                            // JSON object.
                            if (!tagsJsonArr.isNull(0)) {
                                tags = tagsJsonArr.getString(0)
                            }
                            val tagsArrLength = tagsJsonArr.length()

                            // Each matching term_id calls allFalse first, so at most one flag is
                            // true. When several tags match, the last one in the array decides the
                            // type.
                            for (i in 0 until tagsArrLength) {
                                val objTags = tagsJsonArr.getJSONObject(i)

                                if (objTags.getInt("term_id") == C.columnid){
                                    allFalse()
                                    isColumn = true
                                }

                                if (objTags.getInt("term_id") == C.videoid){
                                    allFalse()
                                    isVideo = true
                                }

                                if (objTags.getInt("term_id") == C.onlineevent_id){
                                    allFalse()
                                    isOnlineEvent = true
                                }

                                if (objTags.getInt("term_id") == C.onlinematch_id){
                                    allFalse()
                                    isOnlineMatch = true
                                }

                                if (objTags.getInt("term_id") == C.photo_id){
                                    allFalse()
                                    isPhoto = true
                                }

                                if (objTags.getInt("term_id") == C.publish_id){
                                    allFalse()
                                    isPublish = true
                                }

                                // type is recomputed after every tag from the single flag still
                                // set.
                                if (isColumn){
                                    type = "column"
                                }
                                if(isVideo){
                                    type = "video"
                                }
                                if (isSimple){
                                    type = "simple"
                                }
                                if (isPublish){
                                    type = "Publish"
                                }
                                if (isOnlineEvent){
                                    type = "online_event"
                                }
                                if (isOnlineMatch){
                                    type = "online_match"
                                }
                                if (isPhoto){
                                    type = "photo"
                                }

                            }
                        }

                        if (!isPhoto && !isOnlineMatch && !isVideo) {
                            // Add item into list
                            items.add(
                                NewsFeedData(
                                    parsedNewsFeedItId,
                                    parsedNewsLink,
                                    parsedNewsFeedTitle,
                                    parsedNewsFeedInsertTime,
                                    parsedNewsFeedSection,
                                    parsedNewsFeedImg,
                                    tags,
                                    type!!
                                )
                            )
                        }

                    }
                    loaded = true

                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                return null
            }

            // Runs on the main thread after doInBackground, including after a caught error. Once
            // the user has left the tab there is no view left to show the page in.
            override fun onPostExecute(aVoid: Void?) {
                loading = false
                if (view == null) return
                // a refresh's first page replaces the rows shown until now
                if (pageNum == 1) newsList!!.clear()
                newsList!!.addAll(items)
                adapter!!.notifyDataSetChanged()
                // Re-enables scrolling that the pull-to-refresh handler disabled.
                view!!.findViewById<SwipeRefreshLayout>(R.id.srl_newsfeed)!!.isRefreshing = false

                // Allow scroll
                layoutManager!!.setScrollEnabled(true)

                //cache data, unless the page failed
                if (loaded) CacheArray.createCachedFile(ctx!!, C.newsFeedMain, newsList!!)

            }
        }
        // Takes no parameters; pageNum and ctx are captured from the enclosing call.
        task.execute()

    }

    /**
     * Clears every type flag so that the next flag set is the only one true.
     */
    fun allFalse(){
        isColumn = false
        isSimple = false
        isVideo = false
        isOnlineEvent = false
        isPhoto = false
        isPublish = false
        isOnlineMatch = false
    }
}
