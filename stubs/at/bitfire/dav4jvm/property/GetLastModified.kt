// Stand-in for dav4jvm's GetLastModified property (at.bitfire.dav4jvm, not served by the
// registry): DAV:getlastmodified, an HTTP date, kept as epoch milliseconds.
package at.bitfire.dav4jvm.property

import at.bitfire.dav4jvm.Property
import at.bitfire.dav4jvm.XmlUtils
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import org.xmlpull.v1.XmlPullParser

class GetLastModified(val lastModified: Long) : Property {

    override fun toString() = "GetLastModified($lastModified)"

    companion object {
        @JvmField
        val NAME = Property.Name(XmlUtils.NS_WEBDAV, "getlastmodified")
    }

    object Factory : Property.Factory {
        override val name get() = NAME
        override fun create(parser: XmlPullParser): GetLastModified? =
            XmlUtils.readText(parser)?.let { text ->
                try {
                    GetLastModified(ZonedDateTime.parse(text, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli())
                } catch (e: java.time.format.DateTimeParseException) {
                    null
                }
            }
    }
}
