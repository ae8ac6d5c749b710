/*
 * Hosts the navigation drawer and swaps content fragments into
 * fragment_layout_for_activity_navigation. onCreate wires the drawer menu, the header's profile
 * row and the toolbar toggle, may open a news item from a push intent and FragmentMain, and
 * subscribes the device to the allDevices messaging topic. A menu tap in onNavigationItemSelected
 * picks a fragment class and a C.FRAG_SECTION key, then one shared block builds the fragment,
 * attaches the arguments and replaces the current one on the back stack. The header follows
 * SessionHandler state, and onMenuChangeProfile switches it between the default entry and the
 * logged-in user.
 */
package quavatec.sportarena

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import quavatec.sportarena.column.ColumnTexts
import quavatec.sportarena.login_register.Authentication
import quavatec.sportarena.login_register.OnMenuChangeProfile
import quavatec.sportarena.login_register.Profile
import quavatec.sportarena.login_register.SessionHandler
import quavatec.sportarena.login_register.User
import quavatec.sportarena.results_screen.FragmentResults
import quavatec.sportarena.section.Section

import com.bumptech.glide.Glide
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging

import de.hdodenhof.circleimageview.CircleImageView

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, OnFragmentInteractionListener,
        View.OnClickListener, OnMenuChangeProfile {


    /**
     * These views and menu are looked up once in onCreate and later dereferenced with !!, so every
     * method that uses them relies on onCreate having run first.
     */
    private var userAvatarOnMenu: CircleImageView? = null
    private var layoutUserOnMenu: ConstraintLayout? = null
    private var userNameOnMenu: TextView? = null
    private var session: SessionHandler? = null
    /**
     * Cached user details; setLogin reads this copy, while setUserProfileOnMenu refreshes it
     * first.
     */
    private var user: User? = null
    private var menu: Menu? = null


    // action with menu after user logged and logged out
    override fun onMenuChangeProfile(status: Boolean, message: String?) {
        // A false status means the user is now logged out, so the header goes back to the sign-in
        // entry; true loads the newly stored user.
        if (!status) {
            setDefaultProfileOnMenu()
        } else {
            setUserProfileOnMenu()
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    // go to user profile, or to login when not logged in
    override fun onClick(v: View?) {
        // Only the header row is registered with this listener in onCreate, so v is not checked;
        // the login flag read at click time picks Profile or Authentication.
        if (session!!.isLoggedIn) {
            LauncherFragment.fml("", this, "", Profile::class.java)
        } else {
            LauncherFragment.fml("", this, "", Authentication::class.java)
        }
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
    }

    // on click items in menu
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        val id = item.itemId
        var fragmentClass: Class<*>? = null
        val args = Bundle()

        // These lookups need menu, which onCreate sets; only the nav_more branch uses the items.
        val itemHockey = menu!!.findItem(R.id.nav_hockey)
        val itemMore = menu!!.findItem(R.id.nav_more)
        val itemCyber = menu!!.findItem(R.id.nav_cybersport)
        val itemAuto = menu!!.findItem(R.id.nav_auto)
        val itemOther = menu!!.findItem(R.id.nav_other)

        // Each branch stores the key shown under C.FRAG_SECTION, and that key can differ from the
        // item id: nav_other sends "more-sports", nav_auto sends "autosport" and nav_texts sends
        // "columns".
        when (id) {
            R.id.nav_main -> {
                fragmentClass = FragmentMain::class.java
                args.putString(C.FRAG_SECTION, "main")
                closeMenu()
            }
            R.id.nav_basketball -> {
                fragmentClass = Section::class.java
                args.putString(C.FRAG_SECTION, "basketball")
                closeMenu()
            }
            R.id.nav_boxing -> {
                fragmentClass = Section::class.java
                args.putString(C.FRAG_SECTION, "boxing")
                closeMenu()
            }
            R.id.nav_football -> {
                fragmentClass = Section::class.java
                args.putString(C.FRAG_SECTION, "football")
                closeMenu()
            }
            R.id.nav_hockey -> {
                fragmentClass = Section::class.java
                args.putString(C.FRAG_SECTION, "hockey")
                closeMenu()
            }
            R.id.nav_tennis -> {
                fragmentClass = Section::class.java
                args.putString(C.FRAG_SECTION, "tennis")
                closeMenu()
            }
            R.id.nav_other -> {
                fragmentClass = Section::class.java
                args.putString(C.FRAG_SECTION, "more-sports")
                closeMenu()
            }
            R.id.nav_biathlon -> {
                fragmentClass = Section::class.java
                args.putString(C.FRAG_SECTION, "biathlon")
                closeMenu()
            }
            R.id.nav_olympic -> {
                fragmentClass = Section::class.java
                args.putString(C.FRAG_SECTION, "olympic")
                closeMenu()
            }
            R.id.nav_results -> {
                fragmentClass = FragmentResults::class.java
                args.putString(C.FRAG_SECTION, "results_main")
                closeMenu()
            }
            R.id.nav_texts -> {
                fragmentClass = ColumnTexts::class.java
                args.putString(C.FRAG_SECTION, "columns")
                closeMenu()
            }
            R.id.nav_cybersport -> {
                fragmentClass = Section::class.java
                args.putString(C.FRAG_SECTION, "cybersport")
                closeMenu()
            }
            R.id.nav_auto -> {
                fragmentClass = Section::class.java
                args.putString(C.FRAG_SECTION, "autosport")
                closeMenu()
            }
            // Settings opens a separate activity and leaves fragmentClass null, so no fragment
            // transaction follows.
            R.id.nav_settings -> {
                startActivity(Intent(this, SettingActivity::class.java))
                closeMenu()
            }
            R.id.nav_project -> {
                // AboutProject receives an empty Bundle with no section key.
                fragmentClass = AboutProject::class.java
                closeMenu()
            }
            // nav_more reveals the hockey, cybersport, autosport and other-sports items and hides
            // itself. It leaves the drawer open and sets no fragment, and nothing in this class
            // hides those items again.
            R.id.nav_more -> {
                itemHockey.isVisible = true
                itemCyber.isVisible = true
                itemAuto.isVisible = true
                itemOther.isVisible = true
                itemMore.isVisible = false
            }
        }

        // When fragmentClass is still null (settings, more), the !! below throws and the catch
        // prints the trace, so no transaction runs. The same catch covers a failing newInstance or
        // a class that is not a Fragment.
        try {
            assert(fragmentClass != null)
            // newInstance needs a public no-argument constructor on each chosen class.
            val fragment = fragmentClass!!.newInstance() as Fragment
            fragment.arguments = args
            // addToBackStack lets onBackPressed return to the previous screen, one menu choice per
            // back press.
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_layout_for_activity_navigation, fragment)
                    .addToBackStack(null)
                    .commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Returning true makes NavigationView show the tapped item as selected, for nav_more and
        // settings as well.
        return true
    }


    /**
     * Messages sent by fragments are ignored.
     */
    override fun onFragmentMessage(code: Int, data: String) {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // session
        session = SessionHandler(applicationContext)
        // The user details are read here for setLogin; setUserProfileOnMenu reads them again after
        // a login.
        user = session!!.userDetails

        // set menu
        val nav = findViewById<NavigationView>(R.id.nav_view)
        nav.setNavigationItemSelectedListener(this)

        // Index 0 is the first header view of the drawer, which holds the profile row.
        val header = nav.getHeaderView(0)
        menu = nav.menu

        // menu user
        userNameOnMenu = header.findViewById(R.id.nameUserOnMenu)
        userAvatarOnMenu = header.findViewById(R.id.avatarUserOnMenu)
        layoutUserOnMenu = header.findViewById(R.id.layoutUserOnMenu)
        // Tapping the header row goes to onClick.
        layoutUserOnMenu!!.setOnClickListener(this)

        // open the news item passed by a push notification
        val newsIdFromPush = intent.getStringExtra("news_id")
        // A missing or empty news_id means a normal launch. Otherwise FragmentMain receives
        // push_id alongside the "main" section. An activity recreated (e.g. on rotation) keeps the
        // fragments it had, so neither the push news nor the home screen is opened again.
        if (savedInstanceState == null && newsIdFromPush != null && newsIdFromPush != "") {
            val args = Bundle()
            args.putString(C.FRAG_SECTION, "main")
            args.putString("push_id", newsIdFromPush)
            val fragment = FragmentMain::class.java.newInstance()
            fragment.arguments = args
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_layout_for_activity_navigation, fragment)
                    .addToBackStack(null)
                    .commit()
        }

        // The token is only logged, not sent anywhere by this code.
        FirebaseInstanceId.getInstance().instanceId
                .addOnSuccessListener(this) { instanceIdResult ->
                    val deviceToken = instanceIdResult.token
                    Log.i(C.t, "Token: $deviceToken")
                }

        // Runs on every onCreate, including recreation after rotation.
        FirebaseMessaging.getInstance().subscribeToTopic("allDevices")

        // set toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // The toggle links the toolbar's drawer icon to the drawer; syncState after adding the
        // listener matches the icon to the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()

        // Needs the header views found above.
        setLogin()
        if (savedInstanceState == null) homeFragment()
    }

    // check login status
    private fun setLogin() {
        if (session!!.isLoggedIn) {
            // Assumes userDetails was non-null whenever the session reports a login; the avatar
            // value is a path appended to a fixed host.
            userNameOnMenu!!.text = user!!.displayName
            Glide.with(this)
                    .load("https://media-host.example" + user!!.avatar)
                    .into(userAvatarOnMenu!!)
        } else {
            setDefaultProfileOnMenu()
        }
    }

    // back pressed
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Order matters: an open drawer closes first, then a fragment is popped, and only with an
        // empty back stack does the default behaviour finish the activity. Example: after two menu
        // choices, three back presses pass two pops and then leave.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            val fragmentManager = supportFragmentManager

            if (fragmentManager.backStackEntryCount > 0) {
                fragmentManager.popBackStack()
            } else {
                super.onBackPressed()
            }
        }
    }

    // open main fragment
    private fun homeFragment() {
        try {
            val args = Bundle()
            // This replace is not added to the back stack, so FragmentMain becomes the base screen
            // and a back press there reaches super.onBackPressed.
            val fragment = FragmentMain::class.java.newInstance()
            fragment.arguments = args
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_layout_for_activity_navigation, fragment)
                    .commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
    }

    // set default profile
    private fun setDefaultProfileOnMenu() {
        userNameOnMenu!!.text = getString(R.string.buttonEnter)
        Glide.with(this).load(R.drawable.ic_profile).into(userAvatarOnMenu!!)
    }

    // set logged-in profile
    private fun setUserProfileOnMenu() {
        // Re-reads the details because the copy cached in onCreate was taken before this login.
        user = session!!.userDetails
        userNameOnMenu!!.text = user!!.displayName
        Glide.with(this)
                .load("https://media-host.example" + user!!.avatar)
                .into(userAvatarOnMenu!!)
    }

    /**
     * Shared by every menu branch except nav_more, which keeps the drawer open.
     */
    private fun closeMenu() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
    }


    /**
     * The lifecycle overrides only log under tag C.t.
     */
    override fun onStart() {
        super.onStart()
        Log.i(C.t, "onstart")
    }

    override fun onResume() {
        super.onResume()
        Log.i(C.t, "onresume")
    }

    override fun onPause() {
        super.onPause()
        Log.i(C.t, "onpause")
    }

    override fun onStop() {
        super.onStop()
        Log.i(C.t, "onstop")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(C.t, "ondestroy")
    }

}
