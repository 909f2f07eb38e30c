/*
 * Options are ignored, and a repeated start of advertising or discovery succeeds, where the real
 * client fails with STATUS_ALREADY_ADVERTISING or STATUS_ALREADY_DISCOVERING.
 */
package com.google.android.gms.nearby.connection;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

/**
 * Stand-in (stubs/) for Nearby Connections' client (play-services-nearby is not served): the calls
 * of one endpoint, carried out between the endpoints of this process by {@link Airwaves}. A call
 * on an endpoint that is not there, or not connected, fails with STATUS_ENDPOINT_UNKNOWN or
 * STATUS_NOT_CONNECTED_TO_ENDPOINT.
 */
public class ConnectionsClient {
    private final Airwaves.Endpoint self;

    public ConnectionsClient(Context context) {
        this.self = Airwaves.endpoint(context);
    }

    private static Task<Void> answer(boolean done, int failure) {
        return done ? Tasks.forResult(null) : Tasks.forException(new ApiException(new Status(failure)));
    }

    public Task<Void> startAdvertising(String name, String serviceId,
            ConnectionLifecycleCallback callback, AdvertisingOptions options) {
        Airwaves.advertise(self, name, serviceId, callback);
        return Tasks.forResult(null);
    }

    public Task<Void> startDiscovery(String serviceId, EndpointDiscoveryCallback callback,
            DiscoveryOptions options) {
        Airwaves.discover(self, serviceId, callback);
        return Tasks.forResult(null);
    }

    public Task<Void> requestConnection(String name, String endpointId,
            ConnectionLifecycleCallback callback) {
        // A second request to an endpoint already linked also gets STATUS_ENDPOINT_UNKNOWN, not
        // the real STATUS_ALREADY_CONNECTED_TO_ENDPOINT.
        return answer(Airwaves.request(self, name, endpointId, callback), ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
    }

    public Task<Void> acceptConnection(String endpointId, PayloadCallback callback) {
        return answer(Airwaves.accept(self, endpointId, callback), ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
    }

    public Task<Void> rejectConnection(String endpointId) {
        return answer(Airwaves.reject(self, endpointId), ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
    }

    public Task<Void> sendPayload(String endpointId, Payload payload) {
        try {
            return answer(Airwaves.send(self, endpointId, payload), ConnectionsStatusCodes.STATUS_NOT_CONNECTED_TO_ENDPOINT);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public void stopAdvertising() {
        Airwaves.stopAdvertising(self);
    }

    public void stopDiscovery() {
        Airwaves.stopDiscovery(self);
    }

    public void stopAllEndpoints() {
        Airwaves.disconnectAll(self);
    }
}
