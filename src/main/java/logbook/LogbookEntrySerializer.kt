/*
 * Encodes and decodes LogbookEntry as a five-element structure ordered datetime, tag, entity,
 * severity, message. serialize writes each element by index; deserialize takes elements in
 * whatever order the decoder reports them, records one bit per element in seen and passes it to
 * LogbookEntry's decoding constructor, which throws if any bit is missing. Tag, entity and
 * severity use the child serializers held in LogbookEntry's companion, while datetime and message
 * use primitive element calls.
 */
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package logbook

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object LogbookEntrySerializer : GeneratedSerializer<LogbookEntry> {
    /**
     * None of the five elements is optional, and their indices 0 to 4 are the ones used in
     * serialize, deserialize and childSerializers.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.example.notes.database.dtos.LogbookEntryDto", this, 5).apply {
        addElement("datetime", false)
        addElement("tag", false)
        addElement("entity", false)
        addElement("severity", false)
        addElement("message", false)
    }

    override fun serialize(encoder: Encoder, value: LogbookEntry) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeLongElement(descriptor, 0, value.datetime)
        // The casts restore the element types erased in the shared Array<KSerializer<*>?>.
        val children = LogbookEntry.childSerializers
        composite.encodeSerializableElement(descriptor, 1, children[1] as KSerializer<LogbookTag>, value.tag)
        // Entity goes through the nullable call, so an entry with no entity round-trips as null.
        composite.encodeNullableSerializableElement(descriptor, 2, children[2] as KSerializer<LogbookEntity>, value.entity)
        composite.encodeSerializableElement(descriptor, 3, children[3] as KSerializer<LogbookSeverity>, value.severity)
        composite.encodeStringElement(descriptor, 4, value.message)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): LogbookEntry {
        val composite = decoder.beginStructure(descriptor)
        val children = LogbookEntry.childSerializers
        var tag: LogbookTag? = null
        var entity: LogbookEntity? = null
        var severity: LogbookSeverity? = null
        var message: String? = null
        // Placeholders until read; an absent field is caught by the constructor through seen, not
        // here.
        var datetime = 0L
        var reading = true
        var seen = 0
        while (reading) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> reading = false
                0 -> {
                    datetime = composite.decodeLongElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    tag = composite.decodeSerializableElement(descriptor, 1, children[1] as KSerializer<LogbookTag>, tag)
                    seen = seen or 2
                }
                2 -> {
                    entity = composite.decodeNullableSerializableElement(descriptor, 2, children[2] as KSerializer<LogbookEntity>, entity)
                    seen = seen or 4
                }
                3 -> {
                    severity = composite.decodeSerializableElement(descriptor, 3, children[3] as KSerializer<LogbookSeverity>, severity)
                    seen = seen or 8
                }
                4 -> {
                    message = composite.decodeStringElement(descriptor, 4)
                    // E.g. input with only datetime and message ends with seen 0x11.
                    seen = seen or 0x10
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // The structure is closed before construction, so a missing-field error comes after all
        // input for this entry is consumed.
        composite.endStructure(descriptor)
        return LogbookEntry(seen, datetime, tag, entity, severity, message)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val children = LogbookEntry.childSerializers
        val tag = children[1] as KSerializer<*>
        // Wrapped in nullable to match the nullable element calls for entity; the primitive slots
        // get the built-in Long and String serializers.
        val entity = (children[2] as KSerializer<LogbookEntity>).nullable
        val severity = children[3] as KSerializer<*>
        return arrayOf(Long.serializer(), tag, entity, severity, String.serializer())
    }
}
