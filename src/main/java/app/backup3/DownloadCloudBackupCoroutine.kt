/*
 * Downloads a cloud backup into the local backups folder under the same name, then marks only the
 * local list stale.
 */
package app.backup3

import app.cloud.CloudFileRequest
import logging.Log2
import nl.prinelia.notes.util.io.RequestException
import notes.model.CloudFile
import java.io.File

class DownloadCloudBackupCoroutine(
    private val repository: BackupManager,
    private val backup: CloudFile
) {
    suspend fun run() {
        val dir = repository.dispatchers.backupsDir.value
        val fullFile = File(dir, backup.name)

        try {
            val request = CloudFileRequest(
                backup.remoteId,
                backup.name,
                "/.backups/${backup.name}",
                null
            )
            repository.cloudService()
                .downloadFile(request, fullFile.outputStream())

            repository.clearCaches(localChanged = true, cloudChanged = false)
        } catch (e: RequestException) {
            Log2.logger.w("Download failed, going to remove half-downloaded file")
            fullFile.delete()
            throw e
        }
    }
}
