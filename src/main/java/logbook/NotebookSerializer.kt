/*
 * Mirrors NoteSerializer for Notebook: a single Long id element under serial name notebook,
 * written directly by serialize. deserialize loops until DECODE_DONE, rejects any index but 0, and
 * hands the id with its seen flag to Notebook's two-argument constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package logbook

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object NotebookSerializer : GeneratedSerializer<Notebook> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("notebook", this, 1).apply {
        addElement("id", false)
    }

    override fun serialize(encoder: Encoder, value: Notebook) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeLongElement(descriptor, 0, value.id)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Notebook {
        val composite = decoder.beginStructure(descriptor)
        // Stays 0 if the input has no id; seen remaining 0 is what marks that case for the
        // constructor.
        var id = 0L
        var reading = true
        var seen = 0
        while (reading) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> reading = false
                0 -> {
                    id = composite.decodeLongElement(descriptor, 0)
                    // A second id element overwrites the first and leaves seen at 1.
                    seen = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return Notebook(seen, id)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // One serializer per element, in descriptor order.
        return arrayOf(Long.serializer())
    }
}
