/*
 * Suspend function object that checks WebDAV access by sending a depth-0 PROPFIND for the resource
 * type at the URL with the given credentials. It returns true when the request completes, and any
 * failure reaches the caller as an exception. WebDavTester runs it on the IO dispatcher.
 */
package net.lorvalio

import app.results.ResultCallback
import app.dav.WebDavAuthenticator
import at.bitfire.dav4jvm.DavResource
import at.bitfire.dav4jvm.property.ResourceType
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import kotlinx.coroutines.CoroutineScope
import logging.Log2

class ConnectionCheckCoroutine(
    val username: String,
    val password: String,
    val url: String,
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        // A new client is built for each check.
        val builder = OkHttpClient.Builder()
        builder.followRedirects(false)
        // Supplies the username and password when the server asks for authentication.
        builder.authenticator(WebDavAuthenticator(username, password))
        val client = builder.build()

        // Throws on a failed request, so reaching the log line means the server answered
        DavResource(client, url.toHttpUrl()).propfind(
            0,
            *arrayOf(
                ResourceType.NAME,
            ),
            callback = ResultCallback(20, false)
        )

        Log2.i("WebDAV connection check OK")
        return true
    }
}
