/*
 * Holds string constants naming login connection kinds: guest, authorization and token, used to
 * label login requests.
 */
package com.dradatro.gameplus.api.commom;

public class LoginConnectionType {
    /**
     * 游客登陆
     */
    public static final String GUEST = "GUEST";
    /**
     * 授权登陆
     */
    public static final String AUTHORIZATION = "AUTHORIZATION";
    /**
     * token 登陆
     */
    public static final String TOKEN = "TOKEN";
}
