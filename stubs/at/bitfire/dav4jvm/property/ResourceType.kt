// Stand-in for dav4jvm's ResourceType property (at.bitfire.dav4jvm, not served by the registry):
// DAV:resourcetype, the names of the type elements it holds (COLLECTION for a folder; none for a
// plain file).
package at.bitfire.dav4jvm.property

import at.bitfire.dav4jvm.Property
import at.bitfire.dav4jvm.XmlUtils
import org.xmlpull.v1.XmlPullParser

class ResourceType(val types: Set<Property.Name>) : Property {

    override fun toString() = "ResourceType($types)"

    companion object {
        @JvmField
        val NAME = Property.Name(XmlUtils.NS_WEBDAV, "resourcetype")

        @JvmField
        val COLLECTION = Property.Name(XmlUtils.NS_WEBDAV, "collection")
    }

    object Factory : Property.Factory {
        override val name get() = NAME
        override fun create(parser: XmlPullParser): ResourceType {
            val types = LinkedHashSet<Property.Name>()
            XmlUtils.processTag(parser) { types += it }
            return ResourceType(types)
        }
    }
}
