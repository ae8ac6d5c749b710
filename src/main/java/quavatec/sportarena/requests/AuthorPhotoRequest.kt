/*
 * Asks the photo endpoint for an author's photo by POSTing the author ID as a form field; Volley
 * passes the reply to the listener as a string.
 */
package quavatec.sportarena.requests

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class AuthorPhotoRequest(author_id: String, listener: Response.Listener<String>) : StringRequest (Request.Method.POST, AUTHOR_PHOTO_REQUEST_URL, listener, null) {

    private val params = HashMap<String, String>()

    init {
        params.put("author_id",author_id)
    }

    public override fun getParams(): Map<String, String> {
        return params
    }


    companion object {
        private val AUTHOR_PHOTO_REQUEST_URL = "https://photos.example/AuthorPhoto.php"

    }

}
