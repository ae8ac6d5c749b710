/*
 * Shows one sport's section screen: a scrollable row of tournament tabs, a top-news list and a
 * news feed, with the sport taken from the C.FRAG_SECTION argument. onCreateView first tries the
 * three per-sport cache files. If the feed file or both top-news files are missing, it sets
 * isEmpty and starts background loads instead. newsFeedDisplay, TopNewsSectionDisplay and
 * TopNewsSectionDisplayOther each fetch JSON on an AsyncTask and gather rows in a private list. On
 * the main thread they put the rows into the list the adapter already holds, notify the adapter
 * and write the cache. The feed parser shares the kind flags, tags, type and `object` fields,
 * reset per item and by allFalse.
 */
package quavatec.sportarena.section

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.support.design.widget.TabLayout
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
import quavatec.sportarena.TournamentSwitchMenu
import quavatec.sportarena.WrapLM
import quavatec.sportarena.firebase.FAnalytics
import quavatec.sportarena.view.main_screen.NewsFeedData
import quavatec.sportarena.view.main_screen.WidgetData
import quavatec.sportarena.view.main_screen.top.WidgetAdapter
import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.text.ParseException

class Section: Fragment() {
    private lateinit var newsFeedLM: WrapLM
    private lateinit var topNewsLM: WrapLM
    /**
     * Set by TopNewsSectionDisplay's background thread to the entry it parsed; nothing else here
     * reads it.
     */
    private lateinit var topNewsItem: TopNewsSectionData

    private lateinit var news_feed: RecyclerView
    /**
     * The list the feed adapter shows. It is assigned only in onCreateView, so loads change this
     * same object in place rather than replacing it.
     */
    private var newsfeed_array: java.util.ArrayList<NewsFeedData>? = null
    private var newsfeed_adapter: SectionNewsAdapter? = null

    private lateinit var topnewssection_feed: RecyclerView
    /**
     * topnews_array feeds topnews_adapter for the sports that use TopNewsSectionDisplay, and
     * topnews_single_array feeds the WidgetAdapter for the others. On a cache hit either one stays
     * null if its file was absent.
     */
    private var topnews_array: java.util.ArrayList<TopNewsSectionData>? = null
    private var topnews_single_array: java.util.ArrayList<WidgetData>? = null
    private var topnews_adapter: TopNewsSectionAdapter? = null
    private var topnews_single_adapter: WidgetAdapter? = null

    /**
     * The feed element being parsed, reassigned for each element on the background thread.
     */
    private var `object`: JSONObject? = null
    private var tags: String = ""

    /**
     * type and the is* flags describe the feed item being parsed. newsFeedDisplay resets them for
     * each item, and allFalse clears the flags before each matching tag.
     */
    private var type: String? = null
    private var isColumn = false
    private var isOnlineEvent = false
    private var isOnlineMatch = false
    private var isPhoto = false
    private var isSimple = false
    private var isPublish = false
    private var isVideo = false


