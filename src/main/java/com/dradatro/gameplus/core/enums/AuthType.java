package com.dradatro.gameplus.core.enums;

/**
 * How a platform handler's credential is sent to the server: ACCESS_TOKEN goes as "accessToken",
 * CODE (an authorization code) goes as "code".
 */
public enum AuthType {
    ACCESS_TOKEN, CODE
}
