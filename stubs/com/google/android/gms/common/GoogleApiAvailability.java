/*
 * Stand-in for the Google sign-in service library: availability of the Play services. The
 * stand-in's services are part of the app itself, so they are available wherever there is a
 * context.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    /** Status code for a missing service (no context to run in). */
    static final int SERVICE_MISSING = 1;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return context != null ? ConnectionResult.SUCCESS : SERVICE_MISSING;
    }
}
