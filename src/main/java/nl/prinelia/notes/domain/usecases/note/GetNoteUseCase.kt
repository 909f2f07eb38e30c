/*
 * Loads a note by ID and wraps the outcome in a Result, with a missing note becoming a
 * NotFoundException failure. When security is enabled and the caller does not allow locked data, a
 * note fails with LockedDataException if either the note or its notebook is locked.
 */
package nl.prinelia.notes.domain.usecases.note

import model.Note
import nl.prinelia.notes.util.NotFoundException
import repository.NotebooksRepository
import repository.NotesRepository
import repository.SecurityRepository
import java.util.concurrent.CancellationException
import timber.log.Timber

class GetNoteUseCase(
    private val notebookRepository: NotebooksRepository,
    private val noteRepository: NotesRepository,
    private val securityRepository: SecurityRepository,
) {
    suspend fun execute(
        id: Long,
        allowLocked: Boolean
    ): Result<Note> {
        return try {
            val note = noteRepository.get(id) ?: throw NotFoundException()
            if (securityRepository.isEnabled() && !allowLocked) {
                val notebook = notebookRepository.get(note.notebookId)
                // A missing notebook does not lock the note; only an explicit true on the notebook
                // does.
                if (!(note.locked || notebook?.locked == true)) {
                    Result.success(note)
                } else {
                    Timber.i("The requested data is locked")
                    throw LockedDataException()
                }
            } else {
                Result.success(note)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    class LockedDataException : Exception(
        "The requested data requires the app to be unlocked"
    )
}
