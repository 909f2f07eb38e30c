package app.cloud.webdav

import at.bitfire.dav4jvm.property.GetLastModified

/**
 * A predicate that keeps only GetLastModified items; null and every other type give false.
 */
object InstanceOfFilter : (Any?) -> Boolean {

    override fun invoke(item: Any?): Boolean {
        return item is GetLastModified
    }
}
