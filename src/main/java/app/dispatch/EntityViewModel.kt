package app.dispatch

import androidx.lifecycle.Q_2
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
    val entitiesLiveData = Q_2<Any>()
    val resultLiveData = Q_2<Any>()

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
