/*
 * Lists one WebDAV resource by sending a depth-0 PROPFIND to target for ETag, resource type,
 * last-modified, content length and ExtraProperty. The single response is then converted with
 * buildRelativePath against the account root, with a null flag.
 */
package app.cloud.webdav

import androidx.work.D_2.Companion.buildRelativePath
import at.bitfire.dav4jvm.Property
import at.bitfire.dav4jvm.DavResource
import at.bitfire.dav4jvm.Response
import at.bitfire.dav4jvm.property.GetContentLength
import at.bitfire.dav4jvm.property.GetETag
import app.dav.properties.ExtraProperty
import at.bitfire.dav4jvm.property.GetLastModified
import at.bitfire.dav4jvm.property.ResourceType
import okhttp3.HttpUrl
import app.results.ResultCallback

class ListResourcesCoroutine(
    val service: WebDavCloudService,
    val target: HttpUrl,
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        // fetchClient throws RequestException when no client has been built for the account yet.
        val listTags = DavResource(service.account.fetchClient(), target)
        // Receives the response of the property query
        val dst = ResultCallback(20, false)

        val element1: Property.Name = GetETag.NAME
        val element2: Property.Name = ResourceType.NAME
        val element3: Property.Name = GetLastModified.NAME
        val element4: Property.Name = GetContentLength.NAME
        val element5: Property.Name = ExtraProperty.NAME
        listTags.propfind(0, *arrayOf(element1, element2, element3, element4, element5), callback = dst)

        // A null result means the callback received no response, which is reported as an unset
        // lateinit property.
        val response = dst.result as Response?
            ?: throw UninitializedPropertyAccessException("lateinit property response has not been initialized")

        return response.buildRelativePath(service.account.rootUrl, null)
    }
}
