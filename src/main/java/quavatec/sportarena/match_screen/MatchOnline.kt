/*
 * Shows the HTML snippet passed in the fragment arguments under "online" in a WebView. The snippet
 * gets a margin-free body prefix, is base64 encoded and loaded as UTF-8 text/html, and JavaScript
 * is enabled on the view.
 */
package quavatec.sportarena.match_screen

import android.os.Bundle
import android.util.Base64
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import quavatec.sportarena.R

class MatchOnline : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.match_online, container, false)
        val browser_wv = view.findViewById(R.id.wv_matchonline) as WebView

        // Stays null unless the fragment was created with arguments.
        var htmlCode: String? = null

        if(arguments != null) {
            htmlCode = arguments!!.getString("online")
        }

        // Sent as base64, so that '%' and '#' in the HTML are not read as parts of a data URL.
        browser_wv.loadData(Base64.encodeToString("<body style=\"margin: 0; padding: 0\">${htmlCode!!}".toByteArray(), Base64.NO_PADDING),
                "text/html; charset=utf-8", "base64")

        val webSettings = browser_wv.settings
        webSettings.javaScriptEnabled = true

        return view
    }
}
