package app.notes.mapper

import androidx.compose.ui.text.AnnotatedString
import app.notes.ui3.NoteEntry
import app.notes2.Note
import app.notes2.RawContent
import app.richcontent.RichContentParser
import nl.prinelia.notes.R

/**
 * A note as a list entry. The entry shows [preview] under the title, nothing without one (the
 * preview and the date are off); the open
 * note ([isCurrent]) is marked like a selected one; a note with pictures shows the pictures mark.
 * [query] and [richText] are the list's search text and rich text setting.
 */
fun toNoteItem(
    note: Note,
    query: String,
    richText: Boolean,
    isSelected: Boolean,
    isCurrent: Boolean,
    preview: AnnotatedString?
): NoteEntry = NoteEntry(
    id = note.id,
    noteText = preview ?: AnnotatedString(""),
    coverColorResId = R.color.notes_card_default_1,
    textColorResId = R.color.notes_card_text_light_1,
    title = note.title.title.ifEmpty { null },
    hasImages = (note.content as? RawContent)?.let { RichContentParser(1).parse(it.text).attachments.isNotEmpty() } ?: false,
    isSelected = isSelected || isCurrent,
    badge = null
)
