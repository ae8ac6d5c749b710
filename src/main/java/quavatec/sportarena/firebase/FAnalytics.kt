/*
 * Logs Firebase Analytics SELECT_CONTENT events for content the user opens; each call fetches the
 * shared FirebaseAnalytics instance from the given context and sends a bundle of string params.
 */
package quavatec.sportarena.firebase

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

object FAnalytics {
    fun countTexts(ctx: Context, id:String, title:String, type:String){
        val firebaseAnalytics = FirebaseAnalytics.getInstance(ctx)
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.ITEM_ID, id)
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, title)
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

    /**
     * Logs the same event as countTexts but without ITEM_ID, so these events carry only a name and
     * a content type.
     */
    fun countSectors(ctx: Context, title:String, type:String){
        val firebaseAnalytics = FirebaseAnalytics.getInstance(ctx)
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, title)
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }
}
