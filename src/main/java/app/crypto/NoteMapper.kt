package app.crypto

import app.di.MetadataKey
import app.di.NoteMetadata
import app.metadata.FileMetadata
import app.notes.util.findStringValueByKey
import app.notes2.NoteColor
import java.time.Instant
import time.Timestamp

/**
 * Reads the title, colour and date labels of a note file's metadata.
 */
class NoteMapper {

    fun parseMetadata(metadata: FileMetadata): NoteMetadata {
        val created = metadata.findStringValueByKey(MetadataKey.CREATED.key)
        val color = metadata.findStringValueByKey(MetadataKey.COLOR.key)
        return NoteMetadata(
            title = metadata.findStringValueByKey(MetadataKey.TITLE.key),
            color = color?.let { NoteColor.fromColumnValue(it) },
            // Epoch seconds, or an ISO-8601 instant; anything else reads as no date.
            date = created?.let { it.toLongOrNull()?.let(Timestamp::fromEpochSeconds) ?: runCatching { Timestamp(Instant.parse(it)) }.getOrNull() }
        )
    }
}
