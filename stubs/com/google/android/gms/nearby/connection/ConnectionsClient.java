package com.google.android.gms.nearby.connection;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in (stubs/): play-services-nearby is not served. Advertising and discovery succeed but no
 * endpoint is ever found, so no connection and no payload ever arrives; every call just succeeds.
 */
public class ConnectionsClient {

    public Task<Void> startAdvertising(String name, String serviceId,
            ConnectionLifecycleCallback callback, AdvertisingOptions options) {
        return Tasks.forResult(null);
    }

    public Task<Void> startDiscovery(String serviceId, EndpointDiscoveryCallback callback,
            DiscoveryOptions options) {
        return Tasks.forResult(null);
    }

    public Task<Void> requestConnection(String name, String endpointId,
            ConnectionLifecycleCallback callback) {
        return Tasks.forResult(null);
    }

    public Task<Void> acceptConnection(String endpointId, PayloadCallback callback) {
        return Tasks.forResult(null);
    }

    public Task<Void> rejectConnection(String endpointId) {
        return Tasks.forResult(null);
    }

    public Task<Void> sendPayload(String endpointId, Payload payload) {
        return Tasks.forResult(null);
    }

    public void stopAdvertising() {
    }

    public void stopDiscovery() {
    }

    public void stopAllEndpoints() {
    }
}
