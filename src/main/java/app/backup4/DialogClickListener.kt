/*
 * Handles the positive buttons of the sheet's dialogs. Kind 0 dismisses the sheet and imports the
 * selected backup through the activity's view model. Any other kind launches ExportBackupTask.
 */
package app.backup4

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class DialogClickListener(val fragment: BackupFragment, val kind: Int) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {
		when (kind) {
			0 -> {
				// Import backup
				fragment.dismiss()
				fragment.exporterLazy.value.importBackup(fragment.getViewModel().backupInfoValue!!, fragment.getViewModel().readResult!!)
			}
			else -> {
				// Run the export task
				val viewModel = fragment.getViewModel()
				// No dispatcher is given, so the coroutine starts on the scope's default context;
				// ExportBackupTask switches to IO itself.
				viewModel.viewModelScope.launch {
					ExportBackupTask(viewModel)
				}
			}
		}
	}
}
