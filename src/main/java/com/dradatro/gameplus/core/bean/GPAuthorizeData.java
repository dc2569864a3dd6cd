package com.dradatro.gameplus.core.bean;

import com.dradatro.gameplus.core.enums.AuthType;

/**
 * What a platform handler hands back after a successful authorization. The token (or code, per
 * authType) is what the server receives; the profile fields are the platform's own.
 */
public class GPAuthorizeData {

    private final AuthType authType;
    private String token;
    private String userId;
    private String userName;
    private String email;
    private String iconUrl;

    public GPAuthorizeData(AuthType authType) {
        this.authType = authType;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
