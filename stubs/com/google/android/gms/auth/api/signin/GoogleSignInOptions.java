/*
 * Stand-in for the Google sign-in service library: what a sign-in asks for (an ID token for a
 * server client ID, the e-mail address).
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {

    /** The basic sign-in: the account's ID and profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);

    private final String serverClientId;
    private final boolean emailRequested;

    private GoogleSignInOptions(String serverClientId, boolean emailRequested) {
        this.serverClientId = serverClientId;
        this.emailRequested = emailRequested;
    }

    String getServerClientId() {
        return serverClientId;
    }

    boolean isEmailRequested() {
        return emailRequested;
    }

    public static final class Builder {

        private String serverClientId;
        private boolean emailRequested;

        public Builder(GoogleSignInOptions options) {
            if (options != null) {
                serverClientId = options.serverClientId;
                emailRequested = options.emailRequested;
            }
        }

        /** Asks for an ID token issued for the given server client ID. */
        public Builder requestIdToken(String serverClientId) {
            if (serverClientId == null || serverClientId.trim().isEmpty()) {
                throw new IllegalArgumentException("serverClientId must not be empty");
            }
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, emailRequested);
        }
    }
}
