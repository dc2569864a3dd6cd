/*
 * Declares every call a game makes into the SDK: initialisation with an app id, agreement fetching
 * and acknowledgement, guest, authorised and automatic login, platform binding and unbinding,
 * profile and bind queries, customer service, logout and payment. Results arrive asynchronously
 * through GPCallback or BindStatusCallback arguments, or through login, logout and bind listeners
 * registered separately. The host activity's lifecycle, new-intent, activity-result and permission
 * events are passed in through the matching on* methods.
 */
package com.dradatro.gameplus.api.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradatro.gameplus.api.bean.GPChannelAgreementData;
import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.api.listener.BindStatusCallback;
import com.dradatro.gameplus.core.bean.GPPayParameters;
import com.dradatro.gameplus.core.bean.GPPaymentData;
import com.dradatro.gameplus.core.bean.GPRoleInfo;
import com.dradatro.gameplus.core.enums.PlatformType;
import com.dradatro.gameplus.core.listener.GPCallback;

import java.util.List;

public interface APIGame {

    void init(Context context, String appId, GPCallback<Boolean> callback);

    void getChannelAgreement(GPCallback<GPChannelAgreementData> callback);

    /**
     * Takes the ids as one String; NetworkApi.agreementChecked sends such a value unchanged as the
     * agreementIds query parameter.
     */
    void agreementChecked(String agreementIds);

    void guestLogin(Activity activity);

    void authorizationLogin(Activity activity, PlatformType platformType);

    void autoLogin(Activity activity);

    void bindPlatform(Activity activity, PlatformType platformType);

    void unbindPlatform(Activity activity, PlatformType platformType);

    void getUserInfo(GPCallback<GPUserInfo> callback);

    void getUserBindInfo(GPCallback<List<String>> callback);

    void enterCustomerService(Activity activity);

    void logout(Activity activity);

    void pay(Activity activity, GPPayParameters params, GPRoleInfo roleInfo, GPCallback<GPPaymentData> callback);

    void onEvent(String eventName, String eventType, String data);

    /**
     * The registered listeners are the only way to learn the result of guestLogin,
     * authorizationLogin, autoLogin, bindPlatform, unbindPlatform and logout, because none of
     * those methods takes a callback argument.
     */
    void registerLoginCallback(GPCallback<GPUserInfo> callback);

    void unregisterLoginCallback();

    void registerLogoutCallback(GPCallback<Boolean> callback);

    void unregisterLogoutCallback();

    void registerBindStatusCallback(BindStatusCallback callback);

    void unregisterBindStatusCallback();

    void onCreate(Context context, Bundle bundle);

    void onRestart(Context context);

    void onStart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onNewIntent(Context context, Intent intent);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);

    /**
     * These getters return their value directly, unlike getUserInfo and getUserBindInfo, which
     * answer through a callback.
     */
    String getLastSignedInToken(Context context);

    GPUserInfo getLastSignedInUserData(Context context);

    String getSDKVersion();

    String getChannel();

    void setDebugEnabled(boolean enabled);
}
