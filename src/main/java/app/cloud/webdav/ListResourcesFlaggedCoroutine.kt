package app.cloud.webdav

import androidx.work.D_2.Companion.buildRelativePath
import app.dav.WebDavPropertyName
import app.dav.WebDavResource
import app.dav.WebDavResponse
import app.dav.properties.ContentLengthProperty
import app.dav.properties.ETagProperty
import app.dav.properties.LastModifiedProperty
import app.dav.properties.ResourceTypeProperty
import okhttp3.HttpUrl
import app.results.ResultCallback

class ListResourcesFlaggedCoroutine(
    val service: WebDavCloudService,
    val target: HttpUrl,
    val flag: Boolean,
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        val listTags = WebDavResource(service.backend.fetchClient(), target)
        // Receives the response of the property query
        val dst = ResultCallback(20, false)

        // The same properties as ListResourcesCoroutine, minus ExtraProperty.
        val requestElements: Array<WebDavPropertyName> = arrayOf(
            ETagProperty.NAME,
            ResourceTypeProperty.NAME,
            LastModifiedProperty.NAME,
            ContentLengthProperty.NAME
        )

        listTags.queryProperties(0, requestElements, dst)
        // A missing response throws instead of returning null.
        val response = dst.result as WebDavResponse?
            ?: throw UninitializedPropertyAccessException("lateinit property response has not been initialized")
        // flag is forwarded where ListResourcesCoroutine passes null.
        return response.buildRelativePath(service.backend.rootUrl, flag)
    }
}
