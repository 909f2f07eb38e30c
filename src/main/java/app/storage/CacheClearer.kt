/*
 * Clears stored app data after a guard check: notes in two databases, all attachments and one
 * file, reporting the outcome as a Result instead of throwing.
 */
package app.storage

import app.logbook.NotesDatabase
import app.storage2.AppFileLocations
import domain.AppDatabase
import java.util.concurrent.CancellationException
import photo.AttachmentRepository
import preferences.BackupSettings

class CacheClearer(
    private val fileStore: AppFileLocations,
    private val localDataSource: NotesDatabase,
    private val remoteDataSource: AppDatabase,
    private val syncer: AttachmentRepository,
    private val guard: BackupSettings
) {
    suspend fun deleteCache(): Result<Unit> {
        return try {
            // Runs before any deletion, so if it throws, nothing is cleared and a failure is
            // returned.
            guard.check()
            // Steps run in sequence; if one throws, earlier ones stay done and later ones are
            // skipped.
            remoteDataSource.clearNotes()
            localDataSource.clearAll()
            syncer.deleteAll()
            fileStore.syncTreeFile.value.delete()
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
