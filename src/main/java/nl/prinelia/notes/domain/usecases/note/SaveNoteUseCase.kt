/*
 * Validates a note and stores it, returning the stored note in a Result. execute rejects a blank
 * title, runs prepareForSaving on the IO dispatcher, then calls save, which updates when the ID is
 * positive and otherwise inserts.
 */
package nl.prinelia.notes.domain.usecases.note

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.Note
import repository.NotesRepository
import java.util.concurrent.CancellationException
import timber.log.Timber

class SaveNoteUseCase(
    private val notesRepository: NotesRepository
) {
    suspend fun execute(note: Note): Result<Note> {
        return try {
            if (note.title.value.isBlank()) {
                throw EmptyTitleException()
            } else {
                val preparedNote = withContext(Dispatchers.IO) {
                    note.prepareForSaving()
                }
                Result.success(save(preparedNote))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Calling save directly skips the title check and preparation, and its exceptions are thrown
     * rather than wrapped.
     */
    suspend fun save(note: Note): Note {
        // A positive ID means the note is already stored
        return if (note.id.value > 0) {
            Timber.i("Going to update existing new note with ID ${note.id}")
            notesRepository.update(note)
            note
        } else {
            Timber.i("Going to store new note '${note.title.value}' with ID ${note.id}")
            val id = notesRepository.insert(note)
            // The returned copy carries the ID from insert, so callers see the stored identity.
            note.copy(id = id)
        }
    }

    class EmptyTitleException : Exception()
}
