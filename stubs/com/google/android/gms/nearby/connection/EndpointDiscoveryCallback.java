package com.google.android.gms.nearby.connection;

/** Stand-in (stubs/): play-services-nearby is not served; called by the stand-in's Airwaves. */
public abstract class EndpointDiscoveryCallback {
    public abstract void onEndpointFound(String endpointId, DiscoveredEndpointInfo info);

    public abstract void onEndpointLost(String endpointId);
}
