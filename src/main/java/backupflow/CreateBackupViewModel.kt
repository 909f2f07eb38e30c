package backupflow

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.Analytics
import app.backup.BackupUploader
import app.backup.BackupWriter
import app.backup3.ManualBackupCoroutine
import preferences.BackupSettings

/**
 * Creates a manual backup at a chosen document and uploads it when a cloud account is linked.
 */
class CreateBackupViewModel(
    val context: Application,
    val analytics: Analytics,
    val backupCreator: BackupWriter,
    val backupPrefs: BackupSettings,
    val uploader: BackupUploader,
) : ViewModel() {
    val uiState = MutableLiveData<ManualBackupState>()

    suspend fun createBackup(uri: Uri) {
        ManualBackupCoroutine(this, uri).run()
    }
}
