/*
 * Copies the content behind a backup's URI into the importArchive file, imports it with localData
 * null so the importer reads the file itself, then deletes the file. The Boolean result is what
 * File.delete returned. Errors become a failed Result and cancellation is rethrown.
 */
package app.backup

import android.app.Application
import androidx.annotation.WorkerThread
import app.storage2.AppFileLocations
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import notes.model.LocalFile
import notes.model.UnknownBackup

/**
 * Copies a backup from a content URI to a temporary file and imports it.
 */
class BackupUriCopier(
    private val app: Application,
    private val ioDispatcher: AppFileLocations,
    private val importer: BackupImporter
) {

    @WorkerThread
    suspend fun copyUri(backup: UnknownBackup): Result<Boolean> = try {
        val deleted = withContext(Dispatchers.IO) {
            val targetFile = ioDispatcher.importArchive.value
            // A null stream from the resolver throws NullPointerException, which ends as a failed
            // Result.
            app.contentResolver.openInputStream(backup.uri)!!.use { inputStream ->
                targetFile.outputStream().use { outputStream ->
                    inputStream.copyTo(outputStream,  bufferSize =8*1024)
                }
            }
            // If the import fails, getOrThrow skips the delete and the copied file stays in place.
            importer.importBackup(LocalFile(targetFile), localData = null).getOrThrow()

            // Clean up temp file after we're done with it
            targetFile.delete()
        }
        Result.success(deleted)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
}
