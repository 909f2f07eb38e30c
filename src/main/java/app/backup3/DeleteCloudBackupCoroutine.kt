/*
 * Deletes one cloud backup, found by remote id, name and its path under /.backups, then marks only
 * the cloud list stale. A connection failure is logged and swallowed, so caches stay as they were.
 */
package app.backup3

import app.cloud.CloudFileRequest
import logging.Log2
import nl.prinelia.notes.util.io.ConnectionException
import notes.model.CloudFile

class DeleteCloudBackupCoroutine(private val backup: CloudFile, private val repository: BackupManager) {
    suspend fun run() {
        try {
            Log2.logger.i("Deleting cloud backup '${backup.name}'")

            val request = CloudFileRequest(
                backup.remoteId,
                backup.name,
                "/.backups/${backup.name}",
                null
            )
            repository.cloudService().deleteFile(request)

            repository.clearCaches(localChanged = false, cloudChanged = true)
        } catch (e: ConnectionException) {
            Log2.logger.e(e, "Failed to delete cloud backup")
        }
    }
}
