/*
 * Uploads the document behind a URI as a ZIP to /.backups/<name> in the cloud, then marks only the
 * cloud list stale.
 */
package app.backup3

import android.net.Uri
import app.storage2.FileType

class UploadCloudBackupCoroutine(
    private val backupName: String,
    private val repository: BackupManager,
    private val uri: Uri
) {
    suspend fun run() {
        val path = "/.backups/${backupName}"
        val cloudService = repository.cloudService()
        // The stream is opened by the lambda, and a null stream from the resolver throws there.
        cloudService.uploadFile(path, { repository.application.contentResolver.openInputStream(uri)!! }, FileType.ZIP)
        repository.clearCaches(localChanged = false, cloudChanged = true)
    }
}
