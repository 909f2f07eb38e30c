package app.core

import androidx.annotation.StringRes
import nl.prinelia.notes.R
import nl.prinelia.notes.migration.MigrationActivity
import nl.prinelia.notes.migration.protocol.Role
import nl.prinelia.notes.util.views.ProgressView
import viewstate.ProgressPlaceholder

/**
 * The migrator's hold on the screen it reports to; target is that MigrationActivity.
 */
class MultiHolder(val target: Any) {

    /** The migration has been handed over: say so and offer to close. */
    fun showMigrationResult(role: Role) {
        val activity = target as MigrationActivity
        val text = when (role) {
            Role.OLD_DEVICE -> activity.getString(R.string.migration_result_old_device)
            Role.NEW_DEVICE -> activity.getString(R.string.migration_result_new_device)
        }
        showMessage(activity, text)
    }

    /** Shows the given message, or a generic one when null, and offers to start over. */
    fun showError(@StringRes message: Int?) {
        val activity = target as MigrationActivity
        showMessage(activity, activity.getString(message ?: R.string.error_generic))
    }

    /** The backup has been sent: shows the summary and offers to close. */
    fun showSent(summary: String) {
        showMessage(target as MigrationActivity, summary)
    }

    private fun showMessage(activity: MigrationActivity, text: String) {
        activity.connectionDialog?.dismiss()
        val view = activity.findViewById<ProgressView>(R.id.migration_progress)!!
        view.setState(ProgressPlaceholder(text, null, false))
        view.primaryAction = { activity.migrator.showDone() }
    }
}
