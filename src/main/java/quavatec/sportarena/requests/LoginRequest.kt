package quavatec.sportarena.requests

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class LoginRequest(login: String, password: String, listener: Response.Listener<String>) : StringRequest (Request.Method.POST, LOGIN_REQUEST_URL, listener, null)
{
    // The fields go in the form body, so the password appears in no URL that servers or proxies log.
    private val params = hashMapOf("user" to login, "pass" to password)

    override fun getParams(): Map<String, String> = params

    companion object {
        private val LOGIN_REQUEST_URL = "https://api.example/wp-api/givemetoken/auth";

    }

}
