/*
 * Publishes a comment through a single Volley GET: every field travels in the query string and the
 * reply reaches the listener as text.
 */
package quavatec.sportarena.requests

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import java.net.URLEncoder

/**
 * Only the comment text is URL-encoded as UTF-8; the other values are appended to the query
 * exactly as passed.
 */
class AddCommentRequest(userID: String, token: String, postID: String, commentParentID: String, commentText: String, listener: Response.Listener<String>) : StringRequest(Request.Method.GET, ADD_COMMENT_REQUEST_URL + "userid=" + userID + "&token=" + token + "&postid=" + postID + "&comment_parent_id=" + commentParentID + "&comment=" + URLEncoder.encode(commentText, "UTF-8"),listener,null) {

    companion object {

        private val ADD_COMMENT_REQUEST_URL = "https://api.example/wp-api/comment/publish?"
    }

}
