/* Stand-in for the Google sign-in service library: a signed-in account, as the sign-in answered it. */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Holds only these five values, while the library's account also has getGivenName, getFamilyName
 * and getServerAuthCode.
 */
public final class GoogleSignInAccount {

    private final String idToken;
    private final String id;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    GoogleSignInAccount(String idToken, String id, String displayName, String email, Uri photoUrl) {
        this.idToken = idToken;
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
