/*
 * Backs a backup screen with LiveData state: loadBackup fetches a backup's info by filename, reads
 * its local copy when there is one to build a note-count summary, then sets the screen flags from
 * the item's type. Callers such as UploadBackup read the public fields and call loadBackup again
 * after a change. resetFlags clears the five booleans but leaves loading, statusMessage and
 * lastFilename as they are.
 */
package app.backup4

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.backup.ApiRequest
import app.backup.BackupFileReader
import app.backup.BackupUploader
import app.backup3.BackupManager
import event.LiveEvent as LiveFlag
import app.notes.util.AppUtils
import kotlinx.coroutines.launch
import nl.prinelia.notes.R
import notes.model.BackupItem
import notes.model.CloudFile
import notes.model.CloudFileEntry
import notes.model.LocalFile
import notes.model.NotesSnapshot
import timber.log.Timber

class BackupViewModel(
    val repository: BackupManager,
    val application: Application,
    val localSource: ApiRequest,
    val fileSource: BackupFileReader,
    val uploader: BackupUploader
) : ViewModel() {
    val pendingFlow = LiveFlag()
    val noteFlow = LiveFlag()
    val itemFlow = LiveFlag()
    val conflictFlow = LiveFlag()
    val resultFlow = LiveFlag()
    val loading = MutableLiveData(false)
    val uploadDone = MutableLiveData(false)
    val isDirty = MutableLiveData(false)
    val canRestore = MutableLiveData(false)
    val canUpload = MutableLiveData(false)
    val isLocalFile = MutableLiveData(false)
    val statusMessage = MutableLiveData("")
    val lastFilename = MutableLiveData("")
    /**
     * These hold the last fetched item and the last read snapshot; each keeps its old value when a
     * later fetch or read fails.
     */
    var backupInfoValue: BackupItem? = null
    var readResult: NotesSnapshot? = null

    fun resetFlags() {
        uploadDone.value = false
        isDirty.value = false
        canRestore.value = false
        canUpload.value = false
        isLocalFile.value = false
    }

    fun loadBackup(filename: String) {
        viewModelScope.launch {
            loading.value = true
            val infoResult = localSource.fetch(filename)
            // On a failed fetch the coroutine stops here, so the flags and lastFilename keep their
            // values from the previous load.
            infoResult.exceptionOrNull()?.let { error ->
                Timber.e(error, "Failed to get backup info")
                AppUtils.clearItems(conflictFlow)
                loading.value = false
                return@launch
            }
            val item = infoResult.getOrThrow()
            backupInfoValue = item
            // Only a backup with a local copy can be read for its summary
            val localFile = (item as? CloudFileEntry)?.localFile ?: (item as? LocalFile)
            if (localFile != null) {
                val readResult = fileSource.readBackup(localFile.file)
                readResult.exceptionOrNull()?.let { error ->
                    Timber.e(error, "Failed to read backup")
                    AppUtils.clearItems(pendingFlow)
                }
                // A failed read skips only the summary; the flags below are still set from the
                // fetched item.
                if (readResult.isSuccess) {
                    // The qualifier is needed because the local readResult shadows this field.
                    // Example: 3 loose notes plus notebooks holding 2 and 4 notes give a count of
                    // 9.
                    this@BackupViewModel.readResult = readResult.getOrThrow().also { snapshot ->
                        val noteCount = snapshot.notes.size + snapshot.notebooks.sumOf { it.countNumberOfNotes() }
                        statusMessage.value = application.getString(
                            R.string.restore_settings_value_format,
                            noteCount,
                            snapshot.revision
                        )
                    }
                }
            }
            loading.value = false
            lastFilename.value = filename
            // A LocalFile turns on canRestore, canUpload and isLocalFile; isDirty is true only for
            // a CloudFile.
            isDirty.value = item is CloudFile
            canRestore.value = item is CloudFileEntry || item is LocalFile
            canUpload.value = item is CloudFileEntry || item is LocalFile
            isLocalFile.value = item is LocalFile
            uploadDone.value = true
        }
    }
}
