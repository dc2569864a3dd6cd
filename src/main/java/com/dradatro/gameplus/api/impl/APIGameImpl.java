/*
 * Implements the SDK's game-facing API by delegating to shared singletons: GPInitManager for
 * setup, SPUserDataUtils for the stored session, GPCallbackManager for caller callbacks kept under
 * fixed request codes, NetworkApi and CommonNetworkApi for server calls, and PayPluginManager for
 * payment. Entry points that touch the session, network or UI first call initFailed and return
 * silently, without invoking any callback, until initialization has succeeded, so init must
 * complete before them. Login, bind and unbind are handed to GPInvisibleAuthActivity through
 * intent extras, while autoLogin, logout and pay report through registered or passed-in callbacks.
 * Logout unregisters its callback on each outcome, so callers register again before the next
 * logout.
 */
package com.dradatro.gameplus.api.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradatro.gameplus.api.R;
import com.dradatro.gameplus.api.bean.GPChannelAgreementData;
import com.dradatro.gameplus.api.bean.GPLoginParameter;
import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.api.commom.LoginConnectionType;
import com.dradatro.gameplus.api.interfaces.APIGame;
import com.dradatro.gameplus.api.listener.BindStatusCallback;
import com.dradatro.gameplus.api.manager.GPCallbackManager;
import com.dradatro.gameplus.api.net.NetworkApi;
import com.dradatro.gameplus.api.ui.GPInvisibleAuthActivity;
import com.dradatro.gameplus.api.utils.SPUserDataUtils;
import com.dradatro.gameplus.core.GPInitManager;
import com.dradatro.gameplus.core.agent.TDEventAgent;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.bean.GPPayParameters;
import com.dradatro.gameplus.core.bean.GPPaymentData;
import com.dradatro.gameplus.core.bean.GPRoleInfo;
import com.dradatro.gameplus.core.bean.OrderData;
import com.dradatro.gameplus.core.common.GPConstants;
import com.dradatro.gameplus.core.config.GPChannelConfig;
import com.dradatro.gameplus.core.config.GPSdkVersion;
import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.enums.AuthType;
import com.dradatro.gameplus.core.enums.PlatformType;
import com.dradatro.gameplus.core.error.ErrorUtils;
import com.dradatro.gameplus.core.error.GPCode;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.core.log.TDParamUtils;
import com.dradatro.gameplus.core.log.TDataManager;
import com.dradatro.gameplus.core.log.TLogEventUtils;
import com.dradatro.gameplus.core.net.CommonNetworkApi;
import com.dradatro.gameplus.core.pay.PayPlugin;
import com.dradatro.gameplus.core.pay.PayPluginManager;
import com.dradatro.gameplus.core.ui.GPHintDialog;
import com.dradatro.gameplus.core.ui.LoadingDialog;
import com.dradatro.gameplus.core.ui.TWebViewActivity;
import com.dradatro.gameplus.core.utils.DeviceConfig;
import com.dradatro.gameplus.core.utils.TFormatUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Has no fields of its own, so all session and callback state lives in the managers and stored
 * preferences it calls, and any instance behaves the same.
 */
public class APIGameImpl implements APIGame {

    @Override
    public void setDebugEnabled(boolean isDebug) {
        GPInitManager.getInstance().setDebugEnabled(isDebug);
    }

    @Override
    public String getChannel() {
        // Returns an empty string instead of the channel id whenever initialization has not
        // succeeded.
        if (initFailed()) return "";
        return GPConstants.channelId;
    }

    @Override
    public void init(Context mActivity, String appId, GPCallback<Boolean> mCallback) {
        // The context and callback go straight to GPInitManager; initFailed in the other methods
        // reads that manager's success flag, so calls made before it reports success are dropped.
        GPInitManager.getInstance().init(mActivity, appId, mCallback);
    }

    @Override
    public String getLastSignedInToken(Context context) {
        // Reads local storage only, with no init check and no network call.
        return SPUserDataUtils.getToken(context);
    }

