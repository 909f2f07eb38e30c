package app.backup4

import app.backup3.BackupItemSyncCoroutine
import app.notes.util.clearItems
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import notes.model.CloudFile
import notes.model.CloudFileEntry

// Runs the repository task on the selected backup, then refreshes the sheet
suspend fun ExportBackupTask(viewModel: BackupViewModel) {
	// With nothing selected, the task returns without changing loading or flags.
	val backupItem = viewModel.backupInfoValue ?: return
	viewModel.loading.value = true
	viewModel.resetFlags()
	withContext(Dispatchers.IO) {
		BackupItemSyncCoroutine(
			if (backupItem is CloudFileEntry)
				backupItem.localFile
			else
				backupItem,
			viewModel.repository
		)
	}
	viewModel.loading.value = false

	viewModel.resultFlow.clearItems()

	if (backupItem is CloudFile) {
		// itemFlow is observed with kind 6, which dismisses the sheet. Local backups are reloaded
		// instead.
		viewModel.itemFlow.clearItems()
	} else {
		viewModel.loadBackup(backupItem.filename)
	}
}
