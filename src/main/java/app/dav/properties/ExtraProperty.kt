package app.dav.properties

import at.bitfire.dav4jvm.Property
import at.bitfire.dav4jvm.PropertyRegistry
import at.bitfire.dav4jvm.XmlUtils
import org.xmlpull.v1.XmlPullParser

/**
 * A property beyond the DAV: ones, asked for by the listing: the server's own id of the resource
 * (oc:id, answered by ownCloud/Nextcloud servers; other servers leave it out). Its text is [value].
 */
class ExtraProperty(val value: String?) : Property {

    companion object {
        @JvmField
        val NAME = Property.Name("http://owncloud.org/ns", "id")

        init {
            PropertyRegistry.register(Factory)
        }
    }

    object Factory : Property.Factory {
        override val name get() = NAME
        override fun create(parser: XmlPullParser) = ExtraProperty(XmlUtils.readText(parser))
    }
}
