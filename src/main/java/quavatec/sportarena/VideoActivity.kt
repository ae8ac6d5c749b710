/*
 * Shows one news post with its video. onCreate binds the views and then calls videoDisplay, which
 * reads the post id and title from the launching intent, shows the title at once and starts a
 * background task. That task builds the OkHttp client in clientAuth, fetches the post JSON and
 * stores subtitle, text and url in fields. onPostExecute then reads those fields on the UI thread,
 * fills the subtitle, loads the content into the WebView and logs the view through FAnalytics. The
 * fields are the only handoff between the two threads, and text doubles as the success flag.
 */
package quavatec.sportarena

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.webkit.WebView
import android.widget.TextView

import quavatec.sportarena.firebase.FAnalytics

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

class VideoActivity : Activity() {

    private var txtTitleVideo: TextView? = null
    private var txtSubtitleVideo: TextView? = null
    private var wv_video: WebView? = null
    private var subtitle: String? = null
    private var text: String? = null
    private var url: String? = null
    private var id_news = ""
    private var client: OkHttpClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video)
        txtTitleVideo = findViewById(R.id.txtTitleVideo)
        txtSubtitleVideo = findViewById(R.id.txtSubtitleVideo)
        wv_video = findViewById(R.id.wv_video)
        // Must run after the findViewById calls, since videoDisplay writes to the title view and
        // its task later writes to the other two views.
        videoDisplay(this)
    }

    internal fun videoDisplay(ctx: Context) {

        // The launching intent is expected to carry news_id, which becomes the path segment after
        // C.POST_API in the request URL.
        id_news = intent.getStringExtra("news_id")
        val postTitle = intent.getStringExtra("title")

        txtTitleVideo!!.setTextIsSelectable(true)
        txtTitleVideo!!.text = Html.fromHtml(postTitle)

            object : AsyncTask<Int, Void, Void>() {

                override fun doInBackground(vararg params: Int?): Void? {
                    // Runs first because the request below dereferences client, which stays null
                    // until clientAuth has built it.
                    clientAuth()
                    val request = Request.Builder()
                            .url(C.POST_API + id_news + "?_embed")
                            .build()

                    // A failed request or an answer without these fields leaves text null, and
                    // onPostExecute then leaves the screen as it is.
                    try {
                        // execute blocks until the answer arrives, and doInBackground runs off the
                        // UI thread.
                        val responseBody = client!!.newCall(request).execute().body()!!.string()
                        val jsonObject = JSONObject(responseBody)

                        val excerpt = jsonObject.getJSONObject("excerpt")
                        val content = jsonObject.getJSONObject("content")

                        subtitle = excerpt.getString("rendered")
                        text = content.getString("rendered")
                        url = jsonObject.getString("link")
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    return null
                }

                override fun onPostExecute(aVoid: Void?) {
                    // text is set only after excerpt and content have both been read, so a null
                    // text means nothing from the answer is shown and no view is counted.
                    if (text == null) return
                    txtSubtitleVideo!!.text = Html.fromHtml(subtitle)

                    wv_video!!.loadData(StringChange.video(text!!), "text/html", "UTF-8")
                    wv_video!!.settings.javaScriptEnabled = true
                    wv_video!!.settings.useWideViewPort = true
                    wv_video!!.settings.loadWithOverviewMode = true

                    FAnalytics.countTexts(ctx, id_news, postTitle, "Video")
                }
            }.execute()
        }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    private fun clientAuth() {
        client = OkHttpClient.Builder()
                .authenticator(object : Authenticator {
                    // Returns null, which stops OkHttp from retrying, when the rejected request
                    // already carried Authorization. Credentials are therefore sent once per
                    // challenge, and a second 401 does not loop.
                    override fun authenticate(route: Route?, response: Response): Request? {
                        if (response.request().header("Authorization") != null) {
                            return null
                        }
                        val credential = Credentials.basic("API_USER", "API_PASSWORD")
                        return response.request().newBuilder()
                                .header("Authorization", credential)
                                .build()
                    }
                })
                .build()
    }

}
