/*
 * Keeps the logged-in user in a private SharedPreferences file named UserSession. loginUser writes
 * the user fields and an expiry one week ahead. isLoggedIn compares that expiry with the current
 * time, userDetails rebuilds a User only while the session is valid, and logoutUser wipes the
 * file.
 */
package quavatec.sportarena.login_register

import android.content.Context
import android.content.SharedPreferences
import java.util.Date

// сессия пользователя
class SessionHandler(private val mContext: Context) {
    private val mPreferences: SharedPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    /**
     * One editor is reused for every write; changes are staged on it until commit is called.
     */
    private val mEditor: SharedPreferences.Editor = mPreferences.edit()

    // авторизован ли пользователь или сессия устарела
    val isLoggedIn: Boolean
        get() {
            val now = Date()
            val expiryDate = mPreferences.getLong("expires", 0)
            // A missing expires key reads as 0, which means no session was stored or it was
            // cleared.
            if (expiryDate == (0).toLong()) return false
            return now.before(Date(expiryDate))
        }

    // все данные авторизованного пользователя
    val userDetails: User?
        get() {
            if (!this.isLoggedIn) {
                return null
            }
            val user = User()
            // Missing keys read as empty strings; expires is read back as a millisecond timestamp.
            user.setId(mPreferences.getString("id", ""))
            user.setLogin(mPreferences.getString("user_login", ""))
            user.setEmail(mPreferences.getString("user_email", ""))
            user.setDisplayName(mPreferences.getString("display_name", ""))
            user.setAvatar(mPreferences.getString("avatar", ""))
            user.setToken(mPreferences.getString("token", ""))
            user.setSessionExpiryDate(Date(mPreferences.getLong("expires", 0)))
            return user
        }

    // данные для создания сессии
    fun loginUser(userID: Int, userLogin: String, userEmail: String, userDisplayName: String, userAvatar: String, userToken: String) {
        mEditor.putString("id", userID.toString())
        mEditor.putString("user_login", userLogin)
        mEditor.putString("user_email", userEmail)
        mEditor.putString("display_name", userDisplayName)
        mEditor.putString("avatar", userAvatar)
        mEditor.putString("token", userToken)
        // expires in a week
        val date = Date()
        // 7*24*60*60*1000 is 604,800,000 ms. This fits in an Int before it is added to the Long
        // time.
        mEditor.putLong("expires", date.time + 7 * 24 * 60 * 60 * 1000)
        mEditor.commit()
    }

    // выход пользователя, очистка сессии
    fun logoutUser() {
        // Clears every key in the file, including expires, so isLoggedIn returns false afterwards.
        mEditor.clear()
        mEditor.commit()
    }

    companion object {
        private const val PREF_NAME = "UserSession"
    }
}
