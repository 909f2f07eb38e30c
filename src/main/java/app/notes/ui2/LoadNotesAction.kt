package app.notes.ui2

import android.widget.Toast
import app.ui.common.UiUtils
import logging.Log
import nl.prinelia.notes.R
import nl.prinelia.notes.notes.main.NotesActivity

class LoadNotesAction(
    private val activity: NotesActivity
) {

    suspend operator fun invoke() {
        val viewModel = activity.viewModel
        viewModel.clearNote()
        val trashedNotes = viewModel.appDatabase.getTrashedNotePreviews()
        // With sync on, trashed notes are only marked deleted; without sync they are removed
        // outright (NoteDeleter makes that choice for each trashed note).
        viewModel.deleteNotes(trashedNotes.map { it.id })

        // The notesDeleted toast is shown after either branch finishes.
        val snackbarText = activity.getString(R.string.notesDeleted)
        UiUtils.feedbackSubjectPrefix = snackbarText
        Log.i("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
        Toast.makeText(activity, R.string.notesDeleted, Toast.LENGTH_SHORT).show()
    }
}
