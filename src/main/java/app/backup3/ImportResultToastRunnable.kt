/*
 * Shows the result of a backup import as a long toast, chosen by the action code that
 * ImportBackupRunnable posts. Each branch first dismisses the importer's data if it is present. It
 * then stores the message text in the shared UiUtils.feedbackSubjectPrefix before logging and
 * showing it.
 */
package app.backup3

import android.content.Context
import android.widget.Toast
import app.backup2.BackupImporter
import app.ui.common.UiUtils
import logging.Log2
import nl.prinelia.notes.R

class ImportResultToastRunnable(
    private val host: BackupImporter,
    private val context: Context,
    private val action: Int,
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                host.data?.dismiss()
                UiUtils.feedbackSubjectPrefix = context.getString(R.string.error_not_a_notes_backup)
                Log2.i("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
                Toast.makeText(context, R.string.error_not_a_notes_backup, Toast.LENGTH_LONG).show()
            }
            1 -> {
                host.data?.dismiss()
                // The imported count comes from host.size and fills the string's format argument,
                // so a size of 12 puts 12 into the message.
                val message = context.getString(R.string.cd_notes_imported, host.size)
                UiUtils.feedbackSubjectPrefix = message
                Log2.i("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
            else -> {
                host.data?.dismiss()
                UiUtils.feedbackSubjectPrefix = context.getString(R.string.error_cannot_import)
                Log2.i("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
                Toast.makeText(context, R.string.error_cannot_import, Toast.LENGTH_LONG).show()
            }
        }
    }
}
