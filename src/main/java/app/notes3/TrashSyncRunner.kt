/*
 * Removes expired trashed notes through NoteDeleter, then clears old temporary notes. Any failure
 * is returned as a Result, and cancellation is rethrown.
 */
package app.notes3

import app.notes2.NoteId
import domain.AppDatabase
import java.util.concurrent.CancellationException

class TrashSyncRunner(
    private val deleter: NoteDeleter,
    private val repository: AppDatabase
) {
    suspend operator fun invoke(): Result<Unit> = try {
        val noteIds = repository.getExpiredTrashedNotes().map { NoteId(it.id) }
        // getOrThrow rethrows a deleter failure, so old temporary notes are left in place.
        deleter.deleteNotes(noteIds).getOrThrow()
        repository.deleteOldTemporaryNotes()
        Result.success(Unit)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
}
