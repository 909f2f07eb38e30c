/*
 * Runs a suspend block for the WebDAV account, first building the account's OkHttpClient from
 * stored credentials if none is cached. The service mutex is acquired before the block runs, and
 * an IOException or DavException from the block is rethrown as converted by
 * c_2.toRequestException.
 */
package app.cloud.webdav

import app.dav.WebDavAuthenticator
import okhttp3.OkHttpClient
import at.bitfire.dav4jvm.exception.DavException
import com.bumptech.glide.c_2
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import nl.prinelia.notes.cloudservice.exceptions.CloudServiceAccountUnlinkedException

class FetchClientCoroutine(
    val service: WebDavCloudService,
    val block: suspend () -> Any?,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val cloudService = service.account
        // Build the HTTP client on first use from the stored credentials
        if (cloudService.client == null) {
            // An unlinked account fails here, before any preference is read.
            if (!cloudService.isLinked) throw CloudServiceAccountUnlinkedException(null)
            val username = cloudService.prefs.sharedPreferences.getString("webDAVUsername", null)
                ?: error("Missing username")
            val password = cloudService.prefs.sharedPreferences.getString("webDAVPassword", null)
                ?: error("Missing password")
            val authenticator = WebDavAuthenticator(username, password)
            // Redirects are not followed, and the same authenticator both answers challenges and
            // runs as an interceptor on every request.
            val builder = OkHttpClient.Builder().followRedirects(false).authenticator(authenticator)
            builder.interceptors().add(authenticator)
            cloudService.client = builder.build()
        }

        service.mutex.acquire()
        try {
            return block()
        } catch (e: IOException) {
            throw c_2.toRequestException(e)
        } catch (e: DavException) {
            throw c_2.toRequestException(e)
        }
    }
}
