package app.backup3

import android.content.DialogInterface
import app.datetime.DateTimeUtils
import app.ui2.CloudClient
import nl.prinelia.notes.backup.BackupsActivity

class BackupsDismissListener(
    private val activity: BackupsActivity
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        // Fails if the lazily created client is missing or of another type
        activity.activityIntentFactory
        // Runs on every dismissal, however the dialog was closed, and then opens the notes screen.
        val intent = DateTimeUtils.viewNoteIntent(activity, 0L)
        activity.startActivity(intent)
    }
}
