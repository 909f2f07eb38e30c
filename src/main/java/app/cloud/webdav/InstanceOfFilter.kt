package app.cloud.webdav

import app.dav.properties.LastModifiedProperty

/**
 * A predicate that keeps only LastModifiedProperty items; null and every other type give false.
 */
object InstanceOfFilter : (Any?) -> Boolean {

    override fun invoke(item: Any?): Boolean {
        return item is LastModifiedProperty
    }
}
