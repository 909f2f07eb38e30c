package app.backup3

import android.net.Uri
import app.storage2.Dispatchers as AppDispatchers
import kotlinx.coroutines.withContext
import notes.model.BackupItem
import notes.model.CloudFile
import notes.model.CloudFileEntry
import notes.model.LocalFile
import notes.model.UnknownBackup

class BackupItemSyncCoroutine(
    private val item: BackupItem,
    private val repository: BackupManager
) {
    suspend fun run() {
        // Each branch moves its file and network work onto the IO dispatcher.
        when (item) {
            is UnknownBackup -> withContext(AppDispatchers.io) {
                removeUnknownBackup(item, repository)
            }
            is LocalFile -> withContext(AppDispatchers.io) {
                deleteLocalFile(item, repository)
            }
            is CloudFile -> withContext(AppDispatchers.io) {
                DeleteCloudBackupCoroutine(item, repository).run()
            }
            is CloudFileEntry -> {
                // The cloud copy is deleted before the local file is uploaded. A
                // ConnectionException during the delete is only logged, so the upload still runs.
                withContext(AppDispatchers.io) {
                    DeleteCloudBackupCoroutine(item.cloudFile, repository).run()
                }
                withContext(AppDispatchers.io) {
                    uploadLocalFile(item.localFile, repository)
                }
            }
        }
    }
}

/**
 * Uploads a backup from the backups folder to the cloud backup folder under its own name.
 */
private suspend fun uploadLocalFile(item: LocalFile, repository: BackupManager) {
    repository.importBackup(Uri.fromFile(item.file), item.name)
}

/**
 * Deletes a backup from the backups folder; the local list is read again on the next lookup.
 */
private fun deleteLocalFile(item: LocalFile, repository: BackupManager) {
    item.file.delete()
    repository.clearCaches(localChanged = true, cloudChanged = false)
}

/**
 * A backup opened from outside the app is not in any backup list; removing it deletes the
 * document behind its URI.
 */
private fun removeUnknownBackup(item: UnknownBackup, repository: BackupManager) {
    repository.application.contentResolver.delete(item.uri, null, null)
}
