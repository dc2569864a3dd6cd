/* Stand-in for the Google sign-in service library: connection result codes of the Play services. */
package com.google.android.gms.common;

public final class ConnectionResult {

    /** The services are present and usable. */
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
