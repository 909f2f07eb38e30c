/*
 * Unlike the real service, no radio, permission or nearby device takes part: the endpoints are
 * records in this one process, and sending carries only byte and file payloads.
 */
package com.google.android.gms.nearby.connection;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (stubs/) for the radio part of Nearby Connections (play-services-nearby is not served):
 * the endpoints of one process. Each Context that asks for a connections client is one endpoint
 * (one device). Advertisers and discoverers of the same service id find each other, a requested
 * connection is put to both sides' lifecycle callbacks, and once both accept, payloads are copied
 * byte for byte to the other side's payload callback. Like the service, it answers each call first
 * and reports on the main thread afterwards. The endpoints belong to one application: those of an
 * earlier one are dropped.
 */
final class Airwaves {
    private static final Map<Context, Endpoint> ENDPOINTS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int CHUNK = 16 * 1024;

    private Airwaves() {
    }

    /** One device: what it advertises or discovers and its connections by the other's id. */
    static final class Endpoint {
        final Context context;
        final String id = newId();
        String advertisedName;
        String advertisedService;
        ConnectionLifecycleCallback advertisingCallback;
        String discoveredService;
        EndpointDiscoveryCallback discoveryCallback;
        final Map<String, Link> links = new HashMap<>();

        Endpoint(Context context) {
            this.context = context;
        }
    }

    /** One side of a connection: its endpoint, its callbacks and its answer to the request. */
    static final class Side {
        final Endpoint endpoint;
        final ConnectionLifecycleCallback lifecycle;
        PayloadCallback payloads;
        boolean accepted;

        Side(Endpoint endpoint, ConnectionLifecycleCallback lifecycle) {
            this.endpoint = endpoint;
            this.lifecycle = lifecycle;
        }
    }

    static final class Link {
        final Side requester;
        final Side advertiser;
        boolean connected;

        Link(Side requester, Side advertiser) {
            this.requester = requester;
            this.advertiser = advertiser;
        }

        Side side(Endpoint endpoint) {
            return requester.endpoint == endpoint ? requester : advertiser;
        }

        Side other(Endpoint endpoint) {
            return requester.endpoint == endpoint ? advertiser : requester;
        }
    }

    static synchronized Endpoint endpoint(Context context) {
        ENDPOINTS.keySet().removeIf(known -> known.getApplicationContext() != context.getApplicationContext());
        Endpoint endpoint = ENDPOINTS.get(context);
        if (endpoint == null) {
            endpoint = new Endpoint(context);
            ENDPOINTS.put(context, endpoint);
        }
        return endpoint;
    }

    private static String newId() {
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            id.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return id.toString();
    }