    private lateinit var srl_newssection: SwipeRefreshLayout
    private var sports: String? = null
    /**
     * True when onCreateView found no usable cache; most of the loads below run only then.
     */
    private var isEmpty = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.section, container, false)

        // The section argument must be present. Its value also names the cache files, as in
        // section_feed_ followed by the sport.
        sports = arguments!!.getString(C.FRAG_SECTION)
        FAnalytics.countSectors(context!!, sports!!, "Sections")
        srl_newssection = v.findViewById<View>(R.id.srl_newssection) as SwipeRefreshLayout
        srl_newssection.setColorSchemeResources(R.color.colorAccent)
        // The spinner shows by default. It is cleared on a cache hit, otherwise when
        // newsFeedDisplay finishes.
        srl_newssection.isRefreshing = true
        val quickTournament = v.findViewById<View>(R.id.quick_tournament) as TabLayout
        quickTournament.tabMode = TabLayout.MODE_SCROLLABLE
        quickTournament.tabGravity = TabLayout.GRAVITY_FILL

        news_feed = v.findViewById<View>(R.id.rcNewsSection) as RecyclerView
        topnewssection_feed = v.findViewById<View>(R.id.rcTopNewsSection) as RecyclerView

        news_feed.setNestedScrollingEnabled(false)
        topnewssection_feed.setNestedScrollingEnabled(false)

        // Kept as fields so a refresh can switch feed scrolling off during a load and
        // newsFeedDisplay can switch it back on.
        newsFeedLM = WrapLM(context!!)
        topNewsLM = WrapLM(context!!)

        news_feed.layoutManager = newsFeedLM
        topnewssection_feed.layoutManager = topNewsLM


        //GET WIDGETS
        if (CacheArray.readCachedFile(context!!, "section_feed_" + sports) == null || (CacheArray.readCachedFile(context!!, "section_TOP_" + sports) == null && CacheArray.readCachedFile(context!!, "section_TOP_OTHER_" + sports) == null)) {
            // No usable cache, because the feed file is missing or both top-news files are.
            // Example: the feed is cached but neither top file is, so everything is fetched again
            // into fresh empty lists.
            Log.i(C.t, "Pass3")
            isEmpty = true
            newsfeed_array = java.util.ArrayList()
            topnews_array = java.util.ArrayList()
            topnews_single_array = java.util.ArrayList()
        } else {
            // Cache hit. Each list is read back, and a top-news list whose file is absent stays
            // null, so its adapter is not built below.
            Log.i(C.t, "Pass1")
            srl_newssection.isRefreshing = false
            newsfeed_array = CacheArray.readCachedFile(context!!, "section_feed_" + sports) as java.util.ArrayList<NewsFeedData>?
            topnews_array = CacheArray.readCachedFile(context!!, "section_TOP_" + sports) as java.util.ArrayList<TopNewsSectionData>?
            topnews_single_array = CacheArray.readCachedFile(context!!, "section_TOP_OTHER_" + sports) as java.util.ArrayList<WidgetData>?
            isEmpty = false
            if (CacheArray.readCachedFile(context!!, "section_TOP_" + sports) != null) {
                Log.i(C.t, "Pass2")
            }
        }

        // Adapters are built only for non-null lists. Each holds its list object, which later
        // loads change in place.
        if (newsfeed_array != null) {
            newsfeed_adapter = SectionNewsAdapter(context!!, newsfeed_array!!)
        }
        if (topnews_array != null) {
            topnews_adapter = TopNewsSectionAdapter(context!!, topnews_array!!)
        }
        if (topnews_single_array != null) {
            topnews_single_adapter = WidgetAdapter(context!!, topnews_single_array!!, "HZ")
        }
        news_feed.adapter = newsfeed_adapter

        //SECTION SETTINGS
        val tabs = SportTabs()
        // Any sport not listed, including "hockey" and "uhl", gets the hockey tabs; boxing,
        // more-sports and cybersport have none.
        when (sports) {
            "boxing" -> quickTournament.visibility = View.GONE
            "olympic" -> tabs.WinterOlympic()
            "tennis" -> tabs.tennisTabs()
            "football" -> tabs.FootballTabs()
            "biathlon" -> tabs.BiathlonTabs()
            "basketball" -> tabs.basketballTabs()
            "autosport" -> tabs.AutosportTabs()
            "more-sports" -> quickTournament.visibility = View.GONE
            "cybersport" -> quickTournament.visibility = View.GONE
            else -> tabs.hockeyTabs()
        }


        //TABS
        val num_items = tabs.num_items
        // Adds tabs.num_items tabs starting from tab0, at most 14, since indices past 13 add
        // nothing. The first tab is added unselected, and later adds select only into an empty
        // layout, so no tab starts selected and tapping any of them fires onTabSelected. The
        // listener is attached after this loop, so these adds fire nothing.
        for (i in 0 until num_items) {
            when (i) {
                0 -> quickTournament.addTab(quickTournament.newTab().setText(tabs.tab0), false)
                1 -> quickTournament.addTab(quickTournament.newTab().setText(tabs.tab1))
                2 -> quickTournament.addTab(quickTournament.newTab().setText(tabs.tab2))
                3 -> quickTournament.addTab(quickTournament.newTab().setText(tabs.tab3))
                4 -> quickTournament.addTab(quickTournament.newTab().setText(tabs.tab4))
                5 -> quickTournament.addTab(quickTournament.newTab().setText(tabs.tab5))
                6 -> quickTournament.addTab(quickTournament.newTab().setText(tabs.tab6))
                7 -> quickTournament.addTab(quickTournament.newTab().setText(tabs.tab7))
                8 -> quickTournament.addTab(quickTournament.newTab().setText(tabs.tab8))
                9 -> quickTournament.addTab(quickTournament.newTab().setText(tabs.tab9))
                10 -> quickTournament.addTab(quickTournament.newTab().setText(tabs.tab10))
                11 -> quickTournament.addTab(quickTournament.newTab().setText(tabs.tab11))
                12 -> quickTournament.addTab(quickTournament.newTab().setText(tabs.tab12))
                13 -> quickTournament.addTab(quickTournament.newTab().setText(tabs.tab13))
            }
        }
        // Chooses the top-news source and adapter. Sports loaded through TopNewsSectionDisplay get
        // topnews_adapter and the rest get the WidgetAdapter. Olympic fetches even over its cache.
        // A sport with no branch here, such as cybersport, leaves the top list without an adapter.
        when (sports) {
            "boxing" -> {
                if (isEmpty) {
                    TopNewsSectionDisplayOther(context, C.TOPNEWSCAT_API + "5")
                }
                topnewssection_feed.adapter = topnews_single_adapter
            }
            "olympic" -> {
                TopNewsSectionDisplayOther(context, C.TOPNEWSCAT_API + "1194")
                topnewssection_feed.adapter = topnews_single_adapter
            }
            "hockey" -> {
                if (isEmpty) {
                    TopNewsSectionDisplay(context, "https://news.example/wp-api/catmainnews/cat/10/num/1/")
                }
                topnewssection_feed.adapter = topnews_adapter
            }
            "tennis" -> {
                if (isEmpty) {
                    TopNewsSectionDisplayOther(context, C.TOPNEWSCAT_API + "8")
                }
                topnewssection_feed.adapter = topnews_single_adapter
            }
            "uhl" -> {
                if (isEmpty) {
                    TopNewsSectionDisplayOther(context, C.TOPNEWSCAT_API + "67")
                }
                topnewssection_feed.adapter = topnews_single_adapter
            }
            "football" -> {
                if (isEmpty) {
                    TopNewsSectionDisplay(context, "https://news.example/wp-api/catmainnews/cat/9/num/1/")
                }
                topnewssection_feed.adapter = topnews_adapter
            }
            "biathlon" -> {
                if (isEmpty) {
                    TopNewsSectionDisplayOther(context, C.TOPNEWSCAT_API + "26")
                }
                topnewssection_feed.adapter = topnews_single_adapter
            }
            "basketball" -> {
                if (isEmpty) {
                    TopNewsSectionDisplay(context, "https://news.example/wp-api/catmainnews/cat/4/num/1/")
                }
                topnewssection_feed.adapter = topnews_adapter
            }
            "autosport" -> {
                if (isEmpty) {
                    TopNewsSectionDisplayOther(context, C.TOPNEWSCAT_API + "3")
                }
                topnewssection_feed.adapter = topnews_single_adapter
            }
            "more-sports" -> {
                if (isEmpty) {
                    TopNewsSectionDisplayOther(context, C.TOPNEWSCAT_API + "1")
                }
                topnewssection_feed.adapter = topnews_single_adapter
            }
        }

        //NEWSFEED
        when (sports) {
            "olympic" -> newsFeedDisplay(context, C.POST_API + "?categories=1194&per_page=100&page=1")
            "uhl" -> if (isEmpty) {
                // uhl reads posts by category query, the same request its refresh uses.
                newsFeedDisplay(context, C.POST_API + "?categories=67&per_page=100&page=1")
            }
            else -> if (isEmpty) {
                // Any other sport reads the first page of ten from its section endpoint, and only
                // on a cache miss.
                newsFeedDisplay(context, C.SECTION_API + sports!! + "/page/1/num/10")
            }
        }

        //REFRESHER
        srl_newssection.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {

                // The refresh empties the shown list first and blocks feed scrolling until
                // newsFeedDisplay's onPostExecute turns it back on. If that load fails, the list
                // keeps only the items parsed before the error.
                newsfeed_array!!.clear()
                newsFeedLM!!.setScrollEnabled(false)

                // uhl reloads by category; every other sport, olympic included, reloads from its
                // section endpoint.
                if (sports == "uhl") {
                    newsFeedDisplay(context, C.POST_API + "?categories=67&per_page=100&page=1")
                } else {
                    newsFeedDisplay(context, C.SECTION_API + sports!! + "/page/1/num/10")
                }
            }
        })

        //TAB SWITCH
        quickTournament.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tab's label, set from the SportTabs fields, is handed with the sport to
                // TournamentSwitchMenu.switcher. Tapping the selected tab again does nothing,
                // since onTabReselected is empty.
                val s = tab.text!!.toString()
                TournamentSwitchMenu.switcher(context!!, s, sports!!)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        return v
    }


    /**
     * Network and parsing run in doInBackground and gather the rows in page. newsfeed_array, the
     * adapter and the views are updated in onPostExecute on the main thread.
     */
    private fun newsFeedDisplay(ctx: Context?, api: String) {
        object : AsyncTask<String, Void, Void>() {
            val page = java.util.ArrayList<NewsFeedData>()
            // Set when the request or its parsing fails; the cache then keeps the last full feed.
            var failed = false

            override fun doInBackground(vararg strings: String): Void? {
                // A new client is built for each load. Its authenticator answers an auth challenge
                // by retrying with basic credentials. If the request already carried an
                // Authorization header it returns null, so the call fails instead of retrying
                // again.
                val client = OkHttpClient.Builder()
                        .authenticator(object : Authenticator {
                            override fun authenticate(route: Route?, response: Response): Request? {
                                if (response.request().header("Authorization") != null) {
                                    return null
                                }
                                val credential = Credentials.basic("API_USER", "API_PASSWORD")
                                return response.request().newBuilder().header("Authorization", credential).build()
                            }
                        }).build()
                val request = Request.Builder().url(api).build()
                try {

                    val response = client.newCall(request).execute()
                    // The body must be non-null, and it is read whole as text before parsing.
                    val responseobj = response.body()!!
                    val responsestr = responseobj.string()
                    // The feed must be a top-level JSON array. A parse error ends the loop, but
                    // items gathered before it are still shown (not cached).
                    val jarr = JSONArray(responsestr) //Get Array
                    // Each element needs id, link, title, datetime, category and img. A missing
                    // field throws JSONException, which ends the loop and marks the load failed.
                    for (i in 0 until jarr.length()) {
                        `object` = jarr.getJSONObject(i)
                        val id = `object`!!.getString("id")
                        val link = `object`!!.getString("link")
                        val title = `object`!!.getString("title")
                        val datetime = `object`!!.getString("datetime")
                        // Called on the background thread with the context passed in. A
                        // ParseException here also ends the loop and marks the load failed.
                        val time = TimeFormat.timeNewsFeedNews(ctx!!, datetime)

                        //category observer
                        val array = `object`!!.getJSONArray("category")
                        // The category comes from the first entry, and if it has a non-null
                        // cat_parent, the parent's name is used instead. Example: a sub-league
                        // entry whose cat_parent names a league gives fin_cat the league's name.
                        // An empty category array throws and ends the loop.
                        val prior = array.getJSONObject(0)
                        var fin_cat = prior.getString("cat_name")
                        if (!prior.isNull("cat_parent")) {
                            val another = prior.getJSONObject("cat_parent")
                            fin_cat = another.getString("cat_name")
                        }

                        val imgview = `object`!!.getString("img")
                        // Each item starts as simple with empty tags, so nothing carries over from
                        // the previous item.
                        allFalse()
                        tags = ""
                        isSimple = true
                        type = "simple"

                        //tag observer
                        if (`object`!!.getString("tags") != "false") {
                            // A tags value that reads "false" means the item has none. Otherwise
                            // it must be an array of objects with term_id, and tags takes the
                            // first element in string form.
                            val tag_array = `object`!!.getJSONArray("tags")
                            if (!tag_array.isNull(0)) {
                                tags = tag_array.getString(0)
                            }

                            for (j in 0 until tag_array.length()) { //Iterate the tags

                                val tag_object = tag_array.getJSONObject(j)

                                // Each matching term_id clears all flags before setting its own,
                                // so the last matching tag decides the kind. Example: the video id
                                // then the column id give isVideo after j=0, then only isColumn
                                // after j=1, so type ends as column. A tag that matches no id
                                // changes nothing, so an item whose tags match none stays simple.
                                if (tag_object!!.getInt("term_id") == C.columnid) {
                                    allFalse()
                                    isColumn = true
                                }

                                if (tag_object!!.getInt("term_id") == C.videoid) {
                                    allFalse()
                                    isVideo = true
                                }

                                if (tag_object!!.getInt("term_id") == C.onlineevent_id) {
                                    allFalse()
                                    isOnlineEvent = true
                                }
                                if (tag_object!!.getInt("term_id") == C.onlinematch_id) {
                                    allFalse()
                                    isOnlineMatch = true
                                }
                                if (tag_object!!.getInt("term_id") == C.photo_id) {
                                    allFalse()
                                    isPhoto = true
                                }
                                if (tag_object!!.getInt("term_id") == C.publish_id) {
                                    allFalse()
                                    isPublish = true
                                }
                                // type is recomputed after every tag from the flags. At most one
                                // flag is ever true, so the order of these checks does not change
                                // the result.
                                if (isColumn) {
                                    type = "column"
                                }
                                if (isVideo) {
                                    type = "video"
                                }
                                if (isSimple) {
                                    type = "simple"
                                }
                                if (isPublish) {
                                    type = "Publish"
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
                            } //Tag observer END
                        }


                        if (!isPhoto || (!isOnlineMatch || !isVideo)) {
                            // type is never null here because it is set to "simple" before
                            // any tag checks.
                            val news = NewsFeedData(id, link, title, time, fin_cat, imgview, tags, type!!)
                            page.add(news)
                        }
                    }
                } catch (e: IOException) {
                    // Each of these errors marks the load failed, and the items already in page
                    // are kept.
                    e.printStackTrace()
                    failed = true
                } catch (e: JSONException) {
                    e.printStackTrace()
                    failed = true
                } catch (e: ParseException) {
                    e.printStackTrace()
                    failed = true
                }

                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                // The user has left the section.
                if (view == null) return
                // A full load replaces the list, so olympic's load on open replaces its cached feed.
                if (!failed) newsfeed_array!!.clear()
                // On failure nothing is cleared, so page's partial rows are appended to whatever
                // the list holds, which after a refresh is nothing.
                newsfeed_array!!.addAll(page)
                newsfeed_adapter!!.notifyDataSetChanged()
                srl_newssection.isRefreshing = false
                // Turns back on the feed scrolling a refresh switched off.
                newsFeedLM!!.setScrollEnabled(true)
                // Only a full load is cached, so a failed one is fetched again on the next open.
                if (!failed) CacheArray.createCachedFile(context!!, "section_feed_" + sports!!, newsfeed_array!!)

            }
        }.execute()
    }

    /**
     * Fetches one main-news entry for the sports using topnews_adapter. The reply must be an
     * object whose newsmain array has an entry with ID, title, img and datetime, and only the
     * first entry is used.
     */
    private fun TopNewsSectionDisplay(ctx: Context?, api: String) {
        object : AsyncTask<String, Void, Void>() {
            // The entry gathered in the background; topnews_array takes it in onPostExecute.
            val page = java.util.ArrayList<TopNewsSectionData>()

            override fun doInBackground(vararg strings: String): Void? {
                // Same client setup as newsFeedDisplay: on a challenge it retries with basic
                // credentials, at most once per request.
                val client = OkHttpClient.Builder()
                        .authenticator(object : Authenticator {
                            override fun authenticate(route: Route?, response: Response): Request? {
                                if (response.request().header("Authorization") != null) {
                                    return null
                                }
                                val credential = Credentials.basic("API_USER", "API_PASSWORD")
                                return response.request().newBuilder().header("Authorization", credential).build()
                            }
                        }).build()
                val request = Request.Builder().url(api).build()
                try {

                    val response = client.newCall(request).execute()
                    val responseobj = response.body()!!

                    val responsestr = responseobj.string()
                    val jobj = JSONObject(responsestr) //Get Object
                    val jarr = jobj!!.getJSONArray("newsmain")

                    // An empty "newsmain" array throws JSONException, which is caught, so nothing
                    // is gathered.
                    val `object` = jarr!!.getJSONObject(0)
                    val id = `object`!!.getString("ID")
                    val title = `object`!!.getString("title")
                    val img = `object`!!.getString("img")
                    val datetime = `object`!!.getString("datetime")


                    topNewsItem = TopNewsSectionData(id, title, img, datetime)
                    page.add(topNewsItem)

                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                // A failed load leaves the list and caches nothing, so the next open fetches again.
                if (page.isEmpty()) return
                // Appends without clearing. This runs only on a cache miss, when topnews_array is
                // the fresh empty list, so it ends holding just the one entry.
                topnews_array!!.addAll(page)
                topnews_adapter!!.notifyDataSetChanged()
                // The cache is written with the context given when the load was started.
                CacheArray.createCachedFile(ctx!!, "section_TOP_" + sports!!, topnews_array!!)
            }
        }.execute()
    }

    /**
     * Fetches one widget entry. The reply's news field is an array of arrays, and the first object
     * of the first inner array supplies ID, datetime, title, link and img. This client sends no
     * credentials.
     */
    private fun TopNewsSectionDisplayOther(ctx: Context?, api: String) {
        object : AsyncTask<String, Void, Void>() {
            // The entry gathered in the background; topnews_single_array takes it in onPostExecute.
            val page = java.util.ArrayList<WidgetData>()

            override fun doInBackground(vararg strings: String): Void? {
                val client = OkHttpClient()
                val request = Request.Builder().url(api).build()
                try {

                    val response = client.newCall(request).execute()
                    val responseobj = response.body()!!

                    val responsestr = responseobj.string()
                    val jobj = JSONObject(responsestr) //Get Object
                    val jarr = jobj!!.getJSONArray("news")
                    val nt_array = jarr!!.getJSONArray(0)
                    val `object` = nt_array!!.getJSONObject(0)

                    val id = `object`!!.getString("ID")
                    val datetime = `object`!!.getString("datetime")
                    val title = `object`!!.getString("title")
                    val link = `object`!!.getString("link")
                    val images = `object`!!.getString("img")
                    // Every entry made here gets the same two fixed trailing arguments.
                    val widgetdata_other = WidgetData(id, datetime, title, link, images, "", "empty")
                    page.add(widgetdata_other)

                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                // A failed load leaves the list and caches nothing, so the next open fetches again.
                if (page.isEmpty()) return
                // The loaded widget replaces the one shown, as olympic reloads it over its cache.
                topnews_single_array!!.clear()
                topnews_single_array!!.addAll(page)
                topnews_single_adapter!!.notifyDataSetChanged()
                // Caches the list only after a successful load, keyed by sport under
                // section_TOP_OTHER_.
                CacheArray.createCachedFile(ctx!!, "section_TOP_OTHER_" + sports!!, topnews_single_array!!)
            }
        }.execute()
    }

    /**
     * Clears every kind flag, isSimple included, so after a tag match only the flag set next is
     * true.
     */
    private fun allFalse() {
        isColumn = false
        isSimple = false
        isVideo = false
        isOnlineEvent = false
        isPhoto = false
        isPublish = false
        isOnlineMatch = false
    }
}
