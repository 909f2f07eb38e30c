// Stand-in for dav4jvm's GetContentLength property (at.bitfire.dav4jvm, not served by the
// registry): DAV:getcontentlength, the size of the resource's body in bytes.
package at.bitfire.dav4jvm.property

import at.bitfire.dav4jvm.Property
import at.bitfire.dav4jvm.XmlUtils
import org.xmlpull.v1.XmlPullParser

class GetContentLength(val contentLength: Long) : Property {

    override fun toString() = "GetContentLength($contentLength)"

    companion object {
        @JvmField
        val NAME = Property.Name(XmlUtils.NS_WEBDAV, "getcontentlength")
    }

    object Factory : Property.Factory {
        override val name get() = NAME
        override fun create(parser: XmlPullParser): GetContentLength? =
            XmlUtils.readText(parser)?.toLongOrNull()?.let { GetContentLength(it) }
    }
}
