package quavatec.sportarena

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.time.Duration

/** Test helpers: drive the main looper while the app's background requests run, and read the screen. */
object Robo {
    /** A date as the feed rows show it ("18 декабря, 23:50"). */
    val shownDate = Regex("\\d+ \\S+, \\d\\d:\\d\\d")

    /** Runs the main looper (and its clock) until [done] holds; fails after [seconds]. */
    fun until(seconds: Long = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            Thread.sleep(50)
        }
    }

    /** Pulls [srl] to refresh: runs its listener, as the gesture does. */
    fun pull(srl: SwipeRefreshLayout) =
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /** Runs the main looper for [seconds] of real time, letting requests come back. */
    fun settle(seconds: Long) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    /** Every text shown under [root], laid out or not. */
    fun texts(root: View): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Row [i] of [list], bound as the list binds it, to read or to click as the user does. */
    fun row(list: RecyclerView, i: Int): View {
        @Suppress("UNCHECKED_CAST")
        val a = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return a.createViewHolder(list, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView
    }

    /** Binds every row of [list] (not only the visible ones) and returns the texts of each. */
    fun rows(list: RecyclerView): List<List<String>> =
            (0 until (list.adapter?.itemCount ?: 0)).map { texts(row(list, it)) }

    /** Renders an activity's window to a PNG; needs @GraphicsMode(NATIVE) for real pixels. */
    fun capture(activity: Activity, file: File): File {
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Runs [run] with the network lost: every connection the app opens fails. */
    fun withoutNetwork(run: () -> Unit) {
        val proxies = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI?) = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 9)))
            override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
        })
        try { run() } finally { ProxySelector.setDefault(proxies) }
    }
}
