/*
 * Turns one function type into many UI actions for the backup sheet. Each instance holds the
 * fragment and a kind number, and invoke runs only the branch for that kind. Kinds 0 to 3 and 9
 * are wired to buttons: they start coroutines on the fragment's view model or show confirmation
 * dialogs. The other kinds receive observed values and show toasts, dismiss the sheet, refresh the
 * list, or toggle views. Binding access is null-safe, so values that arrive after the view is
 * destroyed change nothing.
 */
package app.backup4

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.viewModelScope
import nl.prinelia.notes.R
import app.ui.common.UiUtils
import nl.prinelia.notes.helpers.UriUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import notes.model.CloudFile
import notes.model.CloudFileEntry
import notes.model.LocalFile
import timber.log.Timber

/**
 * The argument is ignored by the button kinds and cast to Boolean or String by the observer kinds.
 */
class BackupCallbacks(val fragment: BackupFragment, val kind: Int) : (Any?) -> Unit {
	override fun invoke(value: Any?) {
		when (kind) {
			0 -> {
				// Download backup
				val viewModel = fragment.getViewModel()
				val backupInfo = viewModel.backupInfoValue
				if (backupInfo is CloudFile) {
					// Loading is set before the coroutine starts, and DownloadBackupTask clears it
					// in its finally block.
					viewModel.loading.value = true
					viewModel.resetFlags()
					// The coroutine runs on the view model's scope, so it keeps running if the
					// sheet's view is destroyed.
					viewModel.viewModelScope.launch(Dispatchers.Default) {
						DownloadBackupTask(viewModel, backupInfo)
					}
				}
				Unit
			}
			1 -> {
				// Upload backup
				val viewModel = fragment.getViewModel()
				val backupInfo = viewModel.backupInfoValue
				// Upload only runs when the selected backup is a LocalFile; for any other type the
				// tap does nothing.
				if (backupInfo is LocalFile) {
					viewModel.loading.value = true
					viewModel.resetFlags()
					viewModel.viewModelScope.launch(Dispatchers.Default) {
						UploadBackup(viewModel, backupInfo)
					}
				}
				Unit
			}
			2 -> {
				// Share backup
				val viewModel = fragment.getViewModel()
				val context = fragment.requireContext()
				val backupInfo = viewModel.backupInfoValue

				// Get fileInfo from either CloudFileEntry or LocalFile
				var fileInfo: LocalFile? = null
				// A CloudFileEntry's local copy is preferred and a plain LocalFile is used as is;
				// for anything else, including an entry with no local copy, fileInfo stays null
				// and nothing is shared.
				if (backupInfo is CloudFileEntry)
					fileInfo = backupInfo.localFile
				if (fileInfo == null && backupInfo is LocalFile)
					fileInfo = backupInfo
				if (fileInfo != null) {
					val fileUri = UriUtil.uriFromFile(context, fileInfo.file)
					val sendIntent = Intent().apply {
						action = Intent.ACTION_SEND
						type = "application/json"
						putExtra(Intent.EXTRA_STREAM, fileUri)
						putExtra(Intent.EXTRA_SUBJECT, fileInfo.name)
					}
					// The chooser is shown even if the user has set a default app for sending.
					context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.settings_sync_backup_share)))
				}
				Unit
			}
			3 -> {
				// Confirm, then import the backup
				AlertDialog.Builder(fragment.requireContext()).apply {
					setMessage(R.string.settings_sync_backup_import_message)
					setNegativeButton(R.string.cancel, null)
					// Only the positive button imports, through DialogClickListener kind 0; a null
					// negative listener just closes the dialog.
					setPositiveButton(R.string.import_, DialogClickListener(fragment, 0))
					show()
				}
				Unit
			}
			4 -> {
				// Show toast
				val context = fragment.requireContext()
				// The feedback prefix is set to the same text as the toast, so both match.
				UiUtils.feedbackSubjectPrefix = context.getString(R.string.backup_restored)
				Timber.i("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
				Toast.makeText(context, R.string.backup_restored, Toast.LENGTH_SHORT).show()
				Unit
			}
			5 -> {
				// Show toast
				val context = fragment.requireContext()
				UiUtils.feedbackSubjectPrefix = context.getString(R.string.done)
				Timber.i("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
				Toast.makeText(context, R.string.done, Toast.LENGTH_SHORT).show()
				Unit
			}
			6 -> {
				// Dismiss fragment
				fragment.dismiss()
				Unit
			}
			7 -> {
				// Show toast
				val context = fragment.requireContext()
				UiUtils.feedbackSubjectPrefix = context.getString(R.string.error_note_unknown)
				Timber.i("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
				Toast.makeText(context, R.string.error_note_unknown, Toast.LENGTH_SHORT).show()
				Unit
			}
			8 -> {
				// Show or hide progress bar
				val loading = value as Boolean?
				fragment.binding?.progressBar?.visibility = if (loading!!) View.VISIBLE else View.GONE
				Unit
			}
			9 -> {
				// Confirm, then delete the backup
				AlertDialog.Builder(fragment.requireContext()).apply {
					setTitle(fragment.getViewModel().lastFilename.value)
					setPositiveButton(R.string.delete, DialogClickListener(fragment, 1))
					setNegativeButton(R.string.cancel, null)
					show()
				}
				Unit
			}
			10 -> {
				// Refresh the backups list
				fragment.exporterLazy.value.refreshBackups()
				Unit
			}
			11 -> {
				// Show or hide the import button
				val importFinished = value as Boolean?
				fragment.binding?.importButton?.visibility = if (importFinished!!) View.VISIBLE else View.GONE
				Unit
			}
			12 -> {
				// Show or hide the export button
				val isDirty = value as Boolean?
				fragment.binding?.exportButton?.visibility = if (isDirty!!) View.VISIBLE else View.GONE
				Unit
			}
			13 -> {
				// Show or hide the delete button
				val deleteEnabled = value as Boolean?
				fragment.binding?.deleteButton?.visibility = if (deleteEnabled!!) View.VISIBLE else View.GONE
				Unit
			}
			14 -> {
				// Show or hide the share button
				val shareEnabled = value as Boolean?
				fragment.binding?.shareButton?.visibility = if (shareEnabled!!) View.VISIBLE else View.GONE
				Unit
			}
			15 -> {
				// Show or hide the upload button
				val uploadEnabled = value as Boolean?
				fragment.binding?.uploadButton?.visibility = if (uploadEnabled!!) View.VISIBLE else View.GONE
				Unit
			}
			16 -> {
				// Status message
				val message = value as String
				// An empty message hides the view instead of showing a blank line.
				if (message.isNotEmpty()) {
					fragment.binding?.messageView?.text = message
					fragment.binding?.messageView?.visibility = View.VISIBLE
				} else {
					fragment.binding?.messageView?.visibility = View.GONE
				}
				Unit
			}
			else -> {
				// File name
				val message = value as String?
				fragment.binding?.detailView?.text = message
				Unit
			}
		}
	}
}
