/*
 * Downloads a cloud backup, clears resultFlow, and reloads the backup by name. A RequestException
 * is only logged. The finally block clears the loading flag that the caller set.
 */
package app.backup4

import app.notes.util.AppUtils
import nl.prinelia.notes.util.io.RequestException
import notes.model.CloudFile
import timber.log.Timber

suspend fun DownloadBackupTask(viewModel: BackupViewModel, backupItem: CloudFile) {
	try {
		viewModel.repository.downloadBackup(backupItem)

		AppUtils.clearItems(viewModel.resultFlow)

		viewModel.loadBackup(backupItem.name)
	} catch (e: RequestException) {
		Timber.e(e, "Failed to download backup")
	} finally {
		// Turn off progress bar
		viewModel.loading.value = false
	}
}
