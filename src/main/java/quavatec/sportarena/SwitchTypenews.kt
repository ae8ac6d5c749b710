/*
 * Opens the screen for a tapped news item according to its type string, which must match exactly.
 * Video and column items go to their own handlers, and online events open their link in a WebView.
 * Any unrecognised type opens NewsBody with the id and title.
 */
package quavatec.sportarena

import android.content.Context

import quavatec.sportarena.column.ColumnBody
import quavatec.sportarena.news_inside.NewsBody

object SwitchTypenews {
    fun stn(context: Context, type_news: String, id: CharSequence, link: CharSequence, title: String) {
        when (type_news) {
            "Publish" -> //Publish
                LauncherFragment.fml2("news_id", "title", context, id, title,
                        Publish::class.java, "empty")
            "video" ->
                Intents.intentVideo(context, id, title)
            "online_event" -> //WebView
                Intents.intentWebV(context, link)
            "column" -> LauncherFragment.fml("news_id", context, id, ColumnBody::class.java) //ColumnBody
            else -> // NewsBody
                LauncherFragment.fml2("news_id", "title", context, id, title,
                        NewsBody::class.java, "empty")
        }
    }
}
