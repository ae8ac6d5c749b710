package quavatec.sportarena.match_screen

import android.os.Bundle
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

        var htmlCode: String? = null

        if(arguments != null) {
            htmlCode = arguments!!.getString("online")
        }

        browser_wv.loadData("<body style=\"margin: 0; padding: 0\">${htmlCode!!}", "text/html", "UTF-8")

        val webSettings = browser_wv.settings
        webSettings.javaScriptEnabled = true

        return view
    }
}
