package app.backup3

import android.content.DialogInterface
import app.setup.ActivityIntents
import app.ui2.CloudClient
import nl.prinelia.notes.backup.BackupsActivity

class BackupsDismissListener(
    private val activity: BackupsActivity
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        // Fails if the lazily created client is missing or of another type
        activity.adapterLazy.value as CloudClient
        // Runs on every dismissal, however the dialog was closed, and then opens the notes screen.
        val intent = ActivityIntents.notesIntent(activity, 0L)
        activity.startActivity(intent)
    }
}
