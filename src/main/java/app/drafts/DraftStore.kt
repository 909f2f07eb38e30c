package app.drafts

import app.notes.list.NoteListSettings
import app.notes2.DraftNote
import app.notes2.NoteColor
import app.notes2.NoteId
import app.notes2.NoteTitle
import app.notes2.NotebookId
import app.notes2.RawContent

/**
 * The note being edited, kept in the preferences under the draft* keys until it is saved.
 */
class DraftStore(val settings: NoteListSettings) {

    /** The stored draft, or null when neither a title nor a text is stored. */
    fun loadDraft(): DraftNote? {
        val prefs = settings.preferences
        val title = prefs.getString("draftTitle", null)
        val text = prefs.getString("draftText", null)
        if (title == null && text == null) return null
        return DraftNote(
            id = NoteId(prefs.getLong("draftNoteId", 0L)),
            notebookId = NotebookId(prefs.getLong("draftNotebookId", 0L)),
            title = NoteTitle(title ?: "", NoteColor.fromColumnValue(prefs.getString("draftColorName", null))),
            content = RawContent(text ?: "", null),
        )
    }

    fun clearDraft() {
        settings.preferences.edit()
            .remove("draftNoteId")
            .remove("draftNotebookId")
            .remove("draftTitle")
            .remove("draftText")
            .remove("draftColorName")
            .apply()
    }
}
