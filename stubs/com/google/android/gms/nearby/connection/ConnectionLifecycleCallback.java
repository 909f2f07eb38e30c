package com.google.android.gms.nearby.connection;

/** Stand-in (stubs/): play-services-nearby is not served; called by the stand-in's Airwaves. */
public abstract class ConnectionLifecycleCallback {
    public abstract void onConnectionInitiated(String endpointId, ConnectionInfo info);

    public abstract void onConnectionResult(String endpointId, ConnectionResolution resolution);

    public abstract void onDisconnected(String endpointId);
}
