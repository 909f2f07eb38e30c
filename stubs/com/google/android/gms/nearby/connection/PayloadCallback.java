package com.google.android.gms.nearby.connection;

/** Stand-in (stubs/): play-services-nearby is not served; never called since no peer is found. */
public abstract class PayloadCallback {
    public abstract void onPayloadReceived(String endpointId, Payload payload);

    public abstract void onPayloadTransferUpdate(String endpointId, PayloadTransferUpdate update);
}
