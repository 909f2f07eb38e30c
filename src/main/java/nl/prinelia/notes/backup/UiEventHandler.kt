/*
 * Maps each ManualBackupState to what the backup screen's progress view shows: the two working
 * states show a busy message, and the three end states share one layout through finished.
 */
package nl.prinelia.notes.backup

import androidx.core.app.ActivityCompat
import backupflow.ManualBackupState
import nl.prinelia.notes.R
import nl.prinelia.notes.util.views.ProgressView
import viewstate.ProgressMessage
import viewstate.ProgressPlaceholder

/**
 * Shows a manual backup's state in the screen's progress view; a finished or failed backup gets a
 * button that closes the screen.
 */
class UiEventHandler(private val activity: CreateBackupActivity) {

    fun handle(state: ManualBackupState) {
        // Looked up on each call, so handle may only run once the activity's content view is set;
        // requireViewById throws when the id is absent.
        val view = ActivityCompat.requireViewById<ProgressView>(activity, R.id.createbackup_progress)
        when (state) {
            ManualBackupState.LOADING -> view.setState(ProgressMessage(activity.getString(R.string.createbackup_working), null, true))
            ManualBackupState.UPLOADING -> view.setState(ProgressMessage(activity.getString(R.string.createbackup_uploading), null, true))
            ManualBackupState.DONE -> finished(view, R.string.createbackup_done)
            ManualBackupState.UPLOADED -> finished(view, R.string.createbackup_uploaded)
            ManualBackupState.ERROR -> finished(view, R.string.createbackup_failed)
        }
    }

    /**
     * Each end state replaces both the view state and primaryAction, so a later state overrides
     * the button an earlier one set.
     */
    private fun finished(view: ProgressView, message: Int) {
        view.setState(ProgressPlaceholder(activity.getString(message), null, false))
        view.primaryAction = { activity.finish() }
    }
}
