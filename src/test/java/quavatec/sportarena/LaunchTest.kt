/*
 * Checks the app's start path under Robolectric: the manifest's launcher is SplashActivity, the
 * network-state permission is requested, and the splash hands off to MainActivity, which ends up
 * showing FragmentMain. Each step polls with Robo.until, because the splash and main screens
 * settle asynchronously.
 */
package quavatec.sportarena

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /** The launcher activity from the manifest starts MainActivity, which shows the home fragment. */
    @Test
    fun splashOpensMainWithHomeFragment() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        // the splash's online check reads the network state, which a phone allows only with this permission
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        assertTrue(Manifest.permission.ACCESS_NETWORK_STATE in asked)
        // setup() runs create, start and resume, so the splash begins its own check here.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept in
        // next.
        Robo.until { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // Built from the captured intent, so MainActivity receives whatever extras the splash
        // added.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        Robo.until { main.supportFragmentManager.findFragmentById(R.id.fragment_layout_for_activity_navigation) != null }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment_layout_for_activity_navigation) is FragmentMain)
    }
}
