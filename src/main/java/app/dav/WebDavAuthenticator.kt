package app.dav

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * HTTP Basic login for the WebDAV server. As interceptor it sends the credentials with every
 * request; as authenticator it answers a 401 once with them, and gives up when they were already
 * refused.
 */
class WebDavAuthenticator(
    private val username: String,
    private val password: String,
) : Authenticator, Interceptor {

    private val credentials = Credentials.basic(username, password, Charsets.UTF_8)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header("Authorization") != null) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("Authorization", credentials).build())
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        if (response.request.header("Authorization") == credentials) {
            return null
        }
        return response.request.newBuilder().header("Authorization", credentials).build()
    }
}
