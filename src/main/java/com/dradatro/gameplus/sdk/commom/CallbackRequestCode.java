package com.dradatro.gameplus.sdk.commom;

/**
 * 回调函数使用的请求码，用于区分是哪一次的请求返回
 */
public class CallbackRequestCode {
    /**
     * 登录使用的请求码
     */
    public static final Integer LOGIN_REQUEST_CODE = 1120;

    /**
     * 注销使用的请求码
     */
    public static final Integer LOGOUT_REQUEST_CODE = 1121;

    /**
     * 绑定状态监听使用的请求码
     */
    public static final Integer BIND_REQUEST_CODE = 1122;
}
