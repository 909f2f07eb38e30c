// Part of the stand-in for dav4jvm (at.bitfire.dav4jvm, not served by the registry): small helpers
// for reading and writing WebDAV XML with XmlPullParser / XmlSerializer.
package at.bitfire.dav4jvm

import org.xmlpull.v1.XmlPullParser

object XmlUtils {

    const val NS_WEBDAV = "DAV:"

    /** The name of the element the parser is placed on. */
    fun propertyName(parser: XmlPullParser) = Property.Name(parser.namespace ?: "", parser.name)

    /**
     * Calls [onChild] for each direct child element of the element the parser is on; the parser
     * ends on that element's end tag.
     */
    fun processTag(parser: XmlPullParser, onChild: (Property.Name) -> Unit) {
        val depth = parser.depth
        var event = parser.eventType
        while (!(event == XmlPullParser.END_TAG && parser.depth == depth)) {
            event = parser.next()
            if (event == XmlPullParser.START_TAG && parser.depth == depth + 1) {
                onChild(propertyName(parser))
                // onChild may have read the child; skip what is left of it
                skipToEnd(parser, depth + 1)
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw DavXmlException("Unexpected end of document")
            }
        }
    }

    /** The text of the element the parser is on (null when empty); ends on its end tag. */
    fun readText(parser: XmlPullParser): String? {
        val depth = parser.depth
        val text = StringBuilder()
        var event = parser.eventType
        while (!(event == XmlPullParser.END_TAG && parser.depth == depth)) {
            event = parser.next()
            if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                if (parser.depth == depth) text.append(parser.text)
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw DavXmlException("Unexpected end of document")
            }
        }
        return text.toString().trim().ifEmpty { null }
    }

    private fun skipToEnd(parser: XmlPullParser, depth: Int) {
        while (!(parser.eventType == XmlPullParser.END_TAG && parser.depth == depth)) {
            if (parser.next() == XmlPullParser.END_DOCUMENT) throw DavXmlException("Unexpected end of document")
        }
    }

    class DavXmlException(message: String) : at.bitfire.dav4jvm.exception.DavException(message)
}
