// Stand-in for dav4jvm's Property (at.bitfire.dav4jvm, a WebDAV client library the registry does
// not serve): one WebDAV property of a resource, named by XML namespace and local name.
package at.bitfire.dav4jvm

import org.xmlpull.v1.XmlPullParser

interface Property {

    data class Name(val namespace: String, val name: String) {
        override fun toString() = "$namespace$name"
    }

    /**
     * Reads a property's value from the parser placed on its start tag; the parser is left on the
     * matching end tag.
     */
    interface Factory {
        val name: Name
        fun create(parser: XmlPullParser): Property?
    }
}
