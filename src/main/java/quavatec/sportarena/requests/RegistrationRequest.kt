package quavatec.sportarena.requests

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import java.net.URLEncoder

class RegistrationRequest(login: String, email: String, password: String, listener: Response.Listener<String>) : StringRequest(Request.Method.GET, REGISTRATION_REQUEST_URL + URLEncoder.encode(login, "UTF-8") + "&email=" + URLEncoder.encode(email, "UTF-8") + "&pass=" + URLEncoder.encode(password, "UTF-8"), listener, null) {

    companion object {
        private const val REGISTRATION_REQUEST_URL = "https://api.example/wp-api/checkuserlogin/userdata?login="
    }
}
