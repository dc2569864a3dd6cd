package com.dradatro.gameplus.api.bean;

import com.dradatro.gameplus.core.enums.AuthType;

/**
 * What oauth2Login sends: the connection type (a LoginConnectionType value), the platform's
 * account type (sent as "type" for AUTHORIZATION), how the credential is sent, and the credential.
 */
public class GPLoginParameter {

    private final String loginConnectionType;
    private final String registerAccountType;
    private final AuthType authType;
    private String accessToken;

    public GPLoginParameter(String loginConnectionType, String registerAccountType, AuthType authType) {
        this.loginConnectionType = loginConnectionType;
        this.registerAccountType = registerAccountType;
        this.authType = authType;
    }

    public String getLoginConnectionType() {
        return loginConnectionType;
    }

    public String getRegisterAccountType() {
        return registerAccountType;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
