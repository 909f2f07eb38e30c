package app.cloud.webdav

import androidx.work.D_2.Companion.buildRelativePath
import app.dav.WebDavPropertyName
import app.dav.WebDavResource
import app.dav.WebDavResponse
import app.dav.properties.ContentLengthProperty
import app.dav.properties.ETagProperty
import app.dav.properties.ExtraProperty
import app.dav.properties.LastModifiedProperty
import app.dav.properties.ResourceTypeProperty
import okhttp3.HttpUrl
import app.results.ResultCallback

class ListResourcesCoroutine(
    val service: WebDavCloudService,
    val target: HttpUrl,
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        // fetchClient throws if no client exists yet, so this must run inside
        // FetchClientCoroutine's block.
        val listTags = WebDavResource(service.backend.fetchClient(), target)
        // Receives the response of the property query
        val dst = ResultCallback(20, false)

        val element1: WebDavPropertyName = ETagProperty.NAME
        val element2: WebDavPropertyName = ResourceTypeProperty.NAME
        val element3: WebDavPropertyName = LastModifiedProperty.NAME
        val element4: WebDavPropertyName = ContentLengthProperty.NAME
        // ExtraProperty is the one property that ListResourcesFlaggedCoroutine does not request.
        val element5: WebDavPropertyName = ExtraProperty.NAME
        listTags.queryProperties(0, arrayOf(element1, element2, element3, element4, element5), dst)

        // A null callback result means no response arrived, and it is reported as an uninitialized
        // lateinit.
        val response = dst.result as WebDavResponse?
            ?: throw UninitializedPropertyAccessException("lateinit property response has not been initialized")

        // Null goes where the flagged variant passes its flag.
        return response.buildRelativePath(service.backend.rootUrl, null)
    }
}
