/*
 * Gives OkHttp HTTP Basic credentials when a server challenges a request, so the request is
 * retried once with an Authorization header.
 */
package quavatec.sportarena.match_screen

import java.io.IOException
import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

internal class BasicAuthenticator : Authenticator {

    // Adds basic auth credentials once; gives up if the request already carried them
    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response): Request?{
        // Returning null makes OkHttp stop and hand the challenge response to the caller, which
        // prevents an endless retry loop on wrong credentials.
        if (response.request().header("Authorization") != null) {
            return null
        }
        val credential = Credentials.basic("YOUR_USERNAME", "YOUR_PASSWORD")
        return response.request().newBuilder()
                .header("Authorization", credential)
                .build()
    }
}
