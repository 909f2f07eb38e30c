/*
 * Handles the two buttons of the connection confirmation dialog. Kind 0 stops discovery and
 * accepts the pending Nearby connection, sending its payloads to the activity's payload callback.
 * Any other kind rejects the endpoint and shows the migrator's done state.
 */
package app.di2

import android.content.DialogInterface
import com.google.android.gms.nearby.Nearby
import logging.Log2.logger
import nl.prinelia.notes.migration.MigrationActivity

class ConnectionDecisionListener(
    private val activity: MigrationActivity,
    private val endpointId: String,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface, p1: Int) {
        when (kind) {
            0 -> {
                logger.info("Going to accept connection")
                logger.info("Stopping discovery")
                // Discovery stops before accepting, so onEndpointFound no longer fires and
                // requests more connections while this one is being set up.
                Nearby.getConnectionsClient(activity).stopDiscovery()
                Nearby.getConnectionsClient(activity)
                    .acceptConnection(endpointId, activity.payloadCallback)
            }

            else -> {
                logger.info("Going to reject connection")
                Nearby.getConnectionsClient(activity).rejectConnection(endpointId)
                activity.migrator.showDone()
            }
        }
    }
}
