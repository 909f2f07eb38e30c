/*
 * Runs one activity action chosen by the actionId fixed at construction. Some actions ignore
 * invoke's param and others cast it to the type they need (NoteFilter, a list of NoteIds, a Uri, a
 * string resource id, a sync result), so each id must be paired with a matching param or the cast
 * throws. Sync failures are routed by exception type to snackbars with SyncStatusRunnable actions,
 * to dialogs, or to reloads. Any id without its own branch opens settings.
 */
package app.notes.ui2

import timber.log.Timber
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import app.backup3.BackupTeaserDialog
import app.backup3.CloudBackupTeaserFragment
import com.google.android.play.core.review.ReviewManagerFactory
import files.getFileName
import kotlinx.coroutines.launch
import app.notes2.Note
import app.notes2.NoteFilter
import app.notes2.NoteId
import nl.prinelia.notes.R
import nl.prinelia.notes.cloudservice.exceptions.CloudServiceAccountFullException
import nl.prinelia.notes.cloudservice.exceptions.CloudServiceAccountUnlinkedException
import nl.prinelia.notes.cloudservice.services.drive.DriveAccountUnauthorizedException
import nl.prinelia.notes.cloudservice.services.drive.GetAccountsPermissionNotGrantedException
import nl.prinelia.notes.comparenotes.presentation.CompareNotesActivity
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity
import nl.prinelia.notes.notes.main.NotesActivity
import nl.prinelia.notes.security.encryption.EncryptionKeyActivity
import nl.prinelia.notes.sync.exceptions.DuplicateNotebooksException
import nl.prinelia.notes.util.encryption.EncryptedDataException
import nl.prinelia.notes.util.io.ConnectionException
import app.notes.ui.DialogClickListener
import app.notes.ui.NotebookPickerDialog
import noteinfo.NoteInfoFragment
import nl.prinelia.notes.security.SecurityNotConfiguredDialogFragment
import app.ui.ErrorResult
import app.ui.ChecklistEditorKt as SyncStatus
import app.toast.Toasts as ToastLog
import app.notes.ui.ActionListener

class NotesActionHandler(private val ui: NotesActivity, private val actionId: Int) : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        when (actionId) {

            0 -> {
                with(ui) {
                    Timber.i("Going to create new note")
                    startActivity(activityIntents.newNoteInNotebook(this, 0L))
                }
            }

            1 -> with(ui) {
                Timber.i("Going to show backup reminder")
                BackupTeaserDialog().show(supportFragmentManager, null)
            }

            2 -> with(ui) {
                Timber.i("Going to show cloud backup teaser")
                CloudBackupTeaserFragment().show(supportFragmentManager, null)
            }

            3 -> with(ui) {
                Intent(this, SettingsActivity::class.java)
                    .apply { putExtra("viewBackupsSection", true) }
                    .also(::startActivity)
            }

            4 -> with(ui) {
                startActivity(Intent(this, EncryptionKeyActivity::class.java))
            }

            5 -> with(ui) {
                val filter = param as NoteFilter
                // Only the filter's name string is stored, so the sort order LiveData holds a
                // string rather than the NoteFilter itself.
                viewModel.sortOrder.value = filter.name
            }

            6 -> with(ui) {
                // param must be a list whose first two elements are NoteIds; a shorter list throws
                // IndexOutOfBoundsException and extra elements are ignored. Their raw ids become
                // the note1 and note2 extras.
                val params = param as List<*>
                val note1 = (params[0] as NoteId).id
                val note2 = (params[1] as NoteId).id
                val intent = Intent(this, CompareNotesActivity::class.java)
                    .putExtra("note1", note1)
                    .putExtra("note2", note2)
                startActivity(intent)
            }

