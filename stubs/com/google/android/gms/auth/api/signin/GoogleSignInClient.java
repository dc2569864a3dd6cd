/*
 * Stand-in for the Google sign-in service library: the client an app signs in with. The sign-in
 * screen is the caller's startActivityForResult of getSignInIntent(); its answer is read by
 * GoogleSignIn.getSignedInAccountFromIntent. The other calls work on the account GoogleSignIn
 * keeps.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /**
     * The Intent of the sign-in screen: action GoogleSignIn.ACTION_SIGN_IN, with what the options
     * ask for (server client ID, whether the e-mail address is wanted) as extras.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        if (activity != null) {
            intent.putExtra(GoogleSignIn.EXTRA_CALLING_PACKAGE, activity.getPackageName());
        }
        if (options.getServerClientId() != null) {
            intent.putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        }
        intent.putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.isEmailRequested());
        return intent;
    }

    /** Forgets the kept account. */
    public Task<Void> signOut() {
        GoogleSignIn.setLastSignedInAccount(null);
        return Task.forResult(null);
    }

    /** Forgets the kept account (the stand-in keeps no grant apart from the account). */
    public Task<Void> revokeAccess() {
        GoogleSignIn.setLastSignedInAccount(null);
        return Task.forResult(null);
    }

    /** Succeeds with the kept account, or fails with SIGN_IN_REQUIRED when none is kept. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null) {
            return Task.forResult(account);
        }
        return Task.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_REQUIRED,
                "Sign in required"));
    }
}
