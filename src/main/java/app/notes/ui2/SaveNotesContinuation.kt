/*
 * Trashes the given notes, stores them in restoreTrigger, then fires notesTrashedEvent, so
 * observers of the event see restoreTrigger already set.
 */
package app.notes.ui2

import kotlinx.coroutines.CoroutineScope
import app.notes2.NoteId

class SaveNotesContinuation(
    private val viewModel: NotesViewModel,
    private val notes: List<NoteId>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(viewModel) {
            noteTrasher.trashNotes(notes)
            restoreTrigger.value = notes
            notesTrashedEvent.call()
        }
    }
}
