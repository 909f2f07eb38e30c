/*
 * Handles one event value for the settings screen, choosing its behaviour by the kind number fixed
 * at construction. Kind 0 ignores the value and copies the error reporting ID with a toast. Any
 * other kind treats the value as an account kind, then opens a screen or forwards it to item
 * clicks.
 */
package app.settings.actions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.ui.common.UiUtils
import logging.Log2
import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity
import nl.prinelia.notes.migration.MigrationActivity
import ui.dialog.AccountKind

class SettingsEventHandler(
    private val activity: SettingsActivity,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        if (this.kind != 0) {
            // The cast lets null through, but a non-null value that is not an AccountKind throws
            // ClassCastException.
            val accountKind = value as AccountKind?
            when (accountKind) {
                // Only these two kinds start a screen. Every other kind, and null, falls to the
                // else branch and is dispatched to itemClicks.
                AccountKind.CLOUD_ACCOUNTS -> activity.startActivity(
                    Intent(activity, CloudAccountsActivity::class.java)
                )
                AccountKind.MIGRATION -> activity.startActivity(
                    Intent(activity, MigrationActivity::class.java)
                )
                else -> activity.getSettingsItemsViewModel().itemClicks.dispatch(accountKind)
            }
        } else {
            // Copies the activity's error reporting ID, not the received value, to the clipboard
            val clipboardManager = ContextCompat.getSystemService(activity, ClipboardManager::class.java)
            // Without a clipboard service nothing is copied and no toast is shown.
            if (clipboardManager != null) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText("Notes error reporting ID", activity.getErrorReporter().getReportingId()))
                // Stores the message in shared UiUtils state, which the log line below then reads
                // back.
                UiUtils.feedbackSubjectPrefix = activity.getString(nl.prinelia.notes.feature.settings.R.string.report_copy_id)
                Log2.logger.i("Going to show toast " + UiUtils.feedbackSubjectPrefix)
                Toast.makeText(activity, nl.prinelia.notes.feature.settings.R.string.report_copy_id, 0).show()
            }
        }
    }
}
