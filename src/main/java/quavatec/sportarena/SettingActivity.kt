/*
 * Builds a settings screen whose two notification switches and theme radio group are saved to the
 * private "userSettings" preferences file. onCreate finds the views, adjusts the theme options for
 * the platform version, fills the controls from stored values, and only then attaches listeners
 * that write each change back. Every load and save reopens the preferences and stores them in the
 * shared companion field sPref. The theme is saved as the checked radio button's view ID, which
 * the companion's loadThemeMode also returns to other callers.
 */
package quavatec.sportarena

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView

class SettingActivity : AppCompatActivity() {

    private var switchPushOnOff: Switch? = null
    private var switchArticlesOnOff: Switch? = null
    private var radioThemeMode: RadioGroup? = null
    private var rbDark: RadioButton? = null
    private var rbLight: RadioButton? = null
    private var rbSystem: RadioButton? = null
    private var txtModeDescription: TextView? = null
    /**
     * Keys for the two notification flags, kept in the same "userSettings" file as the theme.
     */
    private val CURRENT_PUSH = "currentPush"
    private val ARTICLES_PUSH = "articlesPush"

    companion object {
        var sPref: SharedPreferences? = null
        private var USER_SETTINGS = "userSettings"
        private var THEME_MODE = "themeMode"
        /**
         * This is returned when no theme is stored, and it can be changed at runtime: onCreate
         * lowers it to rbLight on devices below Q.
         */
        private var modeDefault = R.id.rbSystem
        /**
         * Returns a radio button ID, not an AppCompatDelegate night mode, so callers must map it
         * to a mode themselves.
         */
        fun loadThemeMode(ctx: Context): Int {
            sPref = ctx.getSharedPreferences(USER_SETTINGS, Context.MODE_PRIVATE)
            return sPref!!.getInt(THEME_MODE, modeDefault)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        switchPushOnOff = findViewById(R.id.switchPush) as Switch
        switchArticlesOnOff = findViewById(R.id.switchPushArticles) as Switch
        radioThemeMode = findViewById<RadioGroup>(R.id.theme_mode_radio)
        rbLight = findViewById<RadioButton>(R.id.rbLight)
        rbDark = findViewById<RadioButton>(R.id.rbDark)
        rbSystem = findViewById<RadioButton>(R.id.rbSystem)
        txtModeDescription = findViewById<TextView>(R.id.txtModeDescription)

        // Before Q, the follow-system option is hidden and the default becomes light. This must
        // run before loadThemeMode below, so a fresh install on API 28 gets the rbLight ID from
        // getInt and checks the light button.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            modeDefault = R.id.rbLight
            rbSystem!!.visibility = View.GONE
            txtModeDescription!!.visibility = View.GONE
        }

        // Stored values are applied before any listener is attached, so restoring the controls
        // does not trigger a save.
        switchPushOnOff!!.isChecked = loadCurrentPushNotification()
        switchArticlesOnOff!!.isChecked = loadArticlesNotification()
        radioThemeMode!!.check(loadThemeMode(this))

        switchPushOnOff!!.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                saveCurrentPushNotification(true)
            else
                saveCurrentPushNotification(false)
        }

        switchArticlesOnOff!!.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                saveArticlesNotification(true)
            else
                saveArticlesNotification(false)
        }

        // The chosen night mode is applied right away, then the button ID is stored. Any ID other
        // than the three buttons is ignored.
        radioThemeMode!!.setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.rbLight -> {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    saveThemeMode(R.id.rbLight)
                }
                R.id.rbDark -> {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    saveThemeMode(R.id.rbDark)
                }
                R.id.rbSystem -> {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    saveThemeMode(R.id.rbSystem)
                }
            }
        }
    }

    /**
     * apply() writes asynchronously, and a null argument throws at the non-null assertion.
     */
    private fun saveCurrentPushNotification(current: Boolean?) {
        sPref = getSharedPreferences(USER_SETTINGS, Context.MODE_PRIVATE)
        val ed: SharedPreferences.Editor = sPref!!.edit()
        ed.putBoolean(CURRENT_PUSH, current!!)
        ed.apply()
    }

    private fun saveArticlesNotification(current: Boolean?) {
        sPref = getSharedPreferences(USER_SETTINGS, Context.MODE_PRIVATE)
        val ed: SharedPreferences.Editor = sPref!!.edit()
        ed.putBoolean(ARTICLES_PUSH, current!!)
        ed.apply()
    }

    private fun saveThemeMode(current: Int?) {
        sPref = getSharedPreferences(USER_SETTINGS, Context.MODE_PRIVATE)
        val ed: SharedPreferences.Editor = sPref!!.edit()
        ed.putInt(THEME_MODE, current!!)
        ed.apply()
    }

    /**
     * Defaults to true when the key is absent, so notifications count as on until the switch is
     * turned off.
     */
    private fun loadCurrentPushNotification(): Boolean {
        sPref = getSharedPreferences(USER_SETTINGS, Context.MODE_PRIVATE)
        return sPref!!.getBoolean(CURRENT_PUSH, true)
    }

    private fun loadArticlesNotification(): Boolean {
        sPref = getSharedPreferences(USER_SETTINGS, Context.MODE_PRIVATE)
        return sPref!!.getBoolean(ARTICLES_PUSH, true)
    }
}