            7 -> with(ui) {
                Timber.i("Going to launch review request")
                val manager = ReviewManagerFactory.create(this)
                // The review flow is launched only when the request task succeeds; a failed
                // request is dropped without logging or retry.
                manager.requestReviewFlow().addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        manager.launchReviewFlow(this, task.result)
                    }
                }
            }

            8 -> with(ui) {
                val recentNotebookSelector = NotebookPickerDialog().apply {
                    // The picker opens with creation hidden and no notebook preselected, since -1L
                    // is passed as the selected id.
                    arguments = bundleOf(
                        "showCreate" to false,
                        "titleResId" to R.string.select_notebooks,
                        "selectedNotebookId" to -1L
                    )
                }
                recentNotebookSelector.show(supportFragmentManager, "SelectNotebookDialog")
            }

            9 -> with(ui) {
                val noteId = (param as NoteId).id
                val dialog = NoteInfoFragment().apply {
                    // The note id reaches the dialog as a fragment argument under the key noteId.
                    arguments = Bundle().apply {
                        putLong("noteId", noteId)
                    }
                }
                dialog.show(supportFragmentManager, null)
            }

            10 -> with(ui) {
                val dialog = SecurityNotConfiguredDialogFragment()
                dialog.show(supportFragmentManager, "SecurityNotConfiguredDialogFragment")
            }

            11 -> with(ui) {
                // param is a string resource id. Its resolved text is saved in
                // ToastLog.lastMessage and logged before the toast is shown, the same pattern the
                // other toast branches follow.
                val resId = param as Int
                ToastLog.lastMessage = getString(resId)
                Timber.i("Going to show toast ${ToastLog.lastMessage}")
                Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
            }

            12 -> with(ui) {
                // A null param fails the non-null assertion, and a result that is not an
                // ErrorResult does nothing. SyncStatusRunnable ids 0 and 1 request a sync, while
                // id 2 opens the sync status screen.
                val result = (param as SyncStatus?)!!
                if (result is ErrorResult) {
                    when (val cause = result.cause) {
                        is CloudServiceAccountFullException -> {
                            viewModel.showActionSnackbar(
                                R.string.action_cloud_account_full,
                                R.string.shortcut_manage,
                                SyncStatusRunnable(this, 0)
                            )
                        }

                        is DriveAccountUnauthorizedException -> {
                            // Drive authorization failures start the intent carried by the wrapped
                            // auth exception.
                            startActivity(cause.authException.intent)
                        }

                        is CloudServiceAccountUnlinkedException -> {
                            // The account name is read and the message formatted before the sync
                            // state is cleared. Notes then reload in the activity's coroutine
                            // scope while a non-cancelable OK dialog shows the message.
                            val accountName = settings.accountName()
                            val format = getString(R.string.cloud_status_unlinked_message)
                            val msg = String.format(format, accountName.toString())
                            settings.clearSyncState()
                            launch {
                                viewModel.loadNotesAsync()
                            }
                            Timber.i("Going to show OK dialog")
                            AlertDialog.Builder(this).run {
                                setMessage(msg)
                                setCancelable(false)
                                setPositiveButton(android.R.string.ok, null)
                                show()
                            }
                        }

                        is ConnectionException -> {
                            viewModel.showActionSnackbar(
                                R.string.action_no_internet_connection,
                                R.string.shortcut_manage,
                                SyncStatusRunnable(this, 1)
                            )
                        }

                        is DuplicateNotebooksException -> {
                            // Duplicate notebooks get a long toast, unlike the short toasts of the
                            // other branches.
                            ToastLog.lastMessage = getString(R.string.duplicate_notebooks)
                            Timber.i("Going to show toast ${ToastLog.lastMessage}")
                            Toast.makeText(this, R.string.duplicate_notebooks, Toast.LENGTH_LONG).show()
                        }

                        is GetAccountsPermissionNotGrantedException -> {
                            val message = getString(R.string.get_accounts_permission_denied)
                            Timber.i("Going to show OK dialog")
                            AlertDialog.Builder(this).run {
                                setMessage(message)
                                setCancelable(false)
                                setPositiveButton(android.R.string.ok, null)
                                show()
                            }
                        }

                        is EncryptedDataException -> {
                            // Encrypted data errors show nothing; they only refresh the note list
                            // in the activity's coroutine scope.
                            launch {
                                viewModel.refreshNoteList()
                            }
                        }

                        else -> {
                            // Any other cause gets a generic connection-error snackbar whose
                            // action opens the sync status screen.
                            viewModel.showActionSnackbar(
                                R.string.action_connection_error,
                                2131886778,
                                SyncStatusRunnable(this, 2)
                            )
                        }
                    }
                }
            }

            13 -> with(ui) {
                viewModel.loadNotesAsync()
            }

            14 -> with(ui) {
                // The display name decides the path. With no name, an error toast shows and the
                // activity finishes. A name not ending in .notesbackup or .notesbackup.zip, such
                // as notes.zip, shows the unsupported-file toast and finishes. A name such as
                // my.notesbackup.zip gets a confirmation dialog.
                val fileUri = param as Uri
                val log = Timber.Forest
                log.i("Requesting to import file $fileUri")
                val filename = getFileName(this, fileUri)
                if (filename == null) {
                    log.e("Failed to get filename from backup")
                    ToastLog.lastMessage = getString(2131886395)
                    log.i("Going to show toast ${ToastLog.lastMessage}")
                    Toast.makeText(this, 2131886395, Toast.LENGTH_SHORT).show()
                    finish()
                } else if (!filename.endsWith(".notesbackup") && !filename.endsWith(".notesbackup.zip")) {
                    log.e("Unsupported file: $fileUri")
                    ToastLog.lastMessage = getString(R.string.unsupported_file)
                    log.i("Going to show toast ${ToastLog.lastMessage}")
                    Toast.makeText(this, R.string.unsupported_file, Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    // Inside run the receiver is the dialog builder, so this@with passes the
                    // activity to both button listeners. Because the dialog is not cancelable,
                    // back or an outside touch cannot dismiss it.
                    AlertDialog.Builder(this).run {
                        setTitle(getText(R.string.import_))
                        setMessage(R.string.import_dialog_body)
                        setPositiveButton(2131886081, ImportFileClickListener(this@with, fileUri, filename))
                        setNegativeButton(2131886168, DialogClickListener(this@with, 2))
                        setCancelable(false)
                        show()
                    }
                }
            }

            15 -> with(ui) {
                val notes = param as List<*>
                // More than one note picks the plural text; a list of one or zero notes uses the
                // singular text.
                val restoreMsg = getString(
                    if (notes.size > 1) R.string.notes_restored_multiple else R.string.notes_restored_single
                )
                ToastLog.lastMessage = restoreMsg
                Timber.i("Going to show toast ${ToastLog.lastMessage}")
                Toast.makeText(this, restoreMsg, Toast.LENGTH_SHORT).show()
            }

            16 -> with(ui) {
                val notes1 = param as List<*>
                val count: Int = notes1.size
                val res: Int
                // count > 1 picks the plural text and is also passed to RestoreNotesTask, which
                // performs the undo.
                res = if (count > 1) {
                    R.string.notes_deleted_multiple
                } else {
                    R.string.notes_deleted_single
                }
                // Tapping undo launches RestoreNotesTask in the activity's coroutine scope with
                // the notes list given as param.
                viewModel.showActionSnackbar(res, R.string.undo, Runnable { launch { RestoreNotesTask(this@with, notes1 as List<NoteId>, count > 1)() } })
            }

            else -> with(ui) {
                // Any actionId above 16, or a negative one, opens settings with the
                // setupSyncEncryption flag set.
                Intent(this, SettingsActivity::class.java).apply {
                    putExtra("setupSyncEncryption", true)
                }.also(::startActivity)
            }
        }
    }
}
