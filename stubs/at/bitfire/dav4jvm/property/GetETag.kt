// Stand-in for dav4jvm's GetETag property (at.bitfire.dav4jvm, not served by the registry):
// DAV:getetag, the entity tag of the resource's current version, without quotes; weak marks a
// W/ tag.
package at.bitfire.dav4jvm.property

import at.bitfire.dav4jvm.Property
import at.bitfire.dav4jvm.XmlUtils
import org.xmlpull.v1.XmlPullParser

class GetETag(rawETag: String?) : Property {

    val weak: Boolean = rawETag?.startsWith("W/") == true

    val eTag: String? = rawETag?.removePrefix("W/")?.trim()?.removeSurrounding("\"")

    override fun toString() = "GetETag($eTag, weak=$weak)"

    companion object {
        @JvmField
        val NAME = Property.Name(XmlUtils.NS_WEBDAV, "getetag")
    }

    object Factory : Property.Factory {
        override val name get() = NAME
        override fun create(parser: XmlPullParser) = GetETag(XmlUtils.readText(parser))
    }
}
