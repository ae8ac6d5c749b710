/*
 * Fetches one tournament with a GET to the tournaments API with its ID appended, sends an
 * Authorization header and passes the reply to the listener as a string.
 */
package quavatec.sportarena.requests

import android.content.Context
import quavatec.sportarena.C
import quavatec.sportarena.R
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class TournamentPageRequest(tournaments_id: String, listener: Response.Listener<String>,context: Context) : StringRequest(Request.Method.GET, C.TOURNAMENTS_API + tournaments_id, listener, null) {
    private val headers = HashMap<String, String>()

    init {
        // Computed once at construction from three string resources.
        headers["Authorization"] = context.getString(R.string.sport)+ context.getString(R.string.arena) + context.getString(R.string.com)
    }

    override fun getHeaders(): Map<String, String> {
        return headers
    }

}