    @Override
    public GPUserInfo getLastSignedInUserData(Context context) {
        // Rebuilds the user from four stored fields without contacting the server; autoLogin is
        // the path that checks the stored token with the server.
        String appUserId = SPUserDataUtils.getAppUserId(context);
        String appUserName = SPUserDataUtils.getUserName(context);
        boolean isGuest = SPUserDataUtils.isGuest(context);
        String accessToken = SPUserDataUtils.getToken(context);
        return new GPUserInfo(appUserId, appUserName, isGuest, accessToken);
    }

    @Override
    public void registerLoginCallback(GPCallback<GPUserInfo> mCallback) {
        // Login callbacks are kept under the fixed Login request code, and autoLogin looks them up
        // by the same code, so a callback must be registered before autoLogin runs to receive its
        // result.
        GPCallbackManager.registerLoginCallback(GPCallbackManager.RequestCodeOffset.Login.toRequestCode(), mCallback);
    }

    @Override
    public void unregisterLoginCallback() {
        GPCallbackManager.unregisterLoginCallback(GPCallbackManager.RequestCodeOffset.Login.toRequestCode());
    }

    @Override
    public void guestLogin(Activity mActivity) {
        if (initFailed()) return;
        // Guest login reuses the authorization flow with PlatformType.GUEST.
        authorizationLogin(mActivity, PlatformType.GUEST);
    }

    @Override
    public void authorizationLogin(Activity mActivity, PlatformType type) {
        if (initFailed()) return;
        // Sign-in itself happens in GPInvisibleAuthActivity; this method only starts it with the
        // platform type string and the action "auth", which bindPlatform and unbindPlatform
        // replace with "bind" and "unbind".
        Intent intent = new Intent(mActivity, GPInvisibleAuthActivity.class);
        intent.putExtra("PlatformType", type.getType());
        intent.putExtra("action", "auth");
        mActivity.startActivity(intent);
    }

