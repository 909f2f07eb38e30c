/*
 * A LogbookEntity holding a filename; the decoding constructor throws a missing-field error
 * through PictureSerializer's descriptor when bit 1 of seen is unset, and the plain constructor
 * serves direct creation.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package logbook

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.throwMissingFieldException

class Picture : LogbookEntity {
    val filename: String

    // Used by the serializer; seen holds one bit per decoded field.
    constructor(seen: Int, filename: String?) : super() {
        if (1 != (seen and 1)) {
            throwMissingFieldException(seen, 1, PictureSerializer.descriptor)
        }
        this.filename = filename!!
    }

    constructor(filename: String) : super() {
        this.filename = filename
    }

    companion object
}
