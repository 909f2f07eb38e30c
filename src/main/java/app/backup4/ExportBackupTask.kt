package app.backup4

import app.backup3.BackupItemSyncCoroutine
import app.notes.util.AppUtils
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
		).run()
	}
	viewModel.loading.value = false

	AppUtils.clearItems(viewModel.resultFlow)

	if (backupItem !is CloudFileEntry) {
		// itemFlow is observed with kind 6, which dismisses the sheet. A backup both local and in
		// the cloud keeps its cloud copy and is reloaded instead.
		AppUtils.clearItems(viewModel.itemFlow)
	} else {
		viewModel.loadBackup(backupItem.name)
	}
}
