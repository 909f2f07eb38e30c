package com.google.android.gms.nearby;

import android.content.Context;

import com.google.android.gms.nearby.connection.ConnectionsClient;

/**
 * Stand-in (stubs/): play-services-nearby is not served. Hands out a connections client that lets
 * the code run and never finds a peer.
 */
public final class Nearby {
    private Nearby() {
    }

    public static ConnectionsClient getConnectionsClient(Context context) {
        return new ConnectionsClient();
    }
}
