/*
 * Fills a SerialBuilder for a sealed-type descriptor. The non-zero variant adds a "type" element
 * and a "value" element whose nested descriptor is filled by a variant-0 builder over the same
 * owner, so the subclass elements sit inside "value".
 */
package app.serial

import app.descriptors.PasswordPrompt
import app.descriptors.SerialBuilder
import app.descriptors.SerialElement
import app.primitives.PrimitiveKind
import app.primitives.PrimitiveKinds
import app.richcontent.MiscUtils
import kotlin.reflect.KClass

/**
 * Builder action for the sealed descriptor. Variant 0 adds one element per registered
 * subclass descriptor; any other variant adds the "type" and "value" elements.
 */
internal class DescriptorBuilder(
    val owner: SerialOwner,
    val variant: Int,
) : (SerialBuilder) -> Unit {
    override fun invoke(p: SerialBuilder) {
        when (variant) {
        0 -> {
            for (entry in owner.descriptors.entries) {
                p.element(entry.key, entry.value.descriptor(), emptyList(), false)
            }
        }
        else -> {
            var type: PrimitiveKind = PrimitiveKinds.typeKind
            var annotations = emptyList<Annotation>()
            p.element("type", type, annotations, false)
            var arr2 = emptyArray<SerialElement>()
            p.element(
                "value",
                MiscUtils.buildSerialDescriptor(
                    "kotlinx.serialization.Sealed<" + (owner.type as KClass<*>).simpleName + ">",
                    PasswordPrompt.kind,
                    arr2,
                    DescriptorBuilder(owner, 0),
                ),
                annotations,
                false,
            )
            // The builder's annotations are set to the same empty list.
            p.annotations = annotations
        }
        }
    }
}
