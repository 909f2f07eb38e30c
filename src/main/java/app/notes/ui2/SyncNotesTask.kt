/*
 * Casts the activity's appDatabase to NoteRepositoryImpl and calls clearNotes on it; the cast
 * throws for any other type.
 */
package app.notes.ui2

import app.logbook.NoteRepositoryImpl
import nl.prinelia.notes.notes.main.NotesActivity

class SyncNotesTask(
    private val activity: NotesActivity
) {

    suspend operator fun invoke() {
        (activity.appDatabase as NoteRepositoryImpl).clearNotes()
    }

}
