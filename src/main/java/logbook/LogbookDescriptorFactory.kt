/*
 * Produces, each time it is invoked, the value selected by id: the sealed serializer for
 * LogbookEntity, the enum serializers for LogbookSeverity and LogbookTag, a Registry.items read,
 * or constants; nothing is cached here.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package logbook

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.createMarkedEnumSerializer
import registry.Registry

// Shared lazy initializer: the id selects which value is produced.
class LogbookDescriptorFactory(val id: Int) : Function0<Any> {
    override fun invoke(): Any = when (id) {
        0 -> SealedClassSerializer<LogbookEntity>(
            "com.example.notes.database.dtos.LogbookEntityDto",
            LogbookEntity::class,
            arrayOf(Note::class, Notebook::class, Picture::class),
            arrayOf<KSerializer<out LogbookEntity>>(NoteSerializer, NotebookSerializer, PictureSerializer),
            emptyArray()
        )
        // Serial names match values() by position, so the name and annotation arrays must have one
        // slot per constant.
        1 -> createMarkedEnumSerializer(
            "com.example.notes.database.dtos.LogbookSeverityDto",
            LogbookSeverity.values(),
            arrayOf<String?>("i", "w", "e"),
            arrayOf<Array<Annotation>?>(null, null, null)
        )
        2 -> createMarkedEnumSerializer(
            "com.example.notes.database.dtos.LogbookTagDto",
            LogbookTag.values(),
            arrayOf<String?>("sync", "editing"),
            arrayOf<Array<Annotation>?>(null, null)
        )
        3 -> {
            // Read only for the effect of the access; the branch returns Unit, not the items.
            Registry.items
            Unit
        }
        4 -> 3
        else -> Unit
    }
}
