package app.notes.ui2

import android.widget.Toast
import app.notes2.Note
import app.notes2.NoteId
import app.ui.common.UiUtils
import logging.Log2
import nl.prinelia.notes.R
import nl.prinelia.notes.notes.main.NotesActivity

class RestoreNotesTask(
    private val activity: NotesActivity,
    private val items: List<NoteId>,
    private val isMultiple: Boolean
) {

    /**
     * Notes are restored first; the toast text follows isMultiple as passed in, not the restore
     * outcome.
     */
    suspend operator fun invoke() {
        activity.noteRestorer.restoreNotes(items.map { NoteId(it.id) })
        
        // Show toast to user for feedback
        val msgId = if (isMultiple) R.string.notes_restored_multiple else R.string.notes_restored_single
        val msg = activity.getString(msgId)

        // The message is also kept in the shared UiUtils.feedbackSubjectPrefix before the toast
        // shows.
        UiUtils.feedbackSubjectPrefix = msg
        Log2.log.i("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

}
