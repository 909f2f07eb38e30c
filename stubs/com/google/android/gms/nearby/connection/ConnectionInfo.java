package com.google.android.gms.nearby.connection;

/** Stand-in (stubs/): play-services-nearby is not served; what a peer tells when connecting. */
public final class ConnectionInfo {
    private final String endpointName;
    private final String authenticationToken;

    public ConnectionInfo(String endpointName, String authenticationToken) {
        this.endpointName = endpointName;
        this.authenticationToken = authenticationToken;
    }

    public String getEndpointName() {
        return endpointName;
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }
}
