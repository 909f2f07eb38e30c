package com.google.android.gms.nearby.connection;

/** Stand-in (stubs/): play-services-nearby is not served; never called since no peer is found. */
public abstract class EndpointDiscoveryCallback {
    public abstract void onEndpointFound(String endpointId, DiscoveredEndpointInfo info);

    public abstract void onEndpointLost(String endpointId);
}
