// Stand-in for dav4jvm's Response (at.bitfire.dav4jvm, a WebDAV client library the registry does
// not serve): one <response> of a WebDAV multistatus answer: the resource it is about (href,
// resolved against the requested URL), its own status if the server gave one, and the requested
// properties the server found for it (those under a 2xx propstat).
package at.bitfire.dav4jvm

import okhttp3.HttpUrl
import org.xmlpull.v1.XmlPullParser

class Response(
    val href: HttpUrl,
    val status: Int?,
    val properties: List<Property>
) {

    override fun toString() = "Response($href, status=$status, properties=$properties)"

    companion object {
        val MULTISTATUS = Property.Name(XmlUtils.NS_WEBDAV, "multistatus")
        val RESPONSE = Property.Name(XmlUtils.NS_WEBDAV, "response")
        private val HREF = Property.Name(XmlUtils.NS_WEBDAV, "href")
        private val STATUS = Property.Name(XmlUtils.NS_WEBDAV, "status")
        private val PROPSTAT = Property.Name(XmlUtils.NS_WEBDAV, "propstat")
        private val PROP = Property.Name(XmlUtils.NS_WEBDAV, "prop")

        /** "HTTP/1.1 404 Not Found" → 404; null when not a status line. */
        fun parseStatus(line: String?): Int? =
            line?.trim()?.split(' ')?.getOrNull(1)?.toIntOrNull()

        /**
         * Reads the <response> element the parser is on; null when it names no resource.
         */
        fun parse(parser: XmlPullParser, location: HttpUrl): Response? {
            var href: HttpUrl? = null
            var status: Int? = null
            val properties = ArrayList<Property>()
            XmlUtils.processTag(parser) { name ->
                when (name) {
                    HREF -> href = XmlUtils.readText(parser)?.let { location.resolve(it) }
                    STATUS -> status = parseStatus(XmlUtils.readText(parser))
                    PROPSTAT -> properties += parsePropstat(parser)
                }
            }
            return href?.let { Response(it, status, properties) }
        }

        /** The properties of one <propstat>, or none when its status is not 2xx. */
        private fun parsePropstat(parser: XmlPullParser): List<Property> {
            val found = ArrayList<Property>()
            var status: Int? = null
            XmlUtils.processTag(parser) { name ->
                when (name) {
                    STATUS -> status = parseStatus(XmlUtils.readText(parser))
                    PROP -> XmlUtils.processTag(parser) { propName ->
                        PropertyRegistry.factoryFor(propName)?.create(parser)?.let { found += it }
                    }
                }
            }
            return if (status == null || status in 200..299) found else emptyList()
        }
    }
}
