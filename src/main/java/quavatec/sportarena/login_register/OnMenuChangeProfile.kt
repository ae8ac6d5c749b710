/*
 * Callback through which Profile tells its host activity that the user logged out.
 */
package quavatec.sportarena.login_register

interface OnMenuChangeProfile {
    fun onMenuChangeProfile(status : Boolean, message : String?)
}
