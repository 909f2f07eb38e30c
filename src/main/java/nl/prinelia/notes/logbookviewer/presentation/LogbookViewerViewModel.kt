/*
 * Holds logbook entries and a loading flag as LiveData. loadNotes fetches each id from the note
 * store, passing false, keeps the input order and silently drops ids whose fetch fails.
 */
package nl.prinelia.notes.logbookviewer.presentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import logbook.LogbookRepository
import logbook.LogbookSource
import model.Note
import notes.NoteStore

class LogbookViewerViewModel(
    private val logbookRepository: LogbookRepository,
    private val logbookSource: LogbookSource,
    private val noteRepository: NoteStore
) : ViewModel() {

    val logbookEntries = MutableLiveData<List<Note>>()
    val loadingState = MutableLiveData<Boolean>()

    private suspend fun loadNotes(ids: List<Long>) =
        ids.mapNotNull { noteId -> noteRepository.getNote(noteId, false).getOrNull() }
}
