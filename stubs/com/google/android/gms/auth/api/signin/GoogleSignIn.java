/*
 * Stand-in for the Google sign-in service library: entry point of the sign-in service. There is
 * no account service behind it: the sign-in screen is whatever answers the Intent of
 * GoogleSignInClient.getSignInIntent() (in tests, the test itself), and its answer is the
 * activity result's data Intent:
 *   - null data, or data without EXTRA_ID and EXTRA_ID_TOKEN: cancelled (SIGN_IN_CANCELLED, 12501);
 *   - EXTRA_STATUS_CODE (an int other than 0): a failure with that status code;
 *   - EXTRA_ID (required), EXTRA_ID_TOKEN, EXTRA_DISPLAY_NAME, EXTRA_EMAIL, EXTRA_PHOTO_URL (all
 *     strings): the signed-in account, which is kept as the last signed-in account until
 *     signOut or revokeAccess. An ID token without an ID fails with SIGN_IN_FAILED (12500).
 * The result code is not passed to getSignedInAccountFromIntent, so only the data decides.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    /** Action of the sign-in Intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STANDIN_SIGN_IN";

    /** Sign-in Intent extras (what the client asks for). */
    public static final String EXTRA_CALLING_PACKAGE = "standin.google.signin.CALLING_PACKAGE";
    public static final String EXTRA_SERVER_CLIENT_ID = "standin.google.signin.SERVER_CLIENT_ID";
    public static final String EXTRA_REQUEST_EMAIL = "standin.google.signin.REQUEST_EMAIL";

    /** Result Intent extras (the answer). */
    public static final String EXTRA_STATUS_CODE = "standin.google.signin.STATUS_CODE";
    public static final String EXTRA_ID_TOKEN = "standin.google.signin.ID_TOKEN";
    public static final String EXTRA_ID = "standin.google.signin.ID";
    public static final String EXTRA_DISPLAY_NAME = "standin.google.signin.DISPLAY_NAME";
    public static final String EXTRA_EMAIL = "standin.google.signin.EMAIL";
    public static final String EXTRA_PHOTO_URL = "standin.google.signin.PHOTO_URL";

    private static volatile GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        if (options == null) {
            throw new NullPointerException("options");
        }
        return new GoogleSignInClient(activity, options);
    }

    /** The kept account, or null when no one is signed in. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    static void setLastSignedInAccount(GoogleSignInAccount account) {
        lastSignedInAccount = account;
    }

    /** Reads the sign-in screen's answer (see the top of this file); the Task is complete. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return failed(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "Sign in cancelled");
        }
        int statusCode = data.getIntExtra(EXTRA_STATUS_CODE, 0);
        if (statusCode != 0) {
            return failed(statusCode, "Sign in failed");
        }
        String id = data.getStringExtra(EXTRA_ID);
        String idToken = data.getStringExtra(EXTRA_ID_TOKEN);
        if (TextUtils.isEmpty(id)) {
            if (TextUtils.isEmpty(idToken)) {
                return failed(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "Sign in cancelled");
            }
            return failed(GoogleSignInStatusCodes.SIGN_IN_FAILED, "Sign in answer without an account ID");
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(
                TextUtils.isEmpty(idToken) ? null : idToken,
                id,
                data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_EMAIL),
                TextUtils.isEmpty(photoUrl) ? null : Uri.parse(photoUrl));
        setLastSignedInAccount(account);
        return Task.forResult(account);
    }

    private static Task<GoogleSignInAccount> failed(int statusCode, String message) {
        return Task.forException(new ApiException(statusCode, message));
    }
}
