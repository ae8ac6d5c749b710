package quavatec.sportarena.requests

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import java.net.URLEncoder

class PasswordChangeRequest(userEmail: String, oldPassword: String, newPassword: String, listener: Response.Listener<String>) : StringRequest(Request.Method.GET, PASSWORD_CHANGE_REQUEST_URL + URLEncoder.encode(userEmail, "UTF-8") + "&pass=" + URLEncoder.encode(oldPassword, "UTF-8") + "&newpass=" + URLEncoder.encode(newPassword, "UTF-8"), listener, null) {

    companion object {

        private const val PASSWORD_CHANGE_REQUEST_URL = "https://api.example/wp-api/changepass/userdata?user="
    }

}
