package app.notes.editor

import androidx.compose.ui.text.input.TextFieldValue
import app.notes2.Note
import app.notes2.RawContent

/**
 * The editor text of a note; encrypted content gives an empty text.
 */
fun toEditorState(note: Note): TextFieldValue =
    TextFieldValue((note.content as? RawContent)?.text ?: "")
