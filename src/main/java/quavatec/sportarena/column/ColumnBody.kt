/*
 * Shows one column post whose id arrives in the fragment's "news_id" argument. onCreateView binds
 * the views and starts NewsDisplay, whose background step downloads the post JSON into the string
 * fields; its onPostExecute then fills the views and starts AuthorPhoto and morenews. The post
 * fields are written on a worker thread and read on the main thread only in onPostExecute, by the
 * author click handler and by the share action. Each background request first rebuilds the HTTP
 * client through clientAuth, and related news is added to a list that is shared with its adapter.
 */
package quavatec.sportarena.column

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import quavatec.sportarena.AuthorPage
import quavatec.sportarena.C
import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.R
import quavatec.sportarena.StringChange
import quavatec.sportarena.TimeFormat
import quavatec.sportarena.WrapLM
import quavatec.sportarena.firebase.FAnalytics
import quavatec.sportarena.news_inside.MoreNewsAdapter
import quavatec.sportarena.news_inside.MoreNewsData
import quavatec.sportarena.requests.AuthorPhotoRequest
import quavatec.sportarena.sqlite.CatDefinition

import com.bumptech.glide.Glide
import com.android.volley.Response
import com.android.volley.toolbox.Volley

import java.io.IOException

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Route

import org.json.JSONException
import org.json.JSONObject
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import org.sufficientlysecure.htmltextview.HtmlTextView

class ColumnBody: Fragment() {

    /**
     * These post fields stay null until NewsDisplay's background step sets them in JSON order, so
     * a failure partway leaves the earlier ones set and the later ones null.
     */
    private var subtitle: String? = null
    private var text: String? = null
    private var title: String? = null
    private var time: String? = null
    private var url: String? = null
    private var textImg: String? = null

    private lateinit var col_txtTitle: TextView
    private lateinit var col_txtDateTime: TextView
    private lateinit var col_txtSection: TextView
    private lateinit var col_txtSubtitle: HtmlTextView
    private lateinit var col_txtText: HtmlTextView
    private lateinit var col_authorName: TextView
    private lateinit var col_authorImg: ImageView
    private lateinit var col_textImg: ImageView
    private var author_name: String? = null
    private var author_id: String? = null
    private var photo: String? = null
    private lateinit var col_layoutmorenews: RelativeLayout

    /**
     * This is the same list instance the adapter holds, so morenews changes it in place;
     * onCreateView creates a fresh one each time the view is built.
     */
    private var mn_list: ArrayList<MoreNewsData>? = null
    private var adapter_mn: MoreNewsAdapter? = null

