package com.google.android.gms.nearby.connection;

/** Stand-in (stubs/): play-services-nearby is not served; the connection topology constants. */
public final class Strategy {
    public static final Strategy P2P_CLUSTER = new Strategy();
    public static final Strategy P2P_STAR = new Strategy();
    public static final Strategy P2P_POINT_TO_POINT = new Strategy();

    private Strategy() {
    }
}
