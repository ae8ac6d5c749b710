/*
 * Starts a password reset with a GET whose only query parameter is the user's e-mail, URL-encoded
 * as UTF-8 so characters such as + or @ survive the query string.
 */
package quavatec.sportarena.requests

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import java.net.URLEncoder

class PasswordResetRequest(user_email: String, listener: Response.Listener<String>) : StringRequest (Request.Method.GET, PASSWORD_RESET_REQUEST_URL + URLEncoder.encode(user_email, "UTF-8"), listener, null)  {

    companion object {
        private const val PASSWORD_RESET_REQUEST_URL = "https://api.example/wp-api/resetpass/userdata?user="
    }

}
