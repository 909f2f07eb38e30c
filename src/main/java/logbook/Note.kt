@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package logbook

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * A logbook entry's subject: the note with this id.
 */
class Note : LogbookEntity {
    val id: Long

    // Used by the serializer; seen holds one bit per decoded field.
    constructor(seen: Int, id: Long) : super() {
        if (1 != (seen and 1)) {
            throwMissingFieldException(seen, 1, NoteSerializer.descriptor)
        }
        this.id = id
    }

    constructor(id: Long) : super() {
        this.id = id
    }
}
