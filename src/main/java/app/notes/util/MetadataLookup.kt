package app.notes.util

import app.metadata.FileMetadata
import app.metadata.MetadataString

/** The string value under [key]; null when there is none or it is a block. */
fun FileMetadata.findStringValueByKey(key: String): String? =
    (entries.firstOrNull { it.first == key }?.second as? MetadataString)?.value
