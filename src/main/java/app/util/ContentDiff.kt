package app.util

import app.diff.DiffResult
import app.richcontent.RichContent

// diffContents, moved out of CommonUtilsKt.kt so it compiles without that file's Compose screens.
fun diffContents(originalContent: RichContent, updatedContent: RichContent): DiffResult {
    // Items are matched by file name only, so an item whose file name is unchanged but whose other fields
    // differ shows up in neither list.
    val originalAttachments = originalContent.attachments.toSet()
    val updatedAttachments = updatedContent.attachments.toSet()

    val added = updatedAttachments.filterNot { added ->
        originalAttachments.any { it.fileName == added.fileName }
    }

    val removed = originalAttachments.filterNot { removed ->
        updatedAttachments.any { it.fileName == removed.fileName }
    }

    return DiffResult(added, removed)
}