    @Override
    public void autoLogin(Activity mActivity) {
        if (initFailed()) return;
        // The stored login flag decides between checking the saved token with the server and
        // failing at once with NO_LOGIN.
        boolean isLogin = SPUserDataUtils.isLogin(mActivity.getApplicationContext());
        // The callback is read once here, so one registered after this call does not get this
        // result, and a null lookup means the result is dropped.
        GPCallback<GPUserInfo> mCallback = GPCallbackManager.getLoginCallback(
                GPCallbackManager.RequestCodeOffset.Login.toRequestCode());
        if (isLogin) {
            // Token login sends the saved access token with an empty second argument and
            // AuthType.ACCESS_TOKEN in place of platform credentials.
            GPLoginParameter mLogin = new GPLoginParameter(LoginConnectionType.TOKEN,
                    "", AuthType.ACCESS_TOKEN);
            mLogin.setAccessToken(SPUserDataUtils.getToken(mActivity.getApplicationContext()));
            NetworkApi.getInstance().login(mLogin, new GPCallback<GPUserInfo>() {
                @Override
                public void onSuccess(GPUserInfo mGPUserInfo) {
                    // Saving the returned user before notifying lets the caller's onSuccess read
                    // the refreshed values through getLastSignedInUserData.
                    SPUserDataUtils.saveUserInfoToSP(
                            mActivity.getApplicationContext(), mGPUserInfo);
                    if (mCallback != null) {
                        mCallback.onSuccess(mGPUserInfo);
                    }
                }

                @Override
                public void onFailed(ErrorResults mErrorResults) {
                    // A rejected token clears the stored session so later isLogin checks report
                    // signed out; a clearing error is only printed so the failure still reaches
                    // the caller.
                    try {
                        SPUserDataUtils.clearSpUserData(mActivity.getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (null != mCallback) {
                        mCallback.onFailed(mErrorResults);
                    }
                }
            });
        } else {
            // Nothing is sent to the server when no login is stored.
            if (mCallback != null)
                mCallback.onFailed(ErrorUtils.getErrorResults(GPCode.NO_LOGIN));
        }
    }

    @Override
    public void registerLogoutCallback(GPCallback<Boolean> mCallback) {
        // Logout callbacks use their own fixed request code, separate from login and bind status.
        GPCallbackManager.registerLogoutCallback(GPCallbackManager.RequestCodeOffset.Logout.toRequestCode(), mCallback);
    }

    @Override
    public void unregisterLogoutCallback() {
        GPCallbackManager.unregisterLogoutCallback(GPCallbackManager.RequestCodeOffset.Logout.toRequestCode());
    }

    @Override
    public void logout(final Activity mActivity) {
        if (initFailed()) return;
        // Fetched once up front; each branch below unregisters it after reporting, or without
        // reporting when the account center is opened.
        final GPCallback<Boolean> mCallback = GPCallbackManager.getLogoutCallback(
                GPCallbackManager.RequestCodeOffset.Logout.toRequestCode());
        // Only a guest session whose channel config enables the logout toast gets a confirmation
        // dialog; every other case logs out at once.
        if (SPUserDataUtils.isGuest(mActivity.getApplication())) {
            boolean isLogoutToast = GPChannelConfig.isLogoutToast();
            if (isLogoutToast) {
                GPHintDialog mGPHintDialog = new GPHintDialog(mActivity);
                mGPHintDialog.setTitle(mActivity.getResources().getString(R.string.gp_str_hint))
                        .setMessage(mActivity.getResources().getString(R.string.gp_str_logout_hint))
                        .setNegative(mActivity.getResources().getString(R.string.gp_str_logout))
                        .setPositive(mActivity.getResources().getString(R.string.gp_str_go_to_bind))
                        .setOnClickBottomListener(new GPHintDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                try {
                                    // Positive button: if the current screen is already the
                                    // account center, the logout is reported as failed with -1 and
                                    // "Cancel"; otherwise the callback is unregistered without a
                                    // result and the account-center activity, loaded by class
                                    // name, is opened.
                                    String className = mActivity.getComponentName().getClassName();
                                    if ("com.dradatro.gameplus.sdk.ui.GPAccountCenterActivity".equals(className)) {
                                        if (mCallback != null) {
                                            mCallback.onFailed(new ErrorResults(-1, "Cancel"));
                                        }
                                        unregisterLogoutCallback();
                                    } else {
                                        unregisterLogoutCallback();
                                        Class<?> forName = Class.forName(
                                                "com.dradatro.gameplus.sdk.ui.GPAccountCenterActivity");
                                        Intent intent = new Intent(mActivity, forName);
                                        mActivity.startActivity(intent);
                                        // overridePendingTransition(0, 0) turns off the window
                                        // animation for the new screen.
                                        mActivity.overridePendingTransition(0, 0);
                                    }
                                } catch (Exception e) {
                                    // If the account-center class cannot be loaded, the error is
                                    // only printed; the callback was already unregistered, so the
                                    // caller hears nothing.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onNegativeClick() {
                                // Negative button confirms logout: success is reported before the
                                // server logout and local clear, so the caller's handler runs
                                // while stored user data still exists.
                                if (mCallback != null) {
                                    mCallback.onSuccess(true);
                                }
                                //释放callback
                                unregisterLogoutCallback();
                                // Server logout gets a null callback, so its result is ignored and
                                // local data is cleared regardless.
                                NetworkApi.getInstance().logout(null);
                                SPUserDataUtils.clearSpUserData(mActivity.getApplicationContext());
                            }

                            @Override
                            public void onCloseClick() {
                                if (mCallback != null) {
                                    // Closing the dialog reports failure with -1 and "Close" and
                                    // keeps the session.
                                    mCallback.onFailed(new ErrorResults(-1, "Close"));
                                }
                                unregisterLogoutCallback();
                            }
                        }).show();
            } else {
                // Same sequence as the dialog's negative button, without asking.
                if (mCallback != null) {
                    mCallback.onSuccess(true);
                }
                unregisterLogoutCallback();
                NetworkApi.getInstance().logout(null);
                SPUserDataUtils.clearSpUserData(mActivity.getApplicationContext());
            }
        } else {
            // Non-guest accounts log out with the same report, unregister, server call and local
            // clear order.
            if (mCallback != null) {
                mCallback.onSuccess(true);
            }
            unregisterLogoutCallback();
            NetworkApi.getInstance().logout(null);
            SPUserDataUtils.clearSpUserData(mActivity.getApplicationContext());
        }
    }

    @Override
    public void getUserInfo(GPCallback<GPUserInfo> mCallback) {
        if (initFailed()) return;
        // Pass-through to NetworkApi once init has succeeded.
        NetworkApi.getInstance().getUserInfo(mCallback);
    }

    @Override
    public void getUserBindInfo(GPCallback<List<String>> mCallback) {
        if (initFailed()) return;
        // Bind info arrives as a list of strings from NetworkApi.
        NetworkApi.getInstance().getUserBindInfo(mCallback);
    }

    @Override
    public void enterCustomerService(final Activity mActivity) {
        if (initFailed()) return;
        // The support page URL carries the user id (empty when GPConstants.uid is null or empty),
        // the app id and the device language and country as query parameters, inserted with
        // String.format and not URL-encoded.
        String url = String.format("https://support.example/home?userId=%s&appId=%s&localeId=%s",
                TextUtils.isEmpty(GPConstants.uid) ? "" : GPConstants.uid, GPConstants.appId, DeviceConfig.getLanguageAndCountry());
        Intent intent = new Intent(mActivity, TWebViewActivity.class);
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(0, 0);
    }

    @Override
    public void registerBindStatusCallback(BindStatusCallback bindCallback) {
        // Bind status callbacks are stored under the BindStatus request code.
        GPCallbackManager.registerBindStatusCallback(GPCallbackManager.RequestCodeOffset.BindStatus.toRequestCode(), bindCallback);
    }

    @Override
    public void unregisterBindStatusCallback() {
        GPCallbackManager.unregisterBindStatusCallback(GPCallbackManager.RequestCodeOffset.BindStatus.toRequestCode());
    }

    @Override
    public void bindPlatform(Activity mActivity, PlatformType type) {
        if (initFailed()) return;
        // Binding goes through the same invisible activity as login, with action "bind".
        Intent intent = new Intent(mActivity, GPInvisibleAuthActivity.class);
        intent.putExtra("PlatformType", type.getType());
        intent.putExtra("action", "bind");
        mActivity.startActivity(intent);
    }

    @Override
    public void unbindPlatform(Activity mActivity, PlatformType type) {
        if (initFailed()) return;
        // Unbinding uses the same activity with action "unbind".
        Intent intent = new Intent(mActivity, GPInvisibleAuthActivity.class);
        intent.putExtra("PlatformType", type.getType());
        intent.putExtra("action", "unbind");
        mActivity.startActivity(intent);
    }

    @Override
    public void getChannelAgreement(GPCallback<GPChannelAgreementData> mCallback) {
        if (initFailed()) return;
        NetworkApi.getInstance().getChannelAgreement(mCallback);
    }

    @Override
    public void agreementChecked(String agreementId) {
        if (initFailed()) return;
        // Reports the accepted agreement id to the server with no callback.
        NetworkApi.getInstance().agreementChecked(agreementId);

    }

    @Override
    public void pay(final Activity mActivity, final GPPayParameters parameters, final GPRoleInfo roleInfo, final GPCallback<GPPaymentData> mCallback) {
        if (initFailed()) return;
        // An empty or null list of configured payment channels fails with PAYMENT_CHANNEL_ERROR
        // before any loading dialog appears.
        final List<String> payChannel = GPChannelConfig.getPayment();
        if (payChannel == null || payChannel.isEmpty()) {
            if (mCallback != null) {
                mCallback.onFailed(ErrorUtils.getErrorResults(GPCode.PAYMENT_CHANNEL_ERROR));
            }
            // Each failure path logs a pay event with false and the error; the passing path below
            // logs one with true and null.
            TLogEventUtils.savePayData("Pay", "startPay",
                    GPConstants.channelId, GPConstants.traceId, "", "", 0, false,
                    ErrorUtils.getErrorResults(GPCode.PAYMENT_CHANNEL_ERROR));
            return;
        }
        // The loading dialog appears once channels are confirmed; each later exit, including both
        // order callbacks, dismisses it before reporting.
        final Dialog loading = LoadingDialog.initLoading(mActivity, false);
        if (loading != null && !loading.isShowing()) {
            loading.show();
        }
        // Null parameters fail with PRODUCT_INFO_ERROR.
        if (null == parameters) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            if (mCallback != null) {
                mCallback.onFailed(ErrorUtils.getErrorResults(GPCode.PRODUCT_INFO_ERROR));
            }
            TLogEventUtils.savePayData("parameters", "startPay",
                    GPConstants.channelId, GPConstants.traceId, "", "", 0, false,
                    ErrorUtils.getErrorResults(GPCode.PRODUCT_INFO_ERROR));
            return;
        } else if (!"inapp".equals(parameters.getProductType()) &&
                !"subs".equals(parameters.getProductType())) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            if (mCallback != null) {
                mCallback.onFailed(ErrorUtils.getErrorResults(GPCode.PAYMENT_ILLEGAL_ARGUMENT));
            }
            TLogEventUtils.savePayData("Pay", "startPay",
                    GPConstants.channelId, GPConstants.traceId, "", parameters.getProductId(),
                    0, false, ErrorUtils.getErrorResults(GPCode.PAYMENT_ILLEGAL_ARGUMENT));
            return;
        } else {
            TLogEventUtils.savePayData("parameters", "startPay",
                    GPConstants.channelId, GPConstants.traceId, "", parameters.getProductId(),
                    0, true, null);
        }
        // The order payload is the parameters serialized by Gson, with the role info nested under
        // "roleInfo" when given; if serialization throws, the error is printed and whatever was
        // built so far, possibly the empty string, is sent.
        String order = "";
        try {
            Gson gson = new Gson();
            JSONObject orderObj = new JSONObject(gson.toJson(parameters));
            if (roleInfo != null) {
                orderObj.put("roleInfo", new JSONObject(gson.toJson(roleInfo)));
            }
            order = orderObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The amount is formatted by TFormatUtils.formatTo2 before the server creates the order.
        CommonNetworkApi.getInstance().buyProduct(parameters.getProductId(), parameters.getProductName(),
                TFormatUtils.formatTo2(parameters.getAmount()), parameters.getCurrencyCode(), order,
                new GPCallback<OrderData>() {
                    @Override
                    public void onSuccess(OrderData obj) {
                        if (loading != null && loading.isShowing()) {
                            loading.dismiss();
                        }
                        if (parameters != null) {
                            // The server's order id and amount overwrite the caller's parameters
                            // object, with the amount cast to float, so the plugin receives the
                            // server's order number and total.
                            parameters.setOrderNo(obj.getId());
                            parameters.setTotal((float) obj.getAmount());
                        }
                        PayPlugin mPayPlugin;
                        // Plugin choice: a single configured channel selects the plugin of that
                        // name, while two or more fall back to "GAMEPLUS"; for example ["X"] uses
                        // "X" and ["X", "Y"] uses "GAMEPLUS".
                        if (payChannel.size() == 1) {
                            mPayPlugin = PayPluginManager.getInstance().getPayPlugin(payChannel.get(0));
                        } else {
                            mPayPlugin = PayPluginManager.getInstance().getPayPlugin("GAMEPLUS");
                        }
                        if (mPayPlugin != null) {
                            mPayPlugin.pay(mActivity, parameters, roleInfo, mCallback);
                        } else {
                            // No plugin for the chosen name fails with PAYMENT_PLUGIN_ERROR after
                            // logging it.
                            TLogEventUtils.savePayData("Pay", "initPay",
                                    GPConstants.channelId, GPConstants.traceId, "", "", 0, false,
                                    ErrorUtils.getErrorResults(GPCode.PAYMENT_PLUGIN_ERROR));
                            if (mCallback != null) {
                                mCallback.onFailed(ErrorUtils.getErrorResults(GPCode.PAYMENT_PLUGIN_ERROR));
                            }
                        }
                    }

                    @Override
                    public void onFailed(ErrorResults mErrorResults) {
                        if (loading != null && loading.isShowing()) {
                            loading.dismiss();
                        }
                        // The caller gets the failure before any follow-up dialog is shown.
                        if (mCallback != null) {
                            mCallback.onFailed(mErrorResults);
                        }
                        // Error code 6003 additionally shows a hint dialog whose positive button
                        // opens the account-center activity, but only when that class can be
                        // loaded by name.
                        if (mErrorResults.getCode() == 6003) {
                            try {
                                Class<?> forName = Class.forName("com.dradatro.gameplus.sdk.ui.GPAccountCenterActivity");
                                if (forName != null) {
                                    showGuestDialog(mActivity, forName);
                                }
                            } catch (ClassNotFoundException mE) {
                                mE.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Shows a hint dialog using the pay hint text; the positive button opens the given activity
     * class without animation, and cancel and close run no code here.
     */
    private void showGuestDialog(final Activity activity, final Class<?> forName) {
        GPHintDialog mGPHintDialog = new GPHintDialog(activity);
        mGPHintDialog.setTitle(activity.getResources().getString(R.string.gp_str_hint))
                .setMessage(activity.getResources().getString(R.string.gp_str_pay_hint))
                .setNegative(activity.getResources().getString(R.string.gp_str_cancel))
                .setPositive(activity.getResources().getString(R.string.gp_str_go_to_bind))
                .setOnClickBottomListener(new GPHintDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        Intent intent = new Intent(activity, forName);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onNegativeClick() {
                    }

                    @Override
                    public void onCloseClick() {
                    }
                }).show();
    }

    @Override
    public void onEvent(String tag, String label, String reportData) {
        if (initFailed()) return;
        // Custom events are uploaded at level "info", with tag, label and report data packed by
        // TDParamUtils.
        TDataManager.uploadEventData("info", TDParamUtils.eventData(tag, label, reportData));
    }

    @Override
    public void onResume(Context mActivity) {
    }

    @Override
    public void onPause(Context mActivity) {
    }

    @Override
    public void onStart(Context mActivity) {
    }

    @Override
    public void onStop(Context mActivity) {
    }

    @Override
    public void onNewIntent(Context mActivity, Intent intent) {
    }

    @Override
    public void onRestart(Context mActivity) {
    }

    @Override
    public void onActivityResult(Context mActivity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Context mActivity, int mRequestCode,
                                           String[] mPermissions, int[] mGrantResults) {
    }

    @Override
    public void onDestroy(Context mActivity) {
        // Releases payment plugins, then stops the event agent; an exception from either is
        // printed and logged, not rethrown, and if the plugin release throws, the agent is not
        // stopped.
        try {
            PayPluginManager.getInstance().onDestroy(mActivity);
            TDEventAgent.stop();
        } catch (Exception e) {
            e.printStackTrace();
            GPLog.e(e.getMessage());
        }
    }

    @Override
    public void onCreate(Context mActivity, Bundle savedInstanceState) {
    }

    @Override
    public String getSDKVersion() {
        return GPSdkVersion.SDK_VERSION;
    }

    /**
     * Shared guard: when GPInitManager has not reported success, logs an error telling the
     * developer to call init first and returns true, and the caller then returns without invoking
     * its callback.
     */
    private boolean initFailed() {
        if (!GPInitManager.getInstance().isInitSuccess()) {
            GPLog.e("你的初始化未完成，请在先调用GPInitManager.init(this,appId,callback);进行初始化操作");
            return true;
        }
        return false;
    }
}
