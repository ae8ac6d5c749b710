package quavatec.sportarena.requests

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import java.net.URLEncoder

class LoginRequest(user_email: String, password: String, listener: Response.Listener<String>) : StringRequest (Request.Method.GET, LOGIN_REQUEST_URL + URLEncoder.encode(user_email, "UTF-8") + "&pass=" + URLEncoder.encode(password, "UTF-8"), listener, null)
{

    companion object {
        private val LOGIN_REQUEST_URL = "https://api.example/wp-api/givemetoken/auth?user=";

    }

}
