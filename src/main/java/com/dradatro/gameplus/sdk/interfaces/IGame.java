package com.dradatro.gameplus.sdk.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.api.listener.BindStatusCallback;
import com.dradatro.gameplus.core.bean.GPPayParameters;
import com.dradatro.gameplus.core.bean.GPPaymentData;
import com.dradatro.gameplus.core.bean.GPRoleInfo;
import com.dradatro.gameplus.core.enums.PlatformType;
import com.dradatro.gameplus.core.listener.GPCallback;

import java.util.List;

/**
 * Game-facing SDK contract: init, login, logout, payment, account screens and event reporting.
 * Results arrive through GPCallback or BindStatusCallback. The on* methods mirror the Android
 * Activity lifecycle and result callbacks of the same names. They take a Context rather than an
 * Activity.
 */
public interface IGame {
    /**
     * Initialize the SDK
     *
     * @param activity activity
     * @param appId appId
     * @param callback called when init is finished
     */
    void init(Context activity, String appId, GPCallback<Boolean> callback);

    /**
     * Login
     *
     * @param activity activity
     */
    void login(Activity activity);

    /**
     * Request logout
     */
    void logout(Activity activity);

    /**
     * login callback
     * @param callback callback
     */
    void registerLoginCallback(GPCallback<GPUserInfo> callback);

    /**
     * Counterpart of registerLoginCallback. It takes no argument, so it cannot single out one
     * callback among several.
     */
    void unregisterLoginCallback();

    /**
     * logout callback
     * @param callback callback
     */
    void registerLogoutCallback(GPCallback<Boolean> callback);

    /**
     * Counterpart of registerLogoutCallback. It takes no argument, so it cannot single out one
     * callback.
     */
    void unregisterLogoutCallback();

    /**
     * bind callback
     * @param callback callback
     */
    void registerBindStatusCallback(BindStatusCallback callback);

    /**
     * Counterpart of registerBindStatusCallback. It takes no argument, so it cannot single out one
     * callback.
     */
    void unregisterBindStatusCallback();

    /**
     *  get channel id
     */
    String getChannel();

    /**
     *  get sdk version
     */
    String getSDKVersion();

    /**
     * Obtain user data
     * @param callback callback
     *
     */
    void getUserInfo(GPCallback<GPUserInfo> callback);

    /**
     * Obtain the title of bound account
     * @param callback callback
     *
     */
    void getUserBindInfo(GPCallback<List<String>> callback);

    /**
     * Pay
     *
     * @param payParams pay params
     * @param roleInfo role info
     * @param callback callback
     */
    void pay(final Activity activity, final GPPayParameters payParams, final GPRoleInfo roleInfo, GPCallback<GPPaymentData> callback);

    /**
     * Enter the customer service interface
     * @param activity activity
     *
     */
    void enterCustomerService(Activity activity);

    /**
     * Enter the user center interface
     * @param activity activity
     *
     */
    void enterUserCenter(Activity activity);

    /**
     * Bind account
     * @param activity activity
     * @param platform platform
     */
    void bindPlatform(Activity activity, PlatformType platform);

    /**
     * Set to enable debugging mode. Only used for development and debugging
     * @param debugEnabled debugEnabled
     */
    void setDebugEnabled(boolean debugEnabled);

    /**
     * Report an event
     */
    void onEvent(String tag, String label, String name);

    /**
     *
     * @param activity activity
     * @param savedInstanceState savedInstanceState
     */
    void onCreate(Context activity, Bundle savedInstanceState);

    /**
     *
     * @param activity activity
     */
    void onStart(Context activity);

    /**
     *
     * @param activity activity
     */
    void onResume(Context activity);

    /**
     *
     * @param activity activity
     */
    void onPause(Context activity);

    /**
     *
     * @param activity activity
     */
    void onStop(Context activity);

    /**
     *
     * @param activity activity
     */
    void onDestroy(Context activity);

    /**
     *
     * @param activity activity
     * @param intent intent
     */
    void onNewIntent(Context activity, Intent intent);

    /**
     *
     * @param activity activity
     */
    void onRestart(Context activity);

    /**
     *
     * @param activity activity
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    void onActivityResult(Context activity, int requestCode, int resultCode, Intent data);

    /**
     * 申请权限操作回调
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    void onRequestPermissionsResult(Context activity, int requestCode, String[] permissions, int[] grantResults);
}
