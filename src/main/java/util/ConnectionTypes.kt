/*
 * Classifies the device's current network by reading the active network's capabilities from
 * ConnectivityManager.
 */
package util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import nl.prinelia.notes.helpers.ConnectionState

/**
 * The kind of network the device is on now: none, Wi-Fi, or another (mobile, ethernet ...).
 */
fun getConnectionType(context: Context): ConnectionState {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
    return when {
        // Missing capabilities or no internet capability mean not connected, and this is checked
        // before any transport.
        capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> ConnectionState.NOT_CONNECTED
        // Wi-Fi is checked first, so any other network with internet is reported as plain
        // connected.
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionState.CONNECTED_WIFI
        else -> ConnectionState.CONNECTED
    }
}
