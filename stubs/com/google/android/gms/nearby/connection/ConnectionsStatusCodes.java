package com.google.android.gms.nearby.connection;

/** Stand-in (stubs/): play-services-nearby is not served; the status codes the code tells apart. */
public final class ConnectionsStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = 13;
    public static final int STATUS_CONNECTION_REJECTED = 8004;

    private ConnectionsStatusCodes() {
    }
}
