/*
 * Shows a top story, a main news feed and a list of articles in three RecyclerViews under one
 * swipe-refresh layout, filling them from cached files or from three HTTP fetches. When the view
 * is created, the cache is used only if all three cached lists exist; otherwise empty lists are
 * bound to the adapters and a background load starts. The load runs the top, main and widget
 * fetches one after another on a worker thread, then on the main thread copies the results into
 * the lists the adapters hold and caches each list whose fetch succeeded. The top fetch must run
 * first, because the widget fetch compares its first article with the top story's ID.
 * Pull-to-refresh disables scrolling on the three layout managers and runs the same load again.
 */
package quavatec.sportarena.view.main_screen.top

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import quavatec.sportarena.C
import quavatec.sportarena.CacheArray
import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.R
import quavatec.sportarena.WrapLM
import quavatec.sportarena.column.ColumnTexts
import quavatec.sportarena.view.main_screen.NewsMainData
import quavatec.sportarena.view.main_screen.WidgetData
import quavatec.sportarena.view.main_screen.video.NewsMainAdapter

import java.io.IOException

import kotlinx.android.synthetic.main.topnews.*
import kotlinx.android.synthetic.main.topnews.view.*

import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TopNews : android.support.v4.app.Fragment() {
    /**
     * These three lists are handed to the adapters once in onViewCreated, so later loads must
     * change their contents rather than assign new lists.
     */
    private var topList: ArrayList<WidgetData>? = null
    private var mainList: ArrayList<NewsMainData>? = null
    private var widgetList: ArrayList<WidgetData>? = null
    // Empty until a top story is read, so the widgets can compare with it when that fetch failed
    private var topnewsId: String = ""
    private var topAdapter: WidgetAdapter? = null
    private var mainAdapter: NewsMainAdapter? = null
    private var widgetAdapter: WidgetAdapter? = null
    private var client: OkHttpClient? = null
    private var request: Request? = null
    /**
     * Kept in fields so the refresh listener can turn scrolling off on the same layout managers
     * the RecyclerViews use.
     */
    private var topLayout: WrapLM? = null
    private var mainLayout: WrapLM? = null
    private var widgetLayout: WrapLM? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.topnews, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // activity!! throws if the fragment is not attached, so this setup only works while it is.
        topLayout = WrapLM(activity!!)
        mainLayout = WrapLM(activity!!)
        widgetLayout = WrapLM(activity!!)
        view.srl_topnews.setColorSchemeResources(R.color.colorAccent)
        // The spinner starts on and is turned off either on a full cache hit or in onPostExecute.
        view.srl_topnews.isRefreshing = true
        view.rcTopNews.layoutManager = topLayout
        view.rcTopNews.isNestedScrollingEnabled = false
        view.rcNewsMain.layoutManager = mainLayout
        view.rcNewsMain.isNestedScrollingEnabled = false
        view.rcWidgets.isNestedScrollingEnabled = false
        view.rcWidgets.layoutManager = widgetLayout

        // All three cached files must be present; if any one is missing, all three feeds are
        // fetched again. Each file is read twice, once to test it and once for its value.
        if(CacheArray.readCachedFile(context!!, C.topNews) != null && CacheArray.readCachedFile(context!!, C.mainNewsFeed) != null && CacheArray.readCachedFile(context!!, C.widgetfeed) != null){
            srl_topnews.isRefreshing = false
            topList = CacheArray.readCachedFile(context!!, C.topNews) as ArrayList<WidgetData>
            mainList = CacheArray.readCachedFile(context!!, C.mainNewsFeed) as ArrayList<NewsMainData>
            widgetList = CacheArray.readCachedFile(context!!, C.widgetfeed) as ArrayList<WidgetData>
            view.widgetTextLayout.visibility = View.VISIBLE
        }else{
            // Empty lists are bound first, so the adapters already hold the instances the
            // background load refills.
            topList = ArrayList()
            mainList = ArrayList()
            widgetList = ArrayList()
            // onPostExecute runs on the main thread, so it cannot run before this method returns
            // and sets the adapters below.
            newsDisplay(context)
        }
        // TOP NEWS
        topAdapter = WidgetAdapter(activity!!, topList!!, "topNewsBlock")
        view.rcTopNews.adapter = topAdapter
        // MAIN NEWS FEED
        mainAdapter = NewsMainAdapter(activity!!, mainList!!)
        view.rcNewsMain.adapter = mainAdapter
        //MAIN WIDGETS
        widgetAdapter = WidgetAdapter(activity!!, widgetList!!, "articlesBlock")
        view.rcWidgets.adapter = widgetAdapter


        // The lists are cleared in place rather than replaced, because the adapters hold these
        // same instances and must see the refilled data; onPostExecute does that.
        view.srl_topnews.setOnRefreshListener {
            // Scrolling is frozen while the refresh reloads the lists underneath the layout
            // managers.
            topLayout!!.setScrollEnabled(false)
            mainLayout!!.setScrollEnabled(false)
            widgetLayout!!.setScrollEnabled(false)
            newsDisplay(context)
        }

        view.txtSeeAll.setOnClickListener {
            LauncherFragment.fml(null, context!!, "topnews", ColumnTexts::class.java)
        }
    }

    /**
     * Each call starts a new AsyncTask. ctx is captured as it was when the call was made and is
     * later used to write the cache.
     */
    private fun newsDisplay(ctx: Context?) {
        object : AsyncTask<Int, Void, Void>() {
            // This load's rows of each list, handed to the adapters' lists on the main thread
            val top = ArrayList<WidgetData>()
            val main = ArrayList<NewsMainData>()
            val widgets = ArrayList<WidgetData>()
            // Which fetches came and were read; only those lists are cached
            var topLoaded = false
            var mainLoaded = false
            var widgetsLoaded = false

            /**
             * Runs in order because widgetDisplay reads topnewsId, which topNewsDisplay sets. A
             * failed fetch can still leave rows in its list: if the fifth item of the main feed
             * has a malformed field, the first four are shown, but that list is not cached.
             */
            override fun doInBackground(vararg voids: Int?): Void? {
                topLoaded = topNewsDisplay(top)
                mainLoaded = mainNewsDisplay(main)
                widgetsLoaded = widgetDisplay(widgets)
                return null
            }

            /**
             * Runs on the main thread once all three fetches have returned. A list whose fetch
             * failed is shown empty and not cached, so the next start fetches all three again.
             */
            override fun onPostExecute(aVoid: Void?) {
                // the user may have left the tab before the answer came: nothing left to show it in
                if (view == null) return
                // Clearing and then adding keeps the same list instances, so notifyDataSetChanged
                // redraws from the new rows.
                topList!!.clear()
                mainList!!.clear()
                widgetList!!.clear()
                topList!!.addAll(top)
                mainList!!.addAll(main)
                widgetList!!.addAll(widgets)
                topAdapter!!.notifyDataSetChanged()
                mainAdapter!!.notifyDataSetChanged()
                widgetAdapter!!.notifyDataSetChanged()
                view!!.widgetTextLayout.visibility = View.VISIBLE
                view!!.srl_topnews.isRefreshing = false

                if (topLoaded) CacheArray.createCachedFile(ctx!!, C.topNews, topList!!)
                if (mainLoaded) CacheArray.createCachedFile(ctx!!, C.mainNewsFeed, mainList!!)
                if (widgetsLoaded) CacheArray.createCachedFile(ctx!!, C.widgetfeed, widgetList!!)

            }
        }.execute()
    }

    /**
     * Reads only the first element of "top-news" and adds at most one row to list. The result is
     * true only when every field parsed. The category shown is the parent's name when one exists:
     * for a category A with parent B, the row shows B.
     */
    internal fun topNewsDisplay(list: ArrayList<WidgetData>): Boolean {
        clientAuth()
        val request = Request.Builder().url(C.TOPNEWS_API).build()
        val response: Response
        try {
            // A blocking call, so it may only run off the main thread. The status code is not
            // checked; a body that is not the expected JSON ends in JSONException and a false
            // result.
            response = client!!.newCall(request).execute()
            val jsonData = response.body()!!.string()
            val Jobject = JSONObject(jsonData)
            val jobjArray: JSONArray = Jobject.getJSONArray("top-news")

            // An empty "top-news" array throws JSONException here, so the method returns false
            // with nothing added.
            val jsonObj = jobjArray.getJSONObject(0)

            val category = jsonObj.getJSONArray("category")
            val singleObject = category.getJSONObject(0)
            var cat_name = singleObject.getString("cat_name")
            if (!singleObject.isNull("cat_parent")){
                val cat_parent = singleObject.getJSONObject("cat_parent").getString("cat_name")
                cat_name = cat_parent
            }

            Log.i(C.t, "ttype: " + jsonObj.getString("post_type"))

            // Set before the other fields are read, so a later parse failure still leaves the ID
            // in topnewsId even though no row is added.
            topnewsId = jsonObj.getString("ID")
            val tDatetime = jsonObj.getString("datetime")
            val tTitle = jsonObj.getString("title")
            val tLink = jsonObj.getString("link")
            val tImg = jsonObj.getString("img")
            val ptype = jsonObj.getString("post_type")


            // WidgetData takes id, datetime, title, link, image, category, type in that order;
            // NewsMainData below puts title before datetime and has no link.
            val topnewsData = WidgetData(topnewsId, tDatetime, tTitle, tLink, tImg, cat_name, ptype)
            list.add(topnewsData)
            return true

        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * The articles sit one level deeper than in the top feed: "general-news" is an array whose
     * first element is itself the array of articles.
     */
    internal fun mainNewsDisplay(list: ArrayList<NewsMainData>): Boolean {
        clientAuth()
        val request = Request.Builder().url(C.MAINNEWS_API + "10").build()
        try {
            val response = client!!.newCall(request).execute()
            val jsonData = response.body()!!.string()

            val Jobject = JSONObject(jsonData)
            val jobjArray: JSONArray = Jobject.getJSONArray("general-news")
            val mainnewsJsonArray: JSONArray = jobjArray.getJSONArray(0)
            val len = mainnewsJsonArray.length()

            // Rows are added one by one, so a parse error partway leaves the earlier rows in list
            // while the method returns false.
            for (i in 0 until len) {
                val jsonObj = mainnewsJsonArray.getJSONObject(i)

                val category = jsonObj.getJSONArray("category")

                val singleObject = category.getJSONObject(0)
                var cat_name = singleObject.getString("cat_name")
                if (!singleObject.isNull("cat_parent")){
                    val cat_parent = singleObject.getJSONObject("cat_parent").getString("cat_name")
                    cat_name = cat_parent
                }
                // The key here is lowercase "id", while the top feed uses "ID".
                val jId = jsonObj.getString("id")
                val jTitle = jsonObj.getString("title")
                val jDatetime = jsonObj.getString("datetime")
                val jImg = jsonObj.getString("img")
                val jptype = jsonObj.getString("post_type")


                val mainNewsdata = NewsMainData(jId, jTitle, jDatetime, jImg, cat_name, jptype)
                list.add(mainNewsdata)

            }
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Parses the same nested "general-news" shape as mainNewsDisplay, adds a link per row, and may
     * drop the first article.
     */
    internal fun widgetDisplay(list: ArrayList<WidgetData>): Boolean {
        clientAuth()
        val request = Request.Builder().url(C.ARTICLES_API + "5").build()
        try {
            val response = client!!.newCall(request).execute()
            val jsonData = response.body()!!.string()

            val Jobject = JSONObject(jsonData)
            val jobjArray: JSONArray = Jobject.getJSONArray("general-news")
            val mainnewsJsonArray: JSONArray = jobjArray.getJSONArray(0)
            val len = mainnewsJsonArray.length()

            // Skip the first article when it is already shown as the top news
            val jsonObj1 = mainnewsJsonArray.getJSONObject(0)
            val jId1 = jsonObj1.getString("id")
            // If the top story's ID is 42 and the first article's id is also 42, the loop starts
            // at 1 and adds len - 1 rows. When the top fetch failed, topnewsId is still empty, so
            // the first article is skipped only if its own id is empty.
            val startindx: Int = if (jId1 == topnewsId) 1 else 0

            for (i in startindx until len) {
                val jsonObj = mainnewsJsonArray.getJSONObject(i)

                val category = jsonObj.getJSONArray("category")
                val singleObject = category.getJSONObject(0)
                var cat_name = singleObject.getString("cat_name")
                if (!singleObject.isNull("cat_parent")){
                    val cat_parent = singleObject.getJSONObject("cat_parent").getString("cat_name")
                    cat_name = cat_parent
                }
                val jId = jsonObj.getString("id")
                val jDatetime = jsonObj.getString("datetime")
                val jTitle = jsonObj.getString("title")
                val jLink = jsonObj.getString("link")
                val jImg = jsonObj.getString("img")
                val jptype = jsonObj.getString("post_type")

                val artData = WidgetData(jId, jDatetime, jTitle, jLink, jImg, cat_name, jptype)
                list.add(artData)

            }
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Builds a new client on every call, so one load creates three. The authenticator retries a
     * 401 once with a Basic header; if the failed request already carried Authorization, it
     * returns null, and OkHttp then hands back that 401 response.
     */
    private fun clientAuth() {
        client = OkHttpClient.Builder().authenticator(object : okhttp3.Authenticator {
            override fun authenticate(route: Route?, response: Response): Request? {
                if (response.request().header("Authorization") != null) {
                    return null
                }

                val credential = Credentials.basic("YOUR_USERNAME", "YOUR_PASSWORD")
                return response.request().newBuilder().header("Authorization", credential).build()
            }
        })
                .build()
    }

    private fun clientRequest(url: String) {
        request = Request.Builder().url("${C.POST_API}?tags=1263&_embed").build()
    }
}
