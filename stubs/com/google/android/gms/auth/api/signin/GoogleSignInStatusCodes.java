/* Stand-in for the Google sign-in service library: status codes of a failed sign-in. */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {

    /** No account is signed in (silent sign-in without a kept account). */
    public static final int SIGN_IN_REQUIRED = 4;
    /** The app's sign-in configuration is wrong. */
    public static final int DEVELOPER_ERROR = 10;
    /** The sign-in was cancelled by the app. */
    public static final int CANCELED = 16;
    /** The sign-in answer carried no usable account. */
    public static final int SIGN_IN_FAILED = 12500;
    /** The user left the sign-in screen without choosing an account. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
