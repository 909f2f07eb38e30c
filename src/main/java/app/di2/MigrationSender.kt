/*
 * Runs the sending side of a device-to-device migration over Nearby Connections. Protocol messages
 * are serialized to JSON and sent as byte payloads; when not the new device, it either sends the
 * sync token or creates a backup file and streams it as a file payload. All UI work goes through
 * `callback.target`, cast to `MigrationActivity`, by switching which of two views is visible and
 * setting states on the `ProgressView`. `role` and `otherEndpointId` are lateinit and must be
 * assigned before `createAutoBackup`, `showWaiting` or any send with a callback attached, or the
 * read throws.
 */
package app.di2

import android.content.Context
import android.view.View
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.connection.Payload
import app.analytics.Analytics
import app.backup.AutoBackupCreator
import app.core.MultiHolder
import app.storage2.AppFileLocations
import nl.prinelia.notes.R
import nl.prinelia.notes.helpers.UriUtil
import app.setup.ActivityIntents
import preferences.BackupSettings
import nl.prinelia.notes.migration.protocol.Role
import logging.Log2
import viewstate.ProgressMessage
import viewstate.ProgressPlaceholder
import nl.prinelia.notes.migration.MigrationActivity
import nl.prinelia.notes.migration.protocol.Message
import nl.prinelia.notes.util.views.ProgressView

class MigrationSender(
    val intentFactory: ActivityIntents,
    val context: Context,
    val backupCreator: AutoBackupCreator,
    val preferences: AppFileLocations,
    val syncManager: BackupSettings,
    val analytics: Analytics
) {

    /**
     * `NEW_DEVICE` makes `createAutoBackup` return at once; any other role takes the sending path.
     */
    lateinit var role: Role

    /**
     * Every payload is addressed to this endpoint. Reading it before assignment throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var otherEndpointId: String

    /**
     * When null, `sendMessage`, `createAutoBackup`'s file send and all the view methods return
     * without doing anything.
     */
    var callback: MultiHolder? = null

    /**
     * Builds the message, then drops it silently if no callback is attached. The Gson instance
     * comes from the activity, so even this non-UI send needs a callback. The JSON is encoded as
     * UTF-8 bytes and sent as a bytes payload.
     */
    fun sendMessage(type: Message.Type, payload: Any?) {
        val message = Message(type, payload)
        val callback = callback ?: return
        val originatorId = otherEndpointId
        Log2.i("Going to send $message to $originatorId")
        // Throws `ClassCastException` if the holder's target is not a `MigrationActivity`.
        val activity = callback.target as MigrationActivity
        val json = activity.gson.toJson(message)!!.toByteArray()
        val payload = Payload.fromBytes(json)
        Nearby.getConnectionsClient(activity).sendPayload(originatorId, payload)
    }

    suspend fun createAutoBackup() {
        // Fails with `IllegalArgumentException` before `role` is read, unlike the other methods,
        // which just return on a null callback.
        require(callback != null) { "Callback is null" }
        if (role == Role.NEW_DEVICE) return
        // With sync on, only the token is sent and the result is shown right away, with no backup
        // or file transfer.
        if (syncManager.isSyncEnabled()) {
            val syncToken = syncManager.syncToken()
            sendMessage(
                type = Message.Type.USE_SYNCHRONIZATION,
                payload = syncToken
            )
            callback?.showMigrationResult(role)
        } else {
            // `USE_BACKUP` goes out before the backup exists, telling the other device a file
            // payload will follow.
            sendMessage(type = Message.Type.USE_BACKUP, payload = null)
            val callback1 = callback
            if (callback1 != null) {
                Log2.i("Creating backup...")
                val activity = callback1.target as MigrationActivity
                val view = activity.findViewById<ProgressView>(2131296627)!!
                val messageText = activity.getString(2131886240)
                val progressText = activity.getString(2131886677)
                val progressMessage = ProgressMessage(
                    message = messageText,
                    progressText = progressText,
                    isIndeterminate = false
                )
                // This progress state is determinate, unlike those in `showWaiting` and
                // `showProgress`.
                view.setState(progressMessage)
            }
            // Suspends while the backup is written. The `Result` holds either the file or the
            // exception.
            val result = backupCreator.createAutoBackup()
            val backupFile = result.getOrNull()
            if (backupFile != null) {
                // The callback is read again after the suspension. If the screen detached
                // meanwhile, the backup file is never sent.
                val callback2 = callback ?: return
                val endpointId2 = otherEndpointId
                val backupActivity = callback2.target as MigrationActivity
                val fileUri = UriUtil.uriFromFile(backupActivity, backupFile)
                val descriptor = backupActivity.contentResolver.openFileDescriptor(fileUri, "r")
                // The payload is kept on the activity and then read back from it for sending.
                backupActivity.filePayload = Payload.fromFile(descriptor!!)
                val client = Nearby.getConnectionsClient(backupActivity)
                val payload = backupActivity.filePayload
                client.sendPayload(endpointId2, payload!!)
                return
            }
            val exception = result.exceptionOrNull()
            // On failure, the exception is logged and the error is shown through `clear`.
            if (exception != null) {
                Log2.e(exception, "Failed to create auto backup")
                clear()
            }
        }
    }

    /**
     * Shows an indeterminate waiting message. The bare `role` read below makes this throw when the
     * role was never assigned, even though its value is unused.
     */
    fun showWaiting() {
        val callback = callback ?: return
        // Reading the role fails when it hasn't been set yet
        role
        val activity = callback.target as MigrationActivity
        val progressView = activity.findViewById<ProgressView>(2131296627)!!
        val waitingText = activity.getString(2131886478)
        val progressMessage = ProgressMessage(
            message = waitingText,
            progressText = null,
            isIndeterminate = true
        )
        progressView.setState(progressMessage)
    }

    /**
     * Undoes `showProgress`: view 2131296626 becomes visible again and the progress view is
     * hidden.
     */
    fun showDone() {
        val callback = callback ?: return
        val activity = callback.target as MigrationActivity
        
        // Close the dialog and show the initial view again
        activity.cleanUp()
        activity.connectionDialog?.dismiss()
        activity.findViewById<View>(2131296626)!!.visibility = View.VISIBLE
        activity.findViewById<View>(2131296627)!!.visibility = View.GONE
        
        // Reset the progress view
        activity.findViewById<ProgressView>(2131296627)!!.setState(
            ProgressPlaceholder("", null, true)
        )
    }

    /**
     * Shows an error with a null argument through the callback; does nothing without one.
     */
    fun clear() {
        callback?.showError(null)
    }

    /** What the sending side shows once the backup has reached the other device. */
    fun createSummary(): String = context.getString(R.string.migration_backup_sent)

    /**
     * Hides view 2131296626, shows the progress view and puts it in an indeterminate state. It is
     * the inverse of the view switch in `showDone`.
     */
    fun showProgress() {
        val callback1 = callback ?: return
        val activity = callback1.target as MigrationActivity
        
        // Hide initial UI and show progress
        activity.findViewById<View>(2131296626)!!.visibility = View.GONE
        activity.findViewById<View>(2131296627)!!.visibility = View.VISIBLE
        activity.findViewById<ProgressView>(2131296627)!!.setState(
            ProgressMessage(
                message = activity.getString(2131886677),
                progressText = null,
                isIndeterminate = true
            )
        )
    }
}
