/*
 * When a note is open, closes it, trashes it and puts its id into restoreTrigger as a one-element
 * list. With no current note nothing happens. The note is closed before it is trashed.
 */
package app.notes.ui2

import kotlinx.coroutines.CoroutineScope
import app.notes2.NoteId

class NoteLoadContinuation(private val viewModel: NotesViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(viewModel) {
            currentNoteLiveData.value?.note?.also { note ->
                closeSelectedNote()
                val notes = listOf(
                    NoteId(note.id)
                )
                noteTrasher.trashNotes(notes)
                restoreTrigger.value = notes
            }
        }
    }
}