    /** Runs the report on the main thread after what is already queued there, the call's answer included. */
    private static void later(Runnable report) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> main.post(report));
    }

    private static synchronized ArrayList<Endpoint> others(Endpoint self) {
        ArrayList<Endpoint> others = new ArrayList<>(ENDPOINTS.values());
        others.remove(self);
        return others;
    }

    static void advertise(Endpoint self, String name, String serviceId, ConnectionLifecycleCallback callback) {
        self.advertisedName = name;
        self.advertisedService = serviceId;
        self.advertisingCallback = callback;
        for (Endpoint other : others(self)) {
            if (serviceId.equals(other.discoveredService)) {
                found(other, self);
            }
        }
    }

    static void discover(Endpoint self, String serviceId, EndpointDiscoveryCallback callback) {
        self.discoveredService = serviceId;
        self.discoveryCallback = callback;
        for (Endpoint other : others(self)) {
            if (serviceId.equals(other.advertisedService)) {
                found(self, other);
            }
        }
    }

    private static void found(Endpoint discoverer, Endpoint advertiser) {
        later(() -> {
            String service = advertiser.advertisedService;
            if (service != null && service.equals(discoverer.discoveredService)) {
                discoverer.discoveryCallback.onEndpointFound(advertiser.id,
                        new DiscoveredEndpointInfo(service, advertiser.advertisedName));
            }
        });
    }

    static void stopAdvertising(Endpoint self) {
        String service = self.advertisedService;
        self.advertisedService = null;
        self.advertisingCallback = null;
        if (service == null) {
            return;
        }
        for (Endpoint other : others(self)) {
            if (service.equals(other.discoveredService)) {
                EndpointDiscoveryCallback callback = other.discoveryCallback;
                later(() -> callback.onEndpointLost(self.id));
            }
        }
    }

    static void stopDiscovery(Endpoint self) {
        self.discoveredService = null;
        self.discoveryCallback = null;
    }

    private static Endpoint find(String endpointId) {
        synchronized (Airwaves.class) {
            for (Endpoint endpoint : ENDPOINTS.values()) {
                if (endpoint.id.equals(endpointId)) {
                    return endpoint;
                }
            }
        }
        return null;
    }

    /** Puts the request to both sides with the same token; false when no such endpoint advertises. */
    static boolean request(Endpoint self, String name, String endpointId, ConnectionLifecycleCallback callback) {
        Endpoint advertiser = find(endpointId);
        if (advertiser == null || advertiser.advertisingCallback == null || self.links.containsKey(endpointId)) {
            return false;
        }
        Link link = new Link(new Side(self, callback), new Side(advertiser, advertiser.advertisingCallback));
        self.links.put(advertiser.id, link);
        advertiser.links.put(self.id, link);
        String token = String.format("%04d", RANDOM.nextInt(10000));
        String advertisedName = advertiser.advertisedName;
        later(() -> {
            link.requester.lifecycle.onConnectionInitiated(advertiser.id, new ConnectionInfo(advertisedName, token));
            link.advertiser.lifecycle.onConnectionInitiated(self.id, new ConnectionInfo(name, token));
        });
        return true;
    }

    static boolean accept(Endpoint self, String endpointId, PayloadCallback payloads) {
        Link link = self.links.get(endpointId);
        if (link == null) {
            return false;
        }
        Side side = link.side(self);
        side.accepted = true;
        side.payloads = payloads;
        if (link.other(self).accepted) {
            link.connected = true;
            result(link, ConnectionsStatusCodes.STATUS_OK);
        }
        return true;
    }

    static boolean reject(Endpoint self, String endpointId) {
        Link link = self.links.get(endpointId);
        if (link == null) {
            return false;
        }
        unlink(link);
        result(link, ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED);
        return true;
    }

    private static void unlink(Link link) {
        link.requester.endpoint.links.remove(link.advertiser.endpoint.id);
        link.advertiser.endpoint.links.remove(link.requester.endpoint.id);
    }

    private static void result(Link link, int statusCode) {
        later(() -> {
            link.requester.lifecycle.onConnectionResult(link.advertiser.endpoint.id, new ConnectionResolution(new Status(statusCode)));
            link.advertiser.lifecycle.onConnectionResult(link.requester.endpoint.id, new ConnectionResolution(new Status(statusCode)));
        });
    }

    /** Ends every connection: a connected peer is told it was disconnected, a pending one that it failed. */
    static void disconnectAll(Endpoint self) {
        for (Link link : new ArrayList<>(self.links.values())) {
            unlink(link);
            Side other = link.other(self);
            if (link.connected) {
                later(() -> other.lifecycle.onDisconnected(self.id));
            } else {
                later(() -> other.lifecycle.onConnectionResult(self.id,
                        new ConnectionResolution(new Status(ConnectionsStatusCodes.STATUS_ERROR))));
            }
        }
    }

    /**
     * Sends bytes as they are, and a file by copying it into a file of the receiving side, whose
     * payload has the same id. Both sides hear the transfer's progress and its end.
     */
    static boolean send(Endpoint self, String endpointId, Payload payload) throws IOException {
        Link link = self.links.get(endpointId);
        if (link == null || !link.connected) {
            return false;
        }
        Side sender = link.side(self);
        Side receiver = link.other(self);
        if (payload.getType() == Payload.Type.BYTES) {
            // Byte arrays of any length pass here, whereas the real client caps byte payloads at
            // ConnectionsClient.MAX_BYTES_DATA_SIZE.
            byte[] bytes = payload.asBytes().clone();
            Payload received = new Payload(payload.getId(), Payload.Type.BYTES, bytes, null);
            later(() -> {
                receiver.payloads.onPayloadReceived(self.id, received);
                update(sender, receiver, self, payload.getId(), PayloadTransferUpdate.Status.SUCCESS, bytes.length, bytes.length);
            });
            return true;
        }
        // The whole file is copied on the caller's thread before sendPayload returns, and only
        // then are onPayloadReceived and every IN_PROGRESS update reported together, so the
        // receiver's file is already complete at onPayloadReceived; the real service reports a
        // file payload when its first bytes arrive and fills the file while the updates come in.
        File dir = new File(receiver.endpoint.context.getCacheDir(), "nearby");
        dir.mkdirs();
        File file = new File(dir, Long.toHexString(payload.getId()));
        ArrayList<Long> progress = new ArrayList<>();
        long total = 0;
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(payload.asFile().asParcelFileDescriptor());
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[CHUNK];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
                progress.add(total);
            }
        }
        long size = total;
        Payload received = new Payload(payload.getId(), Payload.Type.FILE, null, new Payload.File(null, Uri.fromFile(file)));
        later(() -> {
            receiver.payloads.onPayloadReceived(self.id, received);
            for (long done : progress) {
                update(sender, receiver, self, payload.getId(), PayloadTransferUpdate.Status.IN_PROGRESS, size, done);
            }
            update(sender, receiver, self, payload.getId(), PayloadTransferUpdate.Status.SUCCESS, size, size);
        });
        return true;
    }

    private static void update(Side sender, Side receiver, Endpoint self, long id, int status, long total, long done) {
        sender.payloads.onPayloadTransferUpdate(receiver.endpoint.id, new PayloadTransferUpdate(id, status, total, done));
        receiver.payloads.onPayloadTransferUpdate(self.id, new PayloadTransferUpdate(id, status, total, done));
    }
}
