package app.backup3

import android.net.Uri
import android.provider.DocumentsContract
import app.keystore.QueryUtil
import app.ui.common2.AppUtils
import timber.log.Timber

class ManualBackupCoroutine(
    private val backup: BackupViewModel,
    private val uri: Uri,
) {

    /**
     * Moves uiState through Working, then Uploading when an upload folder is set, and ends in Done
     * or Error.
     */
    suspend fun run() {
        backup.analytics.log("Created backup")
        backup.uiState.value = BackupUiState.Working

        // Create the local backup file
        backup.backupCreator.createBackup(uri).onFailure {
            Timber.e(it, "Manual backup creation failed")
            backup.uiState.value = BackupUiState.Error(QueryUtil.toErrorInfo(it))

            // Don't exit on failure; the upload is still attempted.
        }

        val folderUri = backup.backupPrefs.folderUri()
        if (folderUri != null) {
            backup.uiState.value = BackupUiState.Uploading
            // Throws IllegalStateException before any upload starts when no display name can be
            // read for uri.
            val localFilename = checkNotNull(AppUtils.getDisplayName(backup.context, uri)) { "Cannot determine filename" }
            backup.uploader.upload(uri, localFilename).onSuccess {
                // Done(true) marks an uploaded backup; Done(false) below means it stayed local.
                backup.uiState.value = BackupUiState.Done(true)
            }.onFailure {
                Timber.e(it, "Uploading backup failed, going to delete local backup file")
                try {
                    // The error state is set whether or not this deletion succeeds.
                    DocumentsContract.deleteDocument(backup.context.contentResolver, uri)
                } catch (e: Exception) {
                    // Deletion failures are ignored
                }
                backup.uiState.value = BackupUiState.Error(QueryUtil.toErrorInfo(it))
            }
        } else {
            // No upload folder is set
            backup.uiState.value = BackupUiState.Done(false)
        }
    }
}
