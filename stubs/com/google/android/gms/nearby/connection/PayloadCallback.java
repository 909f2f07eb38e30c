package com.google.android.gms.nearby.connection;

/** Stand-in (stubs/): play-services-nearby is not served; called by the stand-in's Airwaves. */
public abstract class PayloadCallback {
    public abstract void onPayloadReceived(String endpointId, Payload payload);

    public abstract void onPayloadTransferUpdate(String endpointId, PayloadTransferUpdate update);
}
