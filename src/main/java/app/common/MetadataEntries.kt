package app.common

import app.di.MetadataKey
import app.metadata.MetadataString
import app.metadata.MetadataValue

/**
 * Adds [value] under the label of [key].
 */
fun MutableList<Pair<String, MetadataValue>>.addEntry(key: MetadataKey, value: String) {
    add(Pair(key.key, MetadataString(value)))
}
