/*
 * Fetches one note by id and returns it as a Result, refusing it with LockedDataException when the
 * app lock is on and the note or its notebook is locked. Every exception except cancellation ends
 * up as a failure value instead of propagating.
 */
package app.notes.usecase

import app.notes2.Note
import domain.AppDatabase
import domain.AppLockManagerContract
import domain.MetadataRepository
import java.util.concurrent.CancellationException
import logging.Log
import nl.prinelia.notes.notes.LockedDataException
import nl.prinelia.notes.util.NotFoundException

class GetNoteUseCase(
    private val metadataRepository: MetadataRepository,
    private val noteStore: AppDatabase,
    private val settings: AppLockManagerContract,
) {

    /**
     * @param skipLockCheck Skip the app lock check.
     */
    suspend operator fun invoke(id: Long, skipLockCheck: Boolean = false): Result<Note> {
        return try {
            val note = noteStore.getNoteById(id)
                ?: throw NotFoundException()

            when {
                // Callers passing skipLockCheck = true get the note even while the app is locked.
                settings.isLocked && !skipLockCheck -> {
                    val notebook = metadataRepository.findById(note.notebookId)
                    // A notebook that is not found counts as unlocked, since null != true.
                    if (!note.isLocked && notebook?.isLocked != true) {
                        Result.success(note)
                    } else {
                        Log.i("The requested data is locked")
                        Result.failure(LockedDataException())
                    }
                }

                else -> Result.success(note)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
