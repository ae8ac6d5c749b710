package quavatec.sportarena.requests

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class PasswordChangeRequest(userEmail: String, oldPassword: String, newPassword: String, listener: Response.Listener<String>) : StringRequest(Request.Method.POST, PASSWORD_CHANGE_REQUEST_URL, listener, null) {
    // The fields go in the form body, so neither password appears in a URL that servers or proxies log.
    private val params = hashMapOf("user" to userEmail, "pass" to oldPassword, "newpass" to newPassword)

    override fun getParams(): Map<String, String> = params

    companion object {

        private const val PASSWORD_CHANGE_REQUEST_URL = "https://api.example/wp-api/changepass/userdata"
    }

}
