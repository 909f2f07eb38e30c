/*
 * Uploads a local backup file through the view model's uploader and, on success, reloads that
 * backup's info by name.
 */
package app.backup4

import android.net.Uri
import app.notes.util.AppUtils
import notes.model.LocalFile
import timber.log.Timber

class UploadBackup(
    private val viewModel: BackupViewModel,
    private val file: LocalFile
) {
    suspend operator fun invoke() {
        val uploadResult = viewModel.uploader.uploadBackup(Uri.fromFile(file.file), file.name)
        if (uploadResult.isSuccess) {
            AppUtils.clearItems(viewModel.resultFlow)
            viewModel.loadBackup(file.name)
            // loadBackup only launches a coroutine, so this line runs before the reload, which
            // sets loading itself.
            viewModel.loading.value = false
        }
        uploadResult.exceptionOrNull()?.let { exception ->
            viewModel.loading.value = false
            Timber.e(exception, "Failed to upload backup")
        }
    }
}
