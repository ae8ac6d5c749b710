package quavatec.sportarena.requests

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class RegistrationRequest(login: String, email: String, password: String, listener: Response.Listener<String>) : StringRequest(Request.Method.POST, REGISTRATION_REQUEST_URL, listener, null) {
    // The fields go in the form body, so the password appears in no URL that servers or proxies log.
    private val params = hashMapOf("login" to login, "email" to email, "pass" to password)

    override fun getParams(): Map<String, String> = params

    companion object {
        private const val REGISTRATION_REQUEST_URL = "https://api.example/wp-api/checkuserlogin/userdata"
    }
}
