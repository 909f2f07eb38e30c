/*
 * Runs the move between devices over Nearby Connections. A tap on either button goes to
 * ModeSelectHandler, and onRoleSelected asks for the location permissions, whose result goes to
 * MigrationCallbacks. onPermissionsGranted then starts advertising on the new device or discovery
 * on the old one, both point to point. The connection, discovery and payload callbacks, and
 * migrator's callback, are all given this activity. onDestroy stops Nearby, detaches migrator and
 * cancels the coroutine scope, in that order.
 */
package nl.prinelia.notes.migration

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.core.MultiHolder
import app.di2.ConnectionLifecycle
import app.di2.EndpointDiscovery
import app.di2.MigrationCallbacks
import app.di2.MigrationPayloadCallback
import app.di2.MigrationSender
import app.di2.ModeSelectHandler
import app.di2.SuccessDispatcher
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.connection.AdvertisingOptions
import com.google.android.gms.nearby.connection.DiscoveryOptions
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.PayloadCallback
import com.google.android.gms.nearby.connection.Strategy
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import nl.prinelia.notes.R
import nl.prinelia.notes.migration.protocol.Role
import org.koin.android.ext.android.inject

/**
 * Moves the notes from an old device to a new one nearby: the new device advertises, the old one
 * discovers it, and once both accept the connection the old device sends its sync token or a
 * backup.
 */
class MigrationActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, MigrationActivity::class.java)
    }

    val migrator: MigrationSender by inject()

    val gson = Gson()

    var connectionDialog: AlertDialog? = null

    /** The backup file being sent. */
    var filePayload: Payload? = null

    /** The backup file being received. */
    var receivingPayload: Payload? = null

    /**
     * Made once per activity instance and passed to startAdvertising, so the same instance sees
     * every connection event of this screen.
     */
    val connectionLifecycleCallback = ConnectionLifecycle(this)

    val payloadCallback: PayloadCallback = MigrationPayloadCallback(this)

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started.
     */
    private val permissionRequest = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        MigrationCallbacks(this, 1)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_migration)
        // Cleared again in onDestroy, so migrator no longer holds this activity through its
        // callback once it is destroyed.
        migrator.callback = MultiHolder(this)
        // The !! throws at startup if the layout lacks either button.
        findViewById<View>(R.id.migration_old_device)!!.setOnClickListener { ModeSelectHandler(this, 0).invoke(null) }
        findViewById<View>(R.id.migration_new_device)!!.setOnClickListener { ModeSelectHandler(this, 1).invoke(null) }
    }

    override fun onDestroy() {
        // Stops advertising, discovery and endpoints first, while the activity is still valid as a
        // context for the Nearby client.
        cleanUp()
        migrator.callback = null
        // Ends the MainScope this activity delegates to, so coroutines launched on it stop with
        // the screen.
        cancel()
        super.onDestroy()
    }

    fun onRoleSelected() {
        permissionRequest.launch(
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        )
    }

    fun onPermissionsGranted() {
        migrator.showProgress()
        val client = Nearby.getConnectionsClient(this)
        // migrator.role must already hold the chosen role; any value other than NEW_DEVICE takes
        // the discovery branch.
        if (migrator.role == Role.NEW_DEVICE) {
            val options = AdvertisingOptions.Builder().setStrategy(Strategy.P2P_POINT_TO_POINT).build()
            // The package name is the service id on both sides, so the two devices find each other
            // only when they run the same package; the model name is what the other side sees.
            client.startAdvertising(deviceName(), packageName, connectionLifecycleCallback, options)
                .addOnSuccessListener(SuccessDispatcher(1, ModeSelectHandler(this, 3)))
                .addOnFailureListener(MigrationCallbacks(this, 0))
        } else {
            val options = DiscoveryOptions.Builder().setStrategy(Strategy.P2P_POINT_TO_POINT).build()
            client.startDiscovery(packageName, EndpointDiscovery(this), options)
                .addOnSuccessListener(SuccessDispatcher(0, ModeSelectHandler(this, 2)))
                .addOnFailureListener(MigrationCallbacks(this, 2))
        }
    }

    private fun deviceName(): String = android.os.Build.MODEL

    /** Ends the connection to the other device. */
    fun disconnect() {
        Nearby.getConnectionsClient(this).stopAllEndpoints()
    }

    /** Stops advertising, discovery and any connection, and forgets the payloads. */
    fun cleanUp() {
        val client = Nearby.getConnectionsClient(this)
        client.stopAdvertising()
        client.stopDiscovery()
        client.stopAllEndpoints()
        // The payloads are dropped so that a later attempt starts with none.
        filePayload = null
        receivingPayload = null
    }
}
