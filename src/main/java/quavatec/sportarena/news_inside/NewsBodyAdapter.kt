/*
 * Renders full news articles, one per item, from the newsbody_information layout. On each bind the
 * holder's views are filled: title and subtitle are parsed from HTML, with the subtitle trimmed
 * and passed through StringChange.subtitle first. The article body goes into a WebView that is
 * configured and then loaded from the HTML string. The photo is fetched by Glide with a fit-centre
 * transform. The holder looks up all its views once, so binding only assigns content.
 */
package quavatec.sportarena.news_inside

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import quavatec.sportarena.C
import quavatec.sportarena.R
import quavatec.sportarena.StringChange

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class NewsBodyAdapter (private val context: Context, newsbody_data: ArrayList<NewsBodyData>): RecyclerView.Adapter<NewsBodyAdapter.ViewHolder>(){

    /**
     * Overwritten on every bind with that item's url_news, so it holds the value of whichever item
     * was bound last.
     */
    private var url : String? = null
    private var newsBodyData: ArrayList<NewsBodyData> = newsbody_data

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(R.layout.newsbody_information, parent, false)
        return ViewHolder(contentView, this.context, newsBodyData)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val newsbody = newsBodyData[position]
        Log.i(C.t,"text in adapter: " + newsbody.text_news )
        // The WebView is configured before loadDataWithBaseURL so the page runs with JavaScript
        // and DOM storage already on; the whole sequence runs while holding the WebView's monitor.
        synchronized(holder.textNews) {
            holder.textNews.webChromeClient = WebChromeClient()
            holder.textNews.settings.javaScriptEnabled = true
            holder.textNews.settings.domStorageEnabled = true
            // There is no base or history URL; text_news is treated as UTF-8 HTML.
            holder.textNews.loadDataWithBaseURL(null, newsbody.text_news, "text/html", "utf-8", null)
        }
        holder.titleNews.setTextIsSelectable(true)
        holder.titleNews.text = Html.fromHtml(newsbody.title_news)
        holder.subtitleNews.setTextIsSelectable(true)
        holder.subtitleNews.text = Html.fromHtml(StringChange.subtitle(newsbody.subtitle_news.trim()))
        // A bar after the time separates it from the section shown beside it; for example, "12:30"
        // becomes "12:30   |".
        holder.timeNews.text = newsbody.time + "   |"
        holder.sectionNews.text  = newsbody.section
        // Glide loads into the holder's ImageView using the adapter's context; photo_news may be
        // null.
        Glide.with(context).load(newsbody.photo_news).apply(RequestOptions.fitCenterTransform()).into(holder.photoNews)
        holder.photoTextNews.text = newsbody.textPhoto_news
        url = newsbody.url_news
    }


    override fun getItemCount(): Int {
        return newsBodyData.size
    }

    /**
     * The holder is an inner class, so it keeps a reference to its adapter; views are found once
     * here rather than on each bind.
     */
    inner class ViewHolder(itemView: View, internal var context: Context, newsbody_data: ArrayList<NewsBodyData>) : RecyclerView.ViewHolder(itemView) {

        private var newsBodyData: ArrayList<NewsBodyData> = newsbody_data
        internal var titleNews: TextView
        internal var timeNews: TextView
        internal var sectionNews: TextView
        internal var photoNews: ImageView
        internal var photoTextNews: TextView
        internal var subtitleNews : TextView
        internal var textNews: WebView
        init {
            titleNews = itemView.findViewById(R.id.txtTitle_news)
            timeNews = itemView.findViewById(R.id.txtTime_news)
            sectionNews = itemView.findViewById(R.id.txtSection_news)
            photoNews = itemView.findViewById<View>(R.id.image_news) as ImageView
            photoTextNews = itemView.findViewById(R.id.txtPhotoText_news)
            subtitleNews = itemView.findViewById<View>(R.id.txtSubtitle_news) as TextView
            textNews = itemView.findViewById<View>(R.id.wbNewsHeart) as WebView
        }
    }


}
