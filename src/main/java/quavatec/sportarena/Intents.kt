/*
 * Starts VideoActivity with a news id and a title, or WebV with a URL, each with
 * FLAG_ACTIVITY_NEW_TASK so that a non-activity context can launch it.
 */
package quavatec.sportarena

import android.content.Context
import android.content.Intent

object Intents {

    fun intentVideo(context: Context, newsId: CharSequence?, title: String) {
        val intent = Intent(context, VideoActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("news_id", newsId)
        intent.putExtra("title", title)
        context.startActivity(intent)
    }

    fun intentWebV(context: Context, url: CharSequence) {
        val intent = Intent(context, WebV::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("url", url)
        context.startActivity(intent)
    }
}
