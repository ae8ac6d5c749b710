/*
 * Shows a web page inside the app and offers a way to share its address. onCreate reads the "url"
 * extra from the launching intent, configures the WebView and loads that address. It stores the
 * WebView and the url in fields that onBackPressed and onOptionsItemSelected later read, so both
 * rely on onCreate having run first.
 */
package quavatec.sportarena

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

class WebV : AppCompatActivity() {
    internal var wv: WebView? = null
    internal var url: String

    init {
        url = ""
    }

    override fun onBackPressed() {
        // Back first walks the WebView's own history, and closes the activity only when there is
        // no earlier page.
        if (wv!!.canGoBack()) {
            wv!!.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_view)
        wv = findViewById(R.id.wv) as WebView
        url = intent.getStringExtra("url")
        wv!!.settings.javaScriptEnabled = true
        wv!!.isFocusable = true
        wv!!.isFocusableInTouchMode = true
        wv!!.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        wv!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        wv!!.settings.domStorageEnabled = true
        wv!!.settings.databaseEnabled = true
        wv!!.settings.setAppCacheEnabled(true)
        wv!!.loadUrl(url)
        // A plain WebViewClient keeps later link navigation inside this WebView instead of passing
        // it to an external browser.
        wv!!.webViewClient = WebViewClient()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.news, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The settings item is consumed here without any action.
        if (id == R.id.action_settings_news) {
            return true
        }
        if (id == R.id.menu_item_share) {
            val Sharer = Intent(Intent.ACTION_SEND)
            Sharer.type = "text/plain"
            // The shared text is the address the activity was opened with, not any page reached
            // afterwards.
            Sharer.putExtra(Intent.EXTRA_TEXT, url)
            startActivity(Intent.createChooser(Sharer, "Поделиться с помощью"))
        }
        return super.onOptionsItemSelected(item)
    }
}
