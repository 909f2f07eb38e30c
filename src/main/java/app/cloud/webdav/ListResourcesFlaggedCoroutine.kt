/*
 * Sends the same depth-0 PROPFIND as the unflagged listing but without ExtraProperty, asking only
 * for ETag, resource type, last-modified and content length. The caller's flag is passed through
 * to buildRelativePath together with the account root.
 */
package app.cloud.webdav

import androidx.work.D_2.Companion.buildRelativePath
import at.bitfire.dav4jvm.Property
import at.bitfire.dav4jvm.DavResource
import at.bitfire.dav4jvm.Response
import at.bitfire.dav4jvm.property.GetContentLength
import at.bitfire.dav4jvm.property.GetETag
import at.bitfire.dav4jvm.property.GetLastModified
import at.bitfire.dav4jvm.property.ResourceType
import okhttp3.HttpUrl
import app.results.ResultCallback

class ListResourcesFlaggedCoroutine(
    val service: WebDavCloudService,
    val target: HttpUrl,
    val flag: Boolean,
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        val listTags = DavResource(service.account.fetchClient(), target)
        // Receives the response of the property query
        val dst = ResultCallback(20, false)

        val requestElements: Array<Property.Name> = arrayOf(
            GetETag.NAME,
            ResourceType.NAME,
            GetLastModified.NAME,
            GetContentLength.NAME
        )

        // Depth 0 limits the query to target itself, not its children.
        listTags.propfind(0, *requestElements, callback = dst)
        // If no response was delivered, the call ends with UninitializedPropertyAccessException
        // instead of returning null.
        val response = dst.result as Response?
            ?: throw UninitializedPropertyAccessException("lateinit property response has not been initialized")
        return response.buildRelativePath(service.account.rootUrl, flag)
    }
}
