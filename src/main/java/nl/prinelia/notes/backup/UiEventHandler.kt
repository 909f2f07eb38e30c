package nl.prinelia.notes.backup

import androidx.core.app.ActivityCompat
import backupflow.ManualBackupState
import nl.prinelia.notes.R
import nl.prinelia.notes.util.views.ProgressView

/**
 * Shows a manual backup's state in the screen's progress view; a finished or failed backup gets a
 * button that closes the screen.
 */
class UiEventHandler(private val activity: CreateBackupActivity) {

    fun handle(state: ManualBackupState) {
        val view = ActivityCompat.requireViewById<ProgressView>(activity, R.id.createbackup_progress)
        view.primaryAction = { activity.finish() }
        when (state) {
            ManualBackupState.LOADING -> view.showProgress(activity.getString(R.string.createbackup_working))
            ManualBackupState.UPLOADING -> view.showProgress(activity.getString(R.string.createbackup_uploading))
            ManualBackupState.DONE -> view.showResult(activity.getString(R.string.createbackup_done), activity.getString(R.string.ok))
            ManualBackupState.UPLOADED -> view.showResult(activity.getString(R.string.createbackup_uploaded), activity.getString(R.string.ok))
            ManualBackupState.ERROR -> view.showResult(activity.getString(R.string.createbackup_failed), activity.getString(R.string.ok))
        }
    }
}
