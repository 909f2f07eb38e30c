/*
 * Saves an edited checklist only when its text has changed. The note's stored content is parsed
 * and compared with the new content's text, and an equal pair returns at once. Otherwise
 * noteUpdater updates the note, logging an analytics event on success or an error on failure.
 */
package app.notes.ui2

import app.notes2.Note
import app.richcontent.RichContent
import app.richcontent.parseNoteContent
import logging.Log
import nl.prinelia.notes.notes.main.NotesActivity

class SaveChecklistAction(
    private val note: Note,
    private val content: RichContent,
    private val activity: NotesActivity
) {
    suspend operator fun invoke() {
        val n = note
        val diff = parseNoteContent(n)
        // Nothing to save when the checklist text is unchanged.
        if (diff.text == content.asText(emptyList())) return
        val result = activity.noteUpdater.update(n.id, null, content)
        result.onSuccess {
            val analytics = activity.analytics
            analytics.logEvent(mapOf("type" to "Checklist"), "Edited note")
        }
        result.exceptionOrNull()?.let {
            Log.e(it, "Failed to save checklist update")
        }
    }
}
