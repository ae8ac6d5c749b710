/*
 * Shows a column of article widgets in a RecyclerView with pull-to-refresh and page-by-page
 * loading as the user scrolls. onCreateView sets up the list, the refresh listener and the scroll
 * listener, and each of these calls ColumnTextsDisplay with a page size n and a page number p.
 * ColumnTextsDisplay runs requestColumnWidgets on an AsyncTask, which fetches one page over HTTP
 * with basic authentication and parses it into WidgetData rows. Back on the main thread, the rows
 * go into columnTexts, which is the list the WidgetAdapter shows, and the spinner stops.
 */
package quavatec.sportarena.column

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
import quavatec.sportarena.R
import quavatec.sportarena.WrapLM
import quavatec.sportarena.view.main_screen.WidgetData
import quavatec.sportarena.view.main_screen.top.WidgetAdapter
import java.io.IOException
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

class ColumnTexts : Fragment() {
    private var srl_textcolumn: SwipeRefreshLayout? = null
    private var adapter: WidgetAdapter? = null
    private var columnTexts: ArrayList<WidgetData>? = null
    private var ln: WrapLM? = null
    /**
     * Page size sent in the request URL; onRefresh sets it back to 10.
     */
    private var n: Int = 10
    /**
     * Page number sent in the request URL; it starts at 1 and goes up by one for each load at the
     * bottom of the list.
     */
    private var p: Int = 1
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.column_texts, container, false)

        val scr = v.findViewById(R.id.rcColumnWidgets) as RecyclerView
        ln = WrapLM(context!!)
        scr.layoutManager = ln
        srl_textcolumn = v.findViewById(R.id.srl_columntext) as SwipeRefreshLayout
        srl_textcolumn!!.setColorSchemeResources(R.color.colorAccent)
        // The spinner shows until the first page arrives, and onPostExecute turns it off.
        srl_textcolumn!!.isRefreshing = true
        columnTexts = ArrayList()
        p = 1
        // The load starts before the adapter is set on the next line. This works because
        // onPostExecute runs on the main thread only after onCreateView has returned, and by then
        // adapter is assigned.
        ColumnTextsDisplay(n, p)
        adapter = WidgetAdapter(context!!, columnTexts!!, "columnText")
        scr.adapter = adapter
        srl_textcolumn!!.setOnRefreshListener(
                object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        // Refresh starts over: paging goes back to 10 items, page 1, whose load
                        // empties the list before adding its items.
                        n = 10
                        p = 1
                        // Scrolling stays off while the reload runs and is turned back on in
                        // onPostExecute.
                        ln!!.setScrollEnabled(false)
                        ColumnTextsDisplay(n, p)
                    }
                })
        scr.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // In the check below, dy > 0 limits it to downward scrolls, and
                // canScrollVertically only looks at the sign of its argument, so 130 asks whether
                // the list can still scroll down.
                Log.i(C.t, "dy: " + dy + " dx: " + dx)

                // Load the next page once the list can no longer scroll down
                if (dy > 0 && !recyclerView.canScrollVertically(130)) {
                    Log.i(C.t, "Reach the bottom")

                    // p goes up before the call, so the task asks for the next page; after the
                    // first load, for example, it asks for page 2.
                    p++
                    srl_textcolumn!!.isRefreshing = true

                    ColumnTextsDisplay(n, p)
                }
            }
        })
        return v
    }
    private fun ColumnTextsDisplay(n: Int, p: Int) {
        // The task captures the n and p passed in, so a later change to the fields does not change
        // a load that is already running.
        object : AsyncTask<Int, Void, Void>() {
            // Rows are gathered here and handed to the adapter's list on the main thread.
            val page = ArrayList<WidgetData>()

            override fun doInBackground(vararg params: Int?): Void? {
                // Runs off the main thread and fills page; columnTexts gets it, and the adapter is
                // notified, in onPostExecute.
                requestColumnWidgets(n, p, page)
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                // Page 1 (the first load or a refresh) replaces what the list held.
                if (p == 1) columnTexts!!.clear()
                // On later pages, the new rows are appended after the rows already shown.
                columnTexts!!.addAll(page)
                adapter!!.notifyDataSetChanged()
                srl_textcolumn!!.setRefreshing(false)
                ln!!.setScrollEnabled(true)

            }
        }.execute()
    }
    /**
     * Fills page with the rows of one page. It is called on the background thread, so it must not
     * touch views.
     */
    internal fun requestColumnWidgets(n: Int, p: Int, page: ArrayList<WidgetData>) {

        // The authenticator answers a 401 challenge by retrying once with basic credentials. If
        // the failed request already carried an Authorization header, it returns null, so OkHttp
        // gives up instead of retrying again and again.
        val client1 = OkHttpClient.Builder()
                .authenticator { route, response ->
                    if(response.request().header("Authorization") != null) {
                        return@authenticator null
                    }
                    val credential = Credentials.basic("<username>", "<password>")

                    response.request().newBuilder()
                            .header("Authorization", credential)
                            .build();
                }
                .build()

        // For n = 10 and p = 2, the URL is C.ARTICLES_API followed by "10/page/2".
        val request = Request.Builder()
                .url(C.ARTICLES_API + "$n/page/$p")
                .build()

        // On IO or JSON failure, items parsed before the error stay in page, and onPostExecute
        // still stops the spinner.
        try {
            val response1 = client1.newCall(request).execute()
            val jsonData1 = response1.body()!!.string()
            val Jobject1 = JSONObject(jsonData1)
            // The items are in the first element of the general-news array, which is itself an
            // array of article objects.
            val Jarray2 = Jobject1.getJSONArray("general-news").getJSONArray(0)
            for (k in 0 until Jarray2.length()) {
                val o_n = Jarray2.getJSONObject(k)
                // Only the first category of each item is read.
                val Jrubric = o_n.getJSONArray("category").getJSONObject(0)
                var rubr = Jrubric.getString("cat_name")
                // When that category has a parent, the parent's name is used as the rubric
                // instead.
                if (!Jrubric.isNull("cat_parent")) {
                    rubr = Jrubric.getJSONObject("cat_parent").getString("cat_name")
                }
                val id1 = o_n.getString("id")
                val date1 = o_n.getString("datetime")
                val title1 = o_n.getString("title")
                val link1 = o_n.getString("link")
                val img1 = o_n.getString("img")
                val posttype1 = o_n.getString("post_type")

                val widgets = WidgetData(id1, date1, title1, link1, img1, rubr, posttype1)
                page.add(widgets)

            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        catch (ex: JSONException) {
            ex.printStackTrace()
        }
    }


}
