/*
 * Requests a connection to each endpoint that discovery finds, naming this device by manufacturer
 * and model. The connection lifecycle callback then handles the handshake. A failed request
 * reaches MigrationCallbacks with kind 3, which clears the migrator.
 */
package app.di2

import android.os.Build
import app.results.ResultCallback
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback
import logging.Log2.logger
import nl.prinelia.notes.migration.MigrationActivity

class EndpointDiscovery(
    private val activity: MigrationActivity,
) : EndpointDiscoveryCallback() {

    override fun onEndpointFound(endpointId: String, info: DiscoveredEndpointInfo) {
        logger.info("Endpoint found: $endpointId")

        val info1 = buildString {
            // The model name may already start with the manufacturer
            val model = Build.MODEL
            val manufacturer = Build.MANUFACTURER
            // The check is case-sensitive. With manufacturer "acme", model "acme X1" becomes "Acme
            // X1", while model "X1" becomes "Acme X1" with the manufacturer prepended.
            if (model.startsWith(manufacturer, false)) {
                append(model.capitalize())
            } else {
                append(manufacturer.capitalize()).append(" ").append(model.capitalize())
            }
        }

        // Success here only means the request was sent, and it is forwarded through
        // SuccessDispatcher. Whether the peer accepted arrives later in onConnectionResult.
        Nearby.getConnectionsClient(activity)
            .requestConnection(info1, endpointId, activity.connectionLifecycleCallback)
            .addOnSuccessListener(SuccessDispatcher(2, ResultCallback(0, false)))
            .addOnFailureListener(MigrationCallbacks(activity, 3))
    }

    override fun onEndpointLost(p0: String) {
        logger.info("Endpoint lost: $p0")
    }
}
