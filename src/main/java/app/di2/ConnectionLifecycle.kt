/*
 * Reacts to the Nearby connection lifecycle for the migration screen. When a connection is
 * initiated, it replaces any open confirmation dialog with a non-cancelable one that shows the
 * peer's authentication token. That dialog's buttons feed ConnectionDecisionListener. When the
 * result arrives, success records the peer endpoint on the migrator and launches the auto-backup
 * coroutine in the activity's scope. Rejection shows the done state, and every other status clears
 * the migrator.
 */
package app.di2

import androidx.appcompat.app.AlertDialog
import com.google.android.gms.nearby.connection.ConnectionInfo
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback
import com.google.android.gms.nearby.connection.ConnectionResolution
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes
import kotlinx.coroutines.launch
import logging.Log2.logger
import nl.prinelia.notes.R
import nl.prinelia.notes.migration.MigrationActivity

class ConnectionLifecycle(
    private val activity: MigrationActivity,
) : ConnectionLifecycleCallback() {

    override fun onConnectionInitiated(p0: String, p1: ConnectionInfo) {
        logger.warn("Connection initiated with $p0. Going to accept it")

        // Dismissing first keeps at most one confirmation dialog on screen. The new dialog is
        // stored on the activity at the end, so a later initiation can dismiss it in turn.
        if (activity.connectionDialog != null) {
            activity.connectionDialog!!.dismiss()
        }

        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Accept connection to ${p1.endpointName}")
        builder.setMessage("Confirm the code matches on both devices: ${p1.authenticationToken}")
        // The dialog cannot be cancelled, so the user must accept or reject, and a back press
        // never leaves the endpoint pending.
        builder.setCancelable(false)
        builder.setPositiveButton(android.R.string.ok, ConnectionDecisionListener(activity, p0, 0))
        builder.setNegativeButton(R.string.cancel, ConnectionDecisionListener(activity, p0, 1))
        activity.connectionDialog = builder.show()
    }

    override fun onConnectionResult(p0: String, p1: ConnectionResolution) {
        logger.warn("Connection result from $p0: status ${p1.status}")

        when (p1.status.statusCode) {
            ConnectionsStatusCodes.STATUS_OK -> {
                logger.info("Everything's OK! Going to start the Migrator")

                // The peer id is stored before the coroutine starts, so later migrator steps
                // already have it.
                activity.migrator.otherEndpointId = p0

                activity.launch {
                    startMigrationCoroutine(activity)
                }
            }

            ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED -> {
                logger.info("The connection was rejected")
                activity.migrator.showDone()
            }

            // STATUS_ERROR and any unlisted code both clear the migrator and differ only in the
            // logged message.
            ConnectionsStatusCodes.STATUS_ERROR -> {
                logger.errorWithCause(Exception(), "The connection broke")
                activity.migrator.clear()
            }

            else -> {
                logger.errorWithCause(Exception(), "Something went wrong: ${p1.status.statusCode}")
                activity.migrator.clear()
            }
        }
    }

    /**
     * Disconnection is only logged here; the migrator state is left unchanged.
     */
    override fun onDisconnected(p0: String) {
        logger.warn("Disconnected from $p0")
    }
}
