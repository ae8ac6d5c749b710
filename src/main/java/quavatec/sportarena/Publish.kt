package quavatec.sportarena

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import quavatec.sportarena.sqlite.CatDefinition

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.Route

import java.io.IOException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.sufficientlysecure.htmltextview.HtmlTextView

class Publish : Fragment() {
    private var txtDateTime_publish: TextView? = null
    private var txtSection_publish: TextView? = null
    private var txtTitle_publish: TextView? = null
    private var txtSubtitle_publish: HtmlTextView? = null
    private var wv: WebView? = null
    private var image_publish: ImageView? = null
    private var url: String = ""
    private var client: OkHttpClient? = null
    private var time: String? = null
    private var section: String? = null
    private var title: String? = null
    private var subtitle: String? = null
    private var  content: String? = null
    private var img_publish_url: String? = null
    private var titlephoto: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.publishbody, container, false)
        txtDateTime_publish = view.findViewById(R.id.txtTimePublish) as TextView
        txtSection_publish = view.findViewById(R.id.txtSectionPublish) as TextView
        txtTitle_publish = view.findViewById(R.id.txtTitlePublish) as TextView
        txtSubtitle_publish = view.findViewById(R.id.txtSubtitle_publish) as HtmlTextView
        wv = view.findViewById(R.id.web_publish) as WebView
        image_publish = view.findViewById(R.id.image_publish) as ImageView

        setHasOptionsMenu(true)
        // A "news_id" argument bundle is required, and arguments!! throws if the fragment was
        // created without one.
        val id: String? = arguments!!.getString("news_id")
        loadPublication(context, id) //AsyncTask со всеми операциями загрузки контента публикации
        return view
    }

    @SuppressLint("StaticFieldLeak")
    internal fun loadPublication(ctx: Context?,id: String?){
        object: AsyncTask<Int, Void, Void>() {
         /**
          * This runs off the main thread, so the blocking execute call below is allowed here.
          */
         override fun doInBackground(vararg p0: Int?): Void? {
             this@Publish.clientAuth()

            // The "?_embed" suffix makes the WordPress REST API put linked resources under
            // "_embedded", which the featured media parsing below depends on.
            val request: Request = Request.Builder()
                    .url(C.POST_API+id+"?_embed")
                    .build()

            // Any JSONException ends parsing at that key, so later fields keep their previous
            // values, which are null on a first load. The excerpt is read before the featured
            // media, which a post may lack.
            try {
                var response: Response = client!!.newCall(request).execute()
                val response_body: ResponseBody = response.body()!!
                val rbody: String = response_body.string()

                val jsonResponse = JSONObject(rbody)

                //Извлечение url новости для возможной передачи между приложениями
                url = jsonResponse.getString("link")
                //Извлечение времени новости
                val datetime: String = jsonResponse.getString("date")
                time = TimeFormat.timeNewsBody(ctx!!,datetime)
                //Извлечение рубрики новости с сервера (ответ парсит локальная БД по id)
                val jrub = jsonResponse.getJSONArray("categories")
                // Only the first category id is used, and the local database maps it to a section
                // name. An empty array throws JSONException.
                val rub: String = jrub.getString(0)
                section = CatDefinition.CategRecord(ctx, rub)
                //Извлечение заголовка публикации
                val j_title: JSONObject = jsonResponse.getJSONObject("title")
                title = j_title.getString("rendered")
                //Извлечение основного текста публикации
                val j_content: JSONObject = jsonResponse.getJSONObject("content")
                content = j_content.getString("rendered")
                //Извлечение текста подзаголовка из объекта excerpt
                subtitle = excerptText(jsonResponse)
                //Извлечение из json блока Embeddable
                val _embedded: JSONObject = jsonResponse.getJSONObject("_embedded")
                //Извлечение из embedded массива wp:featuredmedia для дальнейшего парсинга
                val featuredMedia: JSONArray = _embedded.getJSONArray("wp:featuredmedia")
                //Получение данных первого объекта массива (0)
                val media: JSONObject = featuredMedia.getJSONObject(0)
                //Извлечение url изображения новости, если есть media_details
                if (!media.isNull("media_details")) {
                    //Извлечение объекта media_details из первого элемента wp:featuredmedia
                    val media_details: JSONObject = media.getJSONObject("media_details")
                    //Извлечение из объекта sizes полного формата изображения
                    val sizes: JSONObject = media_details.getJSONObject("sizes")
                    //Объект full содержит url нужного изображения
                    val full: JSONObject = sizes.getJSONObject("full")
                    //Извлечение подписи к изображению
                    val jcaption: JSONObject = media.getJSONObject("caption")

                    img_publish_url = full.getString("source_url")
                    titlephoto = jcaption.getString("rendered")
                } else {
                    // Without media_details, both fields become empty strings instead of staying
                    // null.
                    img_publish_url = ""
                    titlephoto = ""
                }

            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        private fun excerptText(jsonResponse: JSONObject): String? {
            val excerpt: JSONObject = jsonResponse.getJSONObject("excerpt")
            return excerpt.getString("rendered")
        }

        /**
         * This runs on the main thread, which is why all view updates happen here and not in
         * doInBackground. A load that failed before the text came leaves the screen as it is.
         */
        override fun onPostExecute(aVoid: Void?) {
            if (content == null) return
            txtDateTime_publish!!.text = time
            txtSection_publish!!.text = section
            // The rendered title can contain HTML entities, so it is converted before display.
            txtTitle_publish!!.text = Html.fromHtml(title)
            txtSubtitle_publish!!.setHtml(subtitle ?: "")
            val requestBuilder: RequestBuilder<Drawable> = Glide.with(ctx!!)
                    .load(img_publish_url)
                    .apply(RequestOptions.fitCenterTransform())
            requestBuilder.into(image_publish!!)
            // The prepended style keeps images and figures within the WebView width, with height
            // scaled to match.
            wv!!.loadData("<style>img{display: inline; height: auto; max-width: 100%;}figure{margin-left: 0px; height: auto; max-width: 100%;}</style>"+StringChange.publishView(content!!), "text/html", "UTF-8")
            wv!!.setWebChromeClient(WebChromeClient())
            val webSettings: WebSettings = wv!!.settings
            with(webSettings) {
                javaScriptEnabled = true
                domStorageEnabled = true
                setAppCacheEnabled(true)
                setAppCachePath(ctx.filesDir.absolutePath + "/cache")
                databaseEnabled = true
                setDatabasePath(ctx.filesDir.absolutePath + "/databases")
            }
        }

    }.execute()

    }
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.news, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id: Int = item!!.itemId
        Log.i(C.t, id.toString())
        // url is filled from the post's "link" field by the background task, so sharing before the
        // task finishes sends the initial value.
        if (id == R.id.menu_item_share) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type="text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, url)
            startActivity(Intent.createChooser(shareIntent, "Поделиться с помощью"))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A new client is built on each load. The authenticator only runs after the server answers
     * with a challenge, so the first request goes out without credentials.
     */
    private fun clientAuth() {
        //Клиент с базовой аутентификацией для запросов к API
        client = OkHttpClient.Builder()
                .authenticator(object: Authenticator{
                    override fun authenticate(route: Route?, response: Response): Request? {
                        // Returning null stops OkHttp from retrying, so a rejected credential is
                        // sent once rather than on every following 401 response.
                        if (response.request().header("Authorization") != null) {
                            return null // Give up, we've already attempted to authenticate.
                        }
                        val credential: String = Credentials.basic("YOUR_API_USER", "YOUR_API_PASSWORD")
                        return response.request().newBuilder()
                                .header("Authorization", credential)
                                .build()
                    }
                }).build()
    }
}
