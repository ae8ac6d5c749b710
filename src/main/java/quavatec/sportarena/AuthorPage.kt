/*
 * Shows one author's page: the name and photo come from the fragment arguments, and below them is
 * a list of the author's posts fetched from the posts API. onCreateView wires the list to
 * authorPosts through a WidgetAdapter, shows the refresh spinner and calls authorPageDisplay. Its
 * background task runs requestAPColumn, which downloads and parses page 1 into a private list. On
 * the main thread that list is appended to authorPosts, the adapter is notified and the spinner
 * stops. A swipe clears the list and repeats the same load.
 */
package quavatec.sportarena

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
import android.widget.ImageView
import android.widget.TextView

import quavatec.sportarena.view.main_screen.WidgetData
import quavatec.sportarena.view.main_screen.top.WidgetAdapter

import com.bumptech.glide.Glide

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

class AuthorPage: Fragment() {
    /**
     * Read once from the arguments and reused for every refresh as the author query parameter.
     */
    private lateinit var auth_id: String
    private lateinit var authorPosts: ArrayList<WidgetData>
    private lateinit var srl_authorpage: SwipeRefreshLayout
    /**
     * Set for each post by requestAPColumn to the size object picked by tags, and read right after
     * to get the image URL.
     */
    private var thumbnail: JSONObject? = null
    private lateinit var adapter: WidgetAdapter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.author_page, container, false)

        // The fragment needs an arguments bundle, or these !! calls throw.
        auth_id = arguments!!.getString("author_id")
        val author_name = arguments!!.getString("author_name")
        val author_photo = arguments!!.getString("author_photo")

        val fictionFt = v.findViewById<RecyclerView>(R.id.authorpage_fiction)
        authorPosts = ArrayList()
        fictionFt.layoutManager = WrapLM(activity!!)
        fictionFt.isNestedScrollingEnabled = false
        // The adapter shares the authorPosts list; the task gathers the posts in a list of its own and
        // hands them to authorPosts on the main thread, right before notifyDataSetChanged.
        adapter = WidgetAdapter(activity!!, authorPosts, "HZ")
        fictionFt.adapter = adapter

        srl_authorpage = v.findViewById(R.id.srl_authorpage)
        srl_authorpage.setColorSchemeResources(R.color.colorAccent)
        // Setting isRefreshing by hand does not fire the refresh listener, so the first load is
        // started directly on the next line.
        srl_authorpage.isRefreshing = true
        authorPageDisplay(auth_id, false, 1)

        val tv_auth_name: TextView = v.findViewById(R.id.authorpage_authorName)
        val img_auth_photo: ImageView = v.findViewById(R.id.authorpage_authorImg)
        tv_auth_name.text = author_name
        Glide.with(this.context!!).load(author_photo).into(img_auth_photo)

        // Old posts are cleared and the list redrawn before the new request, so the list stays
        // empty until onPostExecute appends the fresh page.
        srl_authorpage.setOnRefreshListener {
            authorPosts.clear()
            adapter.notifyDataSetChanged()
            authorPageDisplay(auth_id, false, 1)
        }

        return v
    }

    /**
     * With d true no request is made, and onPostExecute only stops the spinner; pageNumber goes
     * straight into the page query parameter.
     */
    @SuppressLint("StaticFieldLeak")
    private fun authorPageDisplay(author: String, d: Boolean, pageNumber: Int) {
        // Taken on the main thread: the user may have left the page when the answer comes.
        val ctx = context!!
        object : AsyncTask<String, Void, Void>() {
            /**
             * Filled on the background thread and read only in onPostExecute, which runs after
             * doInBackground has finished, so the adapter's list is never touched off the main
             * thread.
             */
            val page = ArrayList<WidgetData>()

            override fun doInBackground(vararg authorid: String): Void? {
                if (!d) {
                    requestAPColumn(author, C.creativeid, pageNumber, ctx, page)
                }

                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                // The page was left before the answer came: its views are gone.
                if (view == null) return
                if (!d) {
                    authorPosts.addAll(page)
                    adapter.notifyDataSetChanged()
                }
                // Reached on failure too, since requestAPColumn catches network and JSON errors
                // and returns whatever posts it parsed.
                srl_authorpage.isRefreshing = false
            }
        }.execute(author)
    }

    /**
     * Blocking call that must run off the main thread. For example, author "12" and page 1 give
     * "?per_page=5&tags=<tags>&page=1&author=12&_embed", so at most five posts come back, with
     * featured media embedded.
     */
    internal fun requestAPColumn(author: String, tags: Int, page: Int, ctx: Context, posts: ArrayList<WidgetData>) {
        // OkHttp calls this after a 401 challenge. Returning null when the failed request already
        // had an Authorization header stops it from retrying the same credentials without end.
        val authenticator = object: Authenticator {
            override fun authenticate(route: Route?, response: Response): Request? {
                if (response.request().header("Authorization") != null) {
                    return null
                }
                val credential: String = Credentials.basic("YOUR_API_USER", "YOUR_API_PASSWORD")
                return response.request().newBuilder()
                        .header("Authorization", credential).build()
            }
        }
        val client = OkHttpClient.Builder().authenticator(authenticator).build()
        val request = Request.Builder().url(C.POST_API +
                "?per_page=5&tags=" + tags + "&page=" +
                page + "&author=" + author + "&_embed").build()
        try {
            val response = client.newCall(request).execute()
            val apiBody = response.body()!!.string()
            val postsJson = JSONArray(apiBody)
            // A missing key in any post throws JSONException, which ends the loop; posts added
            // before it stay in the list.
            for (i: Int in 0 until postsJson.length()) {
                val post = postsJson.getJSONObject(i)
                val postid = post.getString("id")
                val postdate = post.getString("date")
                val pdate = TimeFormat.timeNewsBody(ctx, postdate)
                val postlink = post.getString("link")
                val title = post.getJSONObject("title")
                val postTitle = title.getString("rendered")
                val postEmbedded = post.getJSONObject("_embedded")
                val postFtMedia = postEmbedded.getJSONArray("wp:featuredmedia")
                // Only the first featured media entry is used; a post without one ends the loop as
                // above.
                val fmProperties = postFtMedia.getJSONObject(0)
                val fmMediaDetails = fmProperties.getJSONObject("media_details")
                val fmSizes = fmMediaDetails.getJSONObject("sizes")
                if (tags == C.columnid) {
                    thumbnail = fmSizes.getJSONObject("long-read-thumb")
                } else if (tags == C.creativeid) {
                    thumbnail = fmSizes.getJSONObject("mainCatFoot-thumb")
                }
                val postPicUrl = thumbnail!!.getString("source_url")
                // Posts are added only for C.creativeid; with C.columnid the thumbnail is chosen
                // but nothing is added.
                if (tags == C.creativeid) {
                    val sportItem = WidgetData(postid, pdate!!, postTitle,
                            postlink, postPicUrl, "", "empty"
                    )
                    posts.add(sportItem)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
