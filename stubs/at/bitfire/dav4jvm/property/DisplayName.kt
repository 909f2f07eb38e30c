// Stand-in for dav4jvm's DisplayName property (at.bitfire.dav4jvm, not served by the registry):
// DAV:displayname, the resource's name for display.
package at.bitfire.dav4jvm.property

import at.bitfire.dav4jvm.Property
import at.bitfire.dav4jvm.XmlUtils
import org.xmlpull.v1.XmlPullParser

class DisplayName(val displayName: String?) : Property {

    override fun toString() = "DisplayName($displayName)"

    companion object {
        @JvmField
        val NAME = Property.Name(XmlUtils.NS_WEBDAV, "displayname")
    }

    object Factory : Property.Factory {
        override val name get() = NAME
        override fun create(parser: XmlPullParser) = DisplayName(XmlUtils.readText(parser))
    }
}
