/*
 * Holds one read-only logbook record: timestamp, tag, optional entity, severity and message; the
 * decoding constructor checks that all five fields arrived, and the companion exposes the
 * serializer and its child serializers.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package logbook

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.throwMissingFieldException

class LogbookEntry {
    val datetime: Long
    val tag: LogbookTag
    val entity: LogbookEntity?
    val severity: LogbookSeverity
    val message: String

    // Used by the serializer; seen holds one bit per decoded field.
    constructor(
        seen: Int,
        datetime: Long,
        tag: LogbookTag?,
        entity: LogbookEntity?,
        severity: LogbookSeverity?,
        message: String?
    ) {
        // Each field sets one bit in decode order, from datetime 1 through message 16; e.g. seen
        // 0b10111 lacks severity's 8, so this throws a missing-field error for it.
        if (31 != (seen and 0x1f)) {
            throwMissingFieldException(seen, 31, LogbookEntrySerializer.descriptor)
        }
        this.datetime = datetime
        this.tag = tag!!
        this.entity = entity
        this.severity = severity!!
        this.message = message!!
    }

    constructor(
        datetime: Long,
        tag: LogbookTag,
        entity: LogbookEntity?,
        severity: LogbookSeverity,
        message: String
    ) {
        this.datetime = datetime
        this.tag = tag
        this.entity = entity
        this.severity = severity
        this.message = message
    }

    companion object {
        fun serializer(): KSerializer<LogbookEntry> = LogbookEntrySerializer

        /**
         * Indexed by element; the null slots are datetime and message, which are encoded directly
         * as Long and String.
         */
        @JvmField
        val childSerializers: Array<KSerializer<*>?> = arrayOf(
            null,
            LogbookTag.serializer(),
            LogbookEntity.serializer(),
            LogbookSeverity.serializer(),
            null
        )
    }
}
