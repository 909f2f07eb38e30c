/*
 * Converts a Picture to and from a one-element structure, serial name picture, holding its
 * filename as a string. deserialize reads until DECODE_DONE and passes the filename with its seen
 * flag to Picture's decoding constructor.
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

object PictureSerializer : GeneratedSerializer<Picture> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("picture", this, 1).apply {
        addElement("filename", false)
    }

    override fun serialize(encoder: Encoder, value: Picture) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeStringElement(descriptor, 0, value.filename)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Picture {
        val composite = decoder.beginStructure(descriptor)
        // Null until a filename element is read; if none comes, seen stays 0 and the constructor
        // throws a missing-field error before its non-null assertion runs.
        var filename: String? = null
        var reading = true
        var seen = 0
        while (reading) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> reading = false
                0 -> {
                    filename = composite.decodeStringElement(descriptor, 0)
                    // Plain assignment is enough for the single field; repeated filename elements
                    // keep the last value.
                    seen = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return Picture(seen, filename)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Matches the one filename element by index.
        return arrayOf(String.serializer())
    }
}
