package quavatec.sportarena.dev

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import quavatec.sportarena.R
import quavatec.sportarena.Robo
import standin.StandInServer
import java.io.File
import kotlin.system.exitProcess

/**
 * The start command: starts the stand-in server, then the app the way a phone does, under
 * Robolectric, and saves a screenshot of each screen in target/app-run/.
 *   mvn -B -q test-compile exec:exec@run-app
 * (Surefire skips it: the name does not end in Test.)
 */
object RunApp {
    @JvmStatic
    fun main(args: Array<String>) {
        StandInServer.startForApp()
        val result = JUnitCore.runClasses(AppSession::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        println("RunApp: ${if (result.wasSuccessful()) "OK" else "FAILED"}; screenshots in target/app-run/")
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppSession {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val out = File("target/app-run")
        // the launcher activity, as the home screen starts it (MAIN/LAUNCHER from the manifest)
        val launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className)
                .asSubclass(Activity::class.java), launch).setup().get()
        Robo.capture(splash, File(out, "1-splash.png"))
        var next: Intent? = null
        Robo.until { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        val main = Robolectric.buildActivity(Class.forName(next!!.component!!.className)
                .asSubclass(Activity::class.java), next).setup().get()
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        for (i in 0 until tabs.tabCount) {
            tabs.getTabAt(i)!!.select()
            Robo.settle(4)
            Robo.capture(main, File(out, "${i + 2}-main-tab$i.png"))
        }
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        Robo.settle(1)
        Robo.capture(main, File(out, "${tabs.tabCount + 2}-drawer.png"))
    }
}
