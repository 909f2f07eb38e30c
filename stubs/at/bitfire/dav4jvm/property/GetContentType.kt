// Stand-in for dav4jvm's GetContentType property (at.bitfire.dav4jvm, not served by the
// registry): DAV:getcontenttype, the media type of the resource's body.
package at.bitfire.dav4jvm.property

import at.bitfire.dav4jvm.Property
import at.bitfire.dav4jvm.XmlUtils
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import org.xmlpull.v1.XmlPullParser

class GetContentType(val type: MediaType?) : Property {

    override fun toString() = "GetContentType($type)"

    companion object {
        @JvmField
        val NAME = Property.Name(XmlUtils.NS_WEBDAV, "getcontenttype")
    }

    object Factory : Property.Factory {
        override val name get() = NAME
        override fun create(parser: XmlPullParser) =
            GetContentType(XmlUtils.readText(parser)?.toMediaTypeOrNull())
    }
}