    /**
     * Set by clientAuth at the start of each background task, then used for that task's call.
     */
    private var client: OkHttpClient? = null
    private var section: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.columnbody, container, false)
        mn_list = ArrayList()
        // The id becomes the last path segment of both the post URL and the related-news URL.
        val news_id = arguments!!.getString("news_id")
        col_txtDateTime = view.findViewById<View>(R.id.col_txtTime) as TextView
        col_txtSection = view.findViewById<View>(R.id.col_txtSection) as TextView
        col_txtTitle = view.findViewById<View>(R.id.col_txtTitle) as TextView
        col_txtSubtitle = view.findViewById<View>(R.id.col_txtSubtitle) as HtmlTextView
        col_txtText = view.findViewById<View>(R.id.col_txtText) as HtmlTextView
        col_authorName = view.findViewById<View>(R.id.col_authorName) as TextView
        col_authorImg = view.findViewById<View>(R.id.col_authorPhoto) as ImageView
        col_textImg = view.findViewById<View>(R.id.col_txtImg) as ImageView
        val col_layoutAuthor = view.findViewById<View>(R.id.col_layoutAuthor) as RelativeLayout
        val col_morenews = view.findViewById<View>(R.id.col_morenews) as RecyclerView
        // With nested scrolling off, the list moves with the enclosing scroll view instead of
        // scrolling on its own.
        col_morenews.setNestedScrollingEnabled(false)
        col_layoutmorenews = view.findViewById<View>(R.id.col_layoutmorenews) as RelativeLayout
        // Without this, onCreateOptionsMenu is never called and the share action does not appear.
        setHasOptionsMenu(true)
        // The task's onPostExecute runs on the main thread after onCreateView returns, so
        // adapter_mn is already attached when morenews later uses it.
        NewsDisplay(context, news_id)
        col_morenews.layoutManager = WrapLM(context!!)
        adapter_mn = MoreNewsAdapter(context!!, mn_list!!)
        col_morenews.adapter = adapter_mn

        // The author fields are read when the click happens, not when the listener is attached, so
        // they hold whatever the async calls have filled in by then: before the post has loaded a
        // tap does nothing, and without a photo (the photo request failed) the page opens without one.
        col_layoutAuthor.setOnClickListener {
            if (author_id != null) LauncherFragment.fml3("author_id", "author_name", "author_photo",
                    context!!, author_id, author_name, photo, AuthorPage::class.java)
        }
        return view
    }

    private fun NewsDisplay(context: Context?, id: String?) {
        object : AsyncTask<Int, Void, Void>() {
            override fun doInBackground(vararg params: Int?): Void? {
                clientAuth()
                val request = Request.Builder()
                        .url(C.POST_API + id + "?_embed")
                        .build()
                try {
                    val response = client!!.newCall(request).execute()
                    val ResponseData = response.body()!!.string()
                    val jsonObject = JSONObject(ResponseData)
                    time = jsonObject.getString("date")
                    val jsonArray = jsonObject.getJSONArray("categories")
                    // Only the first category id is used, and the local category table turns it
                    // into the section label.
                    val categoryId = jsonArray.getString(0)
                    section = CatDefinition.CategRecord(context!!, categoryId)
                    val jsonObject1 = jsonObject.getJSONObject("title")
                    title = jsonObject1.getString("rendered")
                    url = jsonObject.getString("link")
                    val jsonObject2 = jsonObject.getJSONObject("excerpt")
                    subtitle = jsonObject2.getString("rendered")
                    val jsonObject3 = jsonObject.getJSONObject("content")
                    text = jsonObject3.getString("rendered")
                    val jsonObject4 = jsonObject.getJSONObject("_embedded")
                    val jsonArray1 = jsonObject4.getJSONArray("author")
                    // Only the first embedded author is read; author_id is the field onPostExecute
                    // checks to decide whether to show anything.
                    val jsonObjAuth = jsonArray1.getJSONObject(0)
                    author_name = jsonObjAuth.getString("name")
                    author_id = jsonObjAuth.getString("id")

                    // The image is read after the author, so a post with no featured media or no
                    // "long-read-thumb" size still displays, with textImg left null.
                    val jsonArray2 = jsonObject4.getJSONArray("wp:featuredmedia")
                    val jsonObjImg = jsonArray2.getJSONObject(0)
                    val jsonSizes = jsonObjImg.getJSONObject("media_details")
                    val js = jsonSizes.getJSONObject("sizes")
                    val jsonImg = js.getJSONObject("long-read-thumb")
                    textImg = jsonImg.getString("source_url")
                } catch (e: IOException) {
                    // Errors are only logged, and the fields keep whatever was assigned before the
                    // failure.
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return null
            }
            override fun onPostExecute(aVoid: Void?) {
                // Nothing is shown once the screen is left, nor when the post failed to load (no
                // answer, or a key missing before the author): the screen stays as it was.
                if (view == null || author_id == null) return
                col_txtTitle.setTextIsSelectable(true)
                col_txtSubtitle.setTextIsSelectable(true)
                col_txtText.setTextIsSelectable(true)
                col_txtText.setLinkTextColor(Color.parseColor("#0398EC"))
                // time is assigned before author_id in the background step, so it is non-null
                // whenever this point is reached.
                col_txtDateTime.text = TimeFormat.timeNewsBody(context!!, time!!)
                // A missing section shows as empty text.
                col_txtSection.text = StringChange.text(section ?: "")
                col_txtTitle.text = Html.fromHtml(title)

                col_txtSubtitle.setHtml(subtitle!!)

                // The image getter downloads images referenced in the body HTML and places them
                // inside the text view.
                col_txtText.setHtml(StringChange.text(text!!), HtmlHttpImageGetter(col_txtText, null, true))
                col_authorName.text = author_name
                val builder = Glide.with(context).load(textImg)
                builder.into(col_textImg)

                // The photo request has to wait for the post, because it needs the author_id taken
                // from it.
                AuthorPhoto(context, author_id)

                // Records the view under the "Column" type, keyed by post id and title.
                FAnalytics.countTexts(context, id!!, title!!, "Column")
                // Related news is requested last, only once the post itself has been shown.
                morenews(id)
            }
        }.execute()
    }

    private fun AuthorPhoto(context: Context?, author_id: String?) {
        // Volley delivers this callback on the main thread; when "success" is false, photo stays
        // null and the image view is left untouched.
        val listener = Response.Listener<String> { response ->
            try {
                val jObject = JSONObject(response)
                val sucess = jObject.getBoolean("success")
                if (sucess) {
                    photo = jObject.getString("photo")
                    val builder = Glide.with(context!!).load(photo)
                    builder.into(col_authorImg)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val photoRequest = AuthorPhotoRequest(author_id!!, listener)
        // A new request queue is created for each photo request.
        val queue = Volley.newRequestQueue(context!!)
        queue.add(photoRequest)

    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.news, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item!!.itemId
        // The settings item is consumed without doing anything.
        if (id == R.id.action_settings_news) {
            return true
        }
        if (id == R.id.menu_item_share) {
            val share = Intent(Intent.ACTION_SEND)
            share.type = "text/plain"
            // url is the post's "link" value and is still null until the post has loaded.
            share.putExtra(Intent.EXTRA_TEXT, url)
            startActivity(Intent.createChooser(share, "Поделиться с помощью"))
        }
        // The share item also reaches this line, so the superclass result is returned for it.
        return super.onOptionsItemSelected(item)
    }

    private fun morenews(newsId: String?) {
        object : AsyncTask<Int, Void, Void>() {
            // Items are gathered here and handed to the adapter's list on the main thread.
            val page = ArrayList<MoreNewsData>()

            override fun doInBackground(vararg params: Int?): Void? {
                clientAuth()
                val request = Request.Builder()
                        .url(C.MORENEWS_API + newsId)
                        .build()
                try {
                    val response = client!!.newCall(request).execute()
                    val ResponseData = response.body()!!.string()
                    val jsonObject1 = JSONObject(ResponseData)
                    val jsonArray1 = jsonObject1.getJSONArray("news")

                    // Only the first inner array is read, so the expected shape is
                    // {"news":[[{...},...]]}.
                    val jsonArray2 = jsonArray1.getJSONArray(0)
                    for (i in 0 until jsonArray2.length()) {
                        val jsonObject11 = jsonArray2.getJSONObject(i)
                        val ID = jsonObject11.getString("ID")
                        val title = jsonObject11.getString("title")
                        val time = jsonObject11.getString("datetime")

                        val categories = jsonObject11.getJSONArray("category")
                        // Each item keeps only the name of its first category.
                        val category = categories.getJSONObject(0).getString("name")
                        val moreNewsData = MoreNewsData(ID, title, category, time)
                        // Items are added one at a time, so a parse error partway keeps the ones
                        // already built.
                        page.add(moreNewsData)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                // New items are appended, not replacing what the list already holds.
                mn_list!!.addAll(page)
                adapter_mn!!.notifyDataSetChanged()
                // The section is only ever made visible here; an empty result leaves its
                // visibility unchanged.
                if (!mn_list!!.isEmpty()) col_layoutmorenews.visibility = View.VISIBLE
            }
        }.execute()
    }

    // Answers an auth challenge once with basic credentials; gives up if they were already sent.
    private fun clientAuth() {
        // Builds a new client on every call instead of reusing one.
        client = OkHttpClient.Builder().authenticator(object : Authenticator {
            @Throws(IOException::class)
            override fun authenticate(route: Route?, response: okhttp3.Response): Request? {
                if (response.request().header("Authorization") != null) return null
                val credential = Credentials.basic("API_USER_PLACEHOLDER", "API_PASSWORD_PLACEHOLDER")
                // The retried request is the original one with only the Authorization header
                // added.
                return response.request().newBuilder().header("Authorization", credential).build()
            }
        }).build()
    }
}
