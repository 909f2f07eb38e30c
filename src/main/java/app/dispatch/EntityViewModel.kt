package app.dispatch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.notes.usecase.GetNoteUseCase
import app.notes2.Note
import app.repo.NoteRepo
import app.repo.TagRepo

// Exposes entity records and the notes resolved from their ids.
class EntityViewModel(
    val entityCache: NoteRepo,
    val entityDao: TagRepo,
    val pageSource: GetNoteUseCase,
) : ViewModel() {
    val entitiesLiveData = MutableLiveData<Any>()
    val resultLiveData = MutableLiveData<Any>()

    /** Loads the note for each id, skipping failed or missing ones. */
    suspend fun fetchEntities(ids: List<Long>): List<Note> {
        val notes = ArrayList<Note>()
        for (id in ids) {
            // Failed or null lookups are dropped. The result keeps the order of ids and may be
            // shorter.
            val note = pageSource.getNote(id, false).getOrNull()
            if (note != null) {
                notes.add(note)
            }
        }
        return notes
    }
}
