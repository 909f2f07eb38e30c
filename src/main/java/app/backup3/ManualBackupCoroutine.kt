/*
 * Creates a manual backup at the given uri, then uploads it when a cloud service is linked,
 * publishing progress through the view model's uiState. Without a link the states run LOADING,
 * then ERROR or DONE. With a link they run LOADING, UPLOADING, then UPLOADED or ERROR.
 */
package app.backup3

import android.net.Uri
import android.provider.DocumentsContract
import backupflow.CreateBackupViewModel
import backupflow.ManualBackupState
import files.getFileName
import logging.Log2

class ManualBackupCoroutine(
    private val backup: CreateBackupViewModel,
    private val uri: Uri,
) {

    suspend fun run() {
        backup.analytics.logEvent("Created backup")
        backup.uiState.value = ManualBackupState.LOADING

        // Create the local backup file
        backup.backupCreator.backupToUri(uri).onFailure {
            Log2.e(it, "Manual backup creation failed")
            backup.uiState.value = ManualBackupState.ERROR

            // Exit on failure; the upload is not attempted.
            return
        }

        val folderUri = backup.backupPrefs.getLinkedCloudServiceId()
        if (folderUri != null) {
            backup.uiState.value = ManualBackupState.UPLOADING
            // A missing filename throws IllegalStateException here, after uiState is already
            // UPLOADING, and nothing in run catches it.
            val localFilename = checkNotNull(getFileName(backup.context, uri)) { "Cannot determine filename" }
            backup.uploader.uploadBackup(uri, localFilename).onSuccess {
                backup.uiState.value = ManualBackupState.UPLOADED
            }.onFailure {
                Log2.e(it, "Uploading backup failed, going to delete local backup file")
                try {
                    // This removes the backup just written to uri, so a failed upload leaves no
                    // local file behind.
                    DocumentsContract.deleteDocument(backup.context.contentResolver, uri)
                } catch (e: Exception) {
                    // Deletion failures are ignored
                }
                backup.uiState.value = ManualBackupState.ERROR
            }
        } else {
            // No upload folder is set
            backup.uiState.value = ManualBackupState.DONE
        }
    }
}
