package net.lorvalio

import app.core.MultiHolder
import dav.ClientBuilder
import dav.UserAuth
import dav.props.ResourceKind
import http.HttpClient
import http.HttpClientBuilder
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber
import urls.UrlBuilder

/**
 * Probes a WebDAV URL with the given credentials. It returns true or throws, and never returns
 * false.
 */
class ConnectionCheckCoroutine(
    val username: String,
    val password: String,
    val url: String,
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        val builder = HttpClientBuilder()
        // Redirects are not followed, so the check runs against exactly the given URL.
        builder.followRedirects = false
        builder.authenticator = UserAuth(username, password)
        val client = HttpClient(builder)

        val origin = UrlBuilder(1)
        origin.parse(null, url)
        // Throws on a failed request, so reaching the log line means the server answered
        ClientBuilder(client, origin.build()).requestProperties(
            0,
            arrayOf(
                ResourceKind.NAME,
            ),
            MultiHolder(20, false)
        )

        Timber.i("WebDAV connection check OK")
        return true
    }
}
