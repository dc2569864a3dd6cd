/*
 * Stand-in for the Facebook login library: an access token from a login, with what the login
 * answered about its user (ID, name, e-mail, picture URL, granted permissions). One token is
 * current at a time: set by a successful login, cleared by logOut.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class AccessToken {

    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final List<String> permissions;
    private final long expiresAtMillis;
    private final String name;
    private final String email;
    private final String pictureUrl;

    public AccessToken(String token, String userId, Collection<String> permissions, long expiresAtMillis,
                       String name, String email, String pictureUrl) {
        if (token == null || token.isEmpty()) {
            throw new IllegalArgumentException("token must not be empty");
        }
        if (userId == null || userId.isEmpty()) {
            throw new IllegalArgumentException("userId must not be empty");
        }
        this.token = token;
        this.userId = userId;
        this.permissions = permissions == null
                ? Collections.<String>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(permissions));
        this.expiresAtMillis = expiresAtMillis;
        this.name = name;
        this.email = email;
        this.pictureUrl = pictureUrl;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** Makes the token current; null clears it. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }

    String getUserId() {
        return userId;
    }

    List<String> getPermissions() {
        return permissions;
    }

    String getName() {
        return name;
    }

    String getEmail() {
        return email;
    }

    String getPictureUrl() {
        return pictureUrl;
    }
}
