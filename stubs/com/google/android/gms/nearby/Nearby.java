package com.google.android.gms.nearby;

import android.content.Context;

import com.google.android.gms.nearby.connection.ConnectionsClient;

/**
 * Stand-in (stubs/): play-services-nearby is not served. Hands out the connections client of the
 * given context: each context is one endpoint, and the endpoints of this process find and connect
 * to each other.
 */
public final class Nearby {
    private Nearby() {
    }

    public static ConnectionsClient getConnectionsClient(Context context) {
        return new ConnectionsClient(context);
    }
}
