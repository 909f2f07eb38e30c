// Stand-in for dav4jvm's DavResource (at.bitfire.dav4jvm, a WebDAV client library the registry
// does not serve): one resource on a WebDAV server, reached through the given OkHttp client.
// PROPFIND (multistatus answer parsed with XmlPullParser into Response objects), HEAD, GET, PUT,
// DELETE, MKCOL and MOVE. A status outside 2xx throws HttpException.
package at.bitfire.dav4jvm

import at.bitfire.dav4jvm.exception.DavException
import at.bitfire.dav4jvm.exception.HttpException
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

open class DavResource(
    val httpClient: OkHttpClient,
    location: HttpUrl
) {

    var location: HttpUrl = location
        private set

    /**
     * PROPFIND with the given Depth (0, 1, or -1 for infinity) asking for [reqProp]; [callback]
     * gets each <response> of the answer, in document order.
     */
    fun propfind(depth: Int, vararg reqProp: Property.Name, callback: (Response) -> Unit) {
        val body = propfindBody(reqProp).toRequestBody(MIME_XML)
        execute({ it.method("PROPFIND", body).header("Depth", if (depth < 0) "infinity" else depth.toString()) }) { response ->
            if (response.code != 207) {
                throw DavException("Expected 207 Multi-Status, got ${response.code} ${response.message}")
            }
            val responseBody = response.body ?: throw DavException("Multi-Status without body")
            parseMultistatus(responseBody.charStream(), response.request.url, callback)
        }
    }

    fun head(callback: (okhttp3.Response) -> Unit) =
        execute({ it.head() }, callback)

    fun get(accept: String, callback: (okhttp3.Response) -> Unit) =
        execute({ it.get().header("Accept", accept) }, callback)

    fun put(body: RequestBody, callback: (okhttp3.Response) -> Unit) =
        execute({ it.put(body) }, callback)

    fun delete(callback: (okhttp3.Response) -> Unit) =
        execute({ it.delete() }, callback)

    fun mkcol(callback: (okhttp3.Response) -> Unit) =
        execute({ it.method("MKCOL", null) }, callback)

    /**
     * Moves this resource to [destination]; afterwards [location] is the new place.
     */
    fun move(destination: HttpUrl, callback: (okhttp3.Response) -> Unit) {
        execute({ it.method("MOVE", null).header("Destination", destination.toString()) }, callback)
        location = destination
    }

    /**
     * Sends the request built by [build] to [location], throws on a status outside 2xx (a
     * redirect included: whether to follow is the client's setting) and hands the answer to
     * [callback] before closing it.
     */
    private fun execute(build: (Request.Builder) -> Request.Builder, callback: (okhttp3.Response) -> Unit) {
        val request = build(Request.Builder().url(location)).build()
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw HttpException(response)
            }
            callback(response)
        }
    }

    private fun propfindBody(reqProp: Array<out Property.Name>): String {
        val prefixes = LinkedHashMap<String, String>()
        prefixes[XmlUtils.NS_WEBDAV] = "d"
        for (name in reqProp) {
            prefixes.getOrPut(name.namespace) { "n${prefixes.size}" }
        }
        val xml = StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<d:propfind")
        for ((namespace, prefix) in prefixes) {
            xml.append(" xmlns:").append(prefix).append("=\"").append(escape(namespace)).append('"')
        }
        xml.append("><d:prop>")
        for (name in reqProp) {
            xml.append('<').append(prefixes[name.namespace]).append(':').append(name.name).append("/>")
        }
        xml.append("</d:prop></d:propfind>")
        return xml.toString()
    }

    private fun escape(text: String) =
        text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")

    private fun parseMultistatus(reader: java.io.Reader, url: HttpUrl, callback: (Response) -> Unit) {
        try {
            val factory = XmlPullParserFactory.newInstance()
            factory.isNamespaceAware = true
            val parser = factory.newPullParser()
            parser.setInput(reader)
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.depth == 1) {
                    if (XmlUtils.propertyName(parser) != Response.MULTISTATUS) {
                        throw DavException("Expected multistatus, got ${parser.name}")
                    }
                    XmlUtils.processTag(parser) { name ->
                        if (name == Response.RESPONSE) {
                            Response.parse(parser, url)?.let(callback)
                        }
                    }
                }
                event = parser.next()
            }
        } catch (e: XmlPullParserException) {
            throw DavException("Couldn't parse Multi-Status answer", e)
        }
    }

    companion object {
        private val MIME_XML = "application/xml; charset=utf-8".toMediaType()
    }
}
