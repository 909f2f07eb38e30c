/*
 * Handles taps in the settings screen's dialogs. The constructor's option picks the dialog's
 * behaviour, and which is the tapped list item or button. Option 0 maps items of the docs list to
 * activities. Options 1 to 4 request location permission, apply the automatic theme, clear the
 * sync key, or start a backup. Any other option logs out. SettingsFlowCollector builds instances
 * for the docs list (0), the logout confirmation (3) and the key mismatch dialog (5). View-model
 * work is launched on ApplicationScope with the background dispatcher, so onClick returns at once.
 */
package app.settings.actions

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import app.storage2.Dispatchers as AppDispatchers
import scope.ApplicationScope
import app.ui.common.UiUtils
import kotlinx.coroutines.launch
import logging.Log2
import nl.prinelia.notes.R
import nl.prinelia.notes.backup.CreateBackupActivity
import nl.prinelia.notes.docs.PrivacyPolicyActivity
import nl.prinelia.notes.docs.TermsActivity
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity
import java.io.File
import app.settings.ThemeMode

/**
 * Dialog click handler of the settings screen; [option] selects which dialog it serves.
 */
class SettingsClickListener(
    private val activity: SettingsActivity,
    private val option: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // which is read only for option 0. For button dialogs it is
        // DialogInterface.BUTTON_POSITIVE (-1), and every other option ignores it.
        when (option) {
            // Items of the docs dialog: terms, privacy policy, open source licenses
            0 -> when (which) {
                // List indices 0, 1 and 2 match the order of R.array.short_docs_array entries. Any
                // other index falls through this inner when and does nothing.
                0 -> {
                    val intent = Intent(activity, TermsActivity::class.java)
                    activity.startActivity(intent)
                }
                1 -> {
                    val intent = Intent(activity, PrivacyPolicyActivity::class.java)
                    activity.startActivity(intent)
                }
                2 -> {
                    activity.tracker.logEvent("Open Source Licenses")
                    val intent = Intent(activity, OssLicensesMenuActivity::class.java)
                    activity.startActivity(intent)
                }
            }
            1 -> {
                // Asks for coarse location through pickerLauncher. The outcome arrives in whatever
                // callback that launcher was registered with, not here.
                activity.pickerLauncher.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
            2 -> {
                activity.applyDarkTheme(ThemeMode.Auto)
            }
            3 -> {
                val viewModel = activity.encryptionKeyVM
                // launch does not wait for clearSyncKey. The dialog below is shown right away,
                // possibly before the key is cleared.
                ApplicationScope.launch(AppDispatchers.background) { viewModel.clearSyncKey() }

                val message = activity.getString(R.string.restored_encryption_key)
                Log2.i("Going to show OK dialog")
                // Not cancelable, so back or an outside tap cannot dismiss it. The null OK
                // listener only closes the dialog.
                AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
            4 -> {
                // One name serves both branches: as the file name inside backupsDir, or as the
                // suggested title in the system picker.
                val name = activity.backupManager.value.backupFileName(false)
                if (activity.settings.backupLocation != null) {
                    // With a backup location set, no picker is shown. The file URI is built
                    // directly and passed to CreateBackupActivity as the "uri" extra.
                    val uri = Uri.fromFile(File(activity.cloudAccounts.value.backupsDir.value, name))
                    val intent = Intent(activity, CreateBackupActivity::class.java)
                        .putExtra("uri", uri)
                    activity.startActivity(intent)
                } else {
                    // Without a location, the user picks where a zip file is created through the
                    // system document UI.
                    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                        .setType("application/zip")
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .putExtra(Intent.EXTRA_TITLE, name)
                    try {
                        // Request code 9 is the code the activity receives back in
                        // onActivityResult once a target document is chosen.
                        activity.startActivityForResult(intent, 9)
                    } catch (e: ActivityNotFoundException) {
                        Log2.e(e, "No file browser activity available")
                        // The text is stored in UiUtils.lastToastText before the toast is made.
                        UiUtils.lastToastText = activity.getString(R.string.no_file_browser)
                        Log2.i("Going to show toast " + UiUtils.lastToastText)
                        Toast.makeText(activity, R.string.no_file_browser, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> {
                // Option 5 (the key mismatch dialog's positive button) and any unlisted option
                // land here and log out in the background without waiting.
                val viewModel = activity.encryptionKeyVM
                ApplicationScope.launch(AppDispatchers.background) { viewModel.logOut() }
            }
        }
    }
}
