/*
 * True only when ConnectivityManager reports an active network and that network is connected; no
 * active network gives false.
 */
package quavatec.sportarena

import android.content.Context
import android.net.ConnectivityManager

object OnlineCheck {
    fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        return info != null && info.isConnected
    }
}
