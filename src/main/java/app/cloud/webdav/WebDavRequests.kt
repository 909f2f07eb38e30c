package app.cloud.webdav

import app.cloud.CloudFile
import app.dav.properties.ExtraProperty
import app.storage2.FileType
import at.bitfire.dav4jvm.DavResource
import at.bitfire.dav4jvm.Response
import at.bitfire.dav4jvm.property.DisplayName
import at.bitfire.dav4jvm.property.GetContentLength
import at.bitfire.dav4jvm.property.GetContentType
import at.bitfire.dav4jvm.property.GetETag
import at.bitfire.dav4jvm.property.GetLastModified
import at.bitfire.dav4jvm.property.ResourceType
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.io.OutputStream

// The single requests WebDavCloudService runs inside execute {}, on the client FetchClientCoroutine
// has built.

private fun WebDavCloudService.resource(url: HttpUrl) = DavResource(account.fetchClient(), url)

internal fun WebDavCloudService.mkcol(url: HttpUrl) = resource(url).mkcol { }

internal fun WebDavCloudService.putText(url: HttpUrl, text: String) =
    resource(url).put(text.toRequestBody(FileType.TEXT.mimeType.toMediaTypeOrNull())) { }

internal fun WebDavCloudService.uploadFile(url: HttpUrl, file: File, fileType: FileType? = null) =
    resource(url).put(file.asRequestBody(fileType?.mimeType?.toMediaTypeOrNull())) { }

internal fun WebDavCloudService.deleteImpl(url: HttpUrl) = resource(url).delete { }

internal fun WebDavCloudService.getToStream(url: HttpUrl, output: OutputStream) =
    resource(url).get("*/*") { response ->
        response.body?.byteStream()?.copyTo(output)
    }

internal fun WebDavCloudService.getText(url: HttpUrl): String {
    var text = ""
    resource(url).get("text/plain") { response ->
        text = response.body?.string() ?: ""
    }
    return text
}

internal fun WebDavCloudService.moveFile(source: HttpUrl, target: HttpUrl) =
    resource(source).move(target) { }

/**
 * The file or folder at [url] (PROPFIND, Depth 0); [recursive] marks a folder.
 */
internal suspend fun WebDavCloudService.fetchItem(url: HttpUrl, recursive: Boolean): CloudFile =
    ListResourcesFlaggedCoroutine(this, url, recursive).invoke() as CloudFile

/**
 * The folder at [url] followed by what it holds: its children (Depth 1), or everything below it
 * when [recursive] (Depth infinity; servers may refuse or answer with Depth 1).
 */
internal fun WebDavCloudService.listResponses(url: HttpUrl, recursive: Boolean): List<Response> {
    val responses = ArrayList<Response>()
    resource(url).propfind(
        if (recursive) -1 else 1,
        GetETag.NAME,
        ResourceType.NAME,
        GetLastModified.NAME,
        GetContentLength.NAME,
        GetContentType.NAME,
        DisplayName.NAME,
        ExtraProperty.NAME
    ) { responses += it }
    return responses
}
