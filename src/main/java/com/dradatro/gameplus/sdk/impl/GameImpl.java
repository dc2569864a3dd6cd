/*
 * Connects a game to the SDK: each IGame call is passed to the APIGameManager singleton, and most
 * calls first check that GPInitManager reports a successful init. Login, logout and bind follow
 * one pattern. The game's callback is stored in GPCallbackManager under a request code, read back
 * when the operation starts, and wrapped in a one-shot callback registered on APIGameManager that
 * forwards the outcome and then unregisters itself. So a game must register its callbacks before
 * calling login, logout or bindPlatform. After a successful login, an agreement lookup in the
 * database decides whether the agreement screen, the welcome screen or the game's callback comes
 * next.
 */
package com.dradatro.gameplus.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradatro.gameplus.api.APIGameManager;
import com.dradatro.gameplus.api.bean.GPBindData;
import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.api.listener.BindStatusCallback;
import com.dradatro.gameplus.api.manager.GPCallbackManager;
import com.dradatro.gameplus.api.utils.SPUserDataUtils;
import com.dradatro.gameplus.core.GPInitManager;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.bean.GPPayParameters;
import com.dradatro.gameplus.core.bean.GPPaymentData;
import com.dradatro.gameplus.core.bean.GPRoleInfo;
import com.dradatro.gameplus.core.common.GPConstants;
import com.dradatro.gameplus.core.config.GPChannelConfig;
import com.dradatro.gameplus.core.config.PlatformConfig;
import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.enums.PlatformType;
import com.dradatro.gameplus.core.error.GPCode;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.core.log.TLogEventUtils;
import com.dradatro.gameplus.core.room.GPAgreementEntity;
import com.dradatro.gameplus.core.room.GPDatabaseManager;
import com.dradatro.gameplus.core.widget.CustomToast;
import com.dradatro.gameplus.sdk.R;
import com.dradatro.gameplus.sdk.commom.CallbackRequestCode;
import com.dradatro.gameplus.sdk.interfaces.IGame;
import com.dradatro.gameplus.sdk.ui.GPAccountCenterActivity;
import com.dradatro.gameplus.sdk.ui.GPAgreementActivity;
import com.dradatro.gameplus.sdk.ui.GPAutoLoginActivity;
import com.dradatro.gameplus.sdk.ui.GPLoginActivity;
import com.dradatro.gameplus.sdk.ui.GPLoginSuccessActivity;

import java.util.List;
import java.util.Locale;

/**
 * Holds no fields; all state lives in GPCallbackManager, APIGameManager, SPUserDataUtils and the
 * channel configuration, so separate instances act alike.
 */
public class GameImpl implements IGame {

    @Override
    public void setDebugEnabled(boolean enabled) {
        APIGameManager.getInstance().setDebugEnabled(enabled);
    }

    @Override
    public String getSDKVersion() {
        return APIGameManager.getInstance().getSDKVersion();
    }

    @Override
    public void init(Context applicationContext, String appId, GPCallback<Boolean> callback) {
        APIGameManager.getInstance().init(applicationContext, appId, callback);
    }

    @Override
    public String getChannel() {
        // Before a successful init this returns an empty string rather than asking the manager.
        if (initFailed()) {
            return "";
        }
        return APIGameManager.getInstance().getChannel();
    }

    @Override
    public void registerLoginCallback(GPCallback<GPUserInfo> loginCallback) {
        GPCallbackManager.registerLoginCallback(CallbackRequestCode.LOGIN_REQUEST_CODE, loginCallback);
    }

    @Override
    public void unregisterLoginCallback() {
        GPCallbackManager.unregisterLoginCallback(CallbackRequestCode.LOGIN_REQUEST_CODE);
    }

    @Override
    public void login(final Activity activity) {
        if (initFailed()) {
            // A login attempt made before init is recorded as a failed start with
            // GPCode.INIT_FAILED, and the method returns without opening any screen or calling the
            // login callback.
            TLogEventUtils.saveLoginData("login", "startLogin", "", GPConstants.traceId,
                                         0L, false, new ErrorResults(GPCode.INIT_FAILED, "init failed"));
            return;
        }
        TLogEventUtils.saveLoginData("login", "startLogin", "", GPConstants.traceId, 0L, true, null);
        // A saved login skips the channel's default-login settings and goes straight to
        // GPAutoLoginActivity.
        if (SPUserDataUtils.isLogin(activity.getApplicationContext())) {
            //当前账号已经登陆
            activity.startActivity(new Intent(activity, GPAutoLoginActivity.class));
            activity.overridePendingTransition(0, 0);
        } else {
            //如果配置了默认的登录方式，则直接根据配置执行登录操作
            if (TextUtils.isEmpty(GPChannelConfig.getDefaultLogin())) {
                runLogin(activity);
            } else {
                // The configured name is upper-cased with Locale.ROOT, for example "abc" becomes
                // "ABC". isExist is checked first so valueOf is only given a known name, and the
                // platform must also be enabled; otherwise the normal flow in runLogin is used.
                if (PlatformType.isExist(GPChannelConfig.getDefaultLogin().toUpperCase(Locale.ROOT)) &&
                        PlatformConfig.getEnabledPlatform().contains(PlatformType.valueOf(GPChannelConfig.getDefaultLogin().toUpperCase(Locale.ROOT)))) {
                    // With auto-login-first-time on, the default platform is used silently only
                    // while the first-login flag is set, and later logins go through runLogin.
                    // With it off, the default platform is used on every login.
                    if (GPChannelConfig.isAutoLoginFirstTime()) {
                        if (SPUserDataUtils.isFirstLogin(activity.getApplication())) {
                            silentLogin(activity, GPChannelConfig.getDefaultLogin().toUpperCase(Locale.ROOT));
                        } else {
                            runLogin(activity);
                        }
                    } else {
                        silentLogin(activity, GPChannelConfig.getDefaultLogin().toUpperCase(Locale.ROOT));
                    }


                } else {
                    runLogin(activity);
                }
            }
        }
    }

    private void runLogin(final Activity activity) {
        List<String> login = GPChannelConfig.getAuth();
        // Exactly one configured auth entry means no choice is needed, so that platform is started
        // silently. Null, empty or two or more entries open the login picker.
        if (login!=null &&login.size() == 1) {
            silentLogin(activity, login.get(0));
        } else {
            activity.startActivity(new Intent(activity, GPLoginActivity.class));
            activity.overridePendingTransition(0, 0);
        }
    }

    private void silentLogin(final Activity activity, String platform) {
        // Read once here, so a login callback registered after this call is not used for this
        // attempt.
        final GPCallback<GPUserInfo> loginCallback = GPCallbackManager.getLoginCallback(CallbackRequestCode.LOGIN_REQUEST_CODE);
        final APIGameManager apiGameManager = APIGameManager.getInstance();
        // The wrapper turns APIGameManager's result into the SDK's next step and unregisters
        // itself after success or failure, so a later login registers a fresh one.
        apiGameManager.registerLoginCallback(new GPCallback<GPUserInfo>() {
            @Override
            public void onSuccess(final GPUserInfo result) {
                startNextActivity(activity, result, loginCallback);
                apiGameManager.unregisterLoginCallback();//注册了就记得取消注册
            }

            @Override
            public void onFailed(ErrorResults error) {
                try {
                    // Showing the toast is guarded so that a failure there cannot stop the failure
                    // from being logged and passed on to the game.
                    CustomToast.show(activity.getApplicationContext(), activity.getString(R.string.gp_str_login_failed));//登录失败
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TLogEventUtils.saveLoginData("silentLogin", "finishLogin", GPConstants.channelId,
                                             GPConstants.traceId, 0L, false, error);
                if (loginCallback!=null) {
                    loginCallback.onFailed(error);
                }
                apiGameManager.unregisterLoginCallback();//注册了就记得取消注册
            }
        });
        // When the name is unknown, no authorization starts and the wrapper registered above stays
        // on APIGameManager.
        if (PlatformType.isExist(platform)) {
            apiGameManager.authorizationLogin(activity, PlatformType.valueOf(platform));
            activity.overridePendingTransition(0, 0);
        }
    }

    //开始新页面
    private void startNextActivity(final Activity activity, final GPUserInfo result,
                                   final GPCallback<GPUserInfo> loginCallback) {
        // Looks up the agreement record by user id. Both outcomes go through runOnUiThread, so
        // activity starts and the game's callbacks run on the UI thread, whatever thread the
        // database answers on.
        GPDatabaseManager.getAgreementEntity(result.getId(), new GPCallback<GPAgreementEntity>() {
            @Override
            public void onSuccess(final GPAgreementEntity gpAgreementEntity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean agreementChecked = false;
                        // A missing record counts as not agreed, so with agreement checking on, a
                        // user with no record is sent to GPAgreementActivity.
                        if (gpAgreementEntity != null) {
                            agreementChecked = gpAgreementEntity.agreementChecked;
                        }
                        if (GPChannelConfig.isAgreementCheck() && !agreementChecked) {
                            activity.startActivity(new Intent(activity, GPAgreementActivity.class));
                            activity.overridePendingTransition(0, 0);
                        } else {
                            // The first-login flag is cleared only on this path. When the
                            // agreement screen is shown instead, the flag stays set, and with
                            // auto-login-first-time on the next login is silent again.
                            SPUserDataUtils.setFirstLogin(activity.getApplication(), false);
                            if (GPChannelConfig.isWelcomeToast()) {
                                // In this branch and the agreement branch, this method neither
                                // logs finishLogin nor calls the game's login callback.
                                activity.startActivity(new Intent(activity, GPLoginSuccessActivity.class));
                                activity.overridePendingTransition(0, 0);
                            } else {
                                TLogEventUtils.saveLoginData("onSuccess", "finishLogin",
                                                             GPConstants.channelId, GPConstants.traceId, 0L, true, null);
                                if (loginCallback!=null) {
                                    loginCallback.onSuccess(result);
                                }

                            }
                        }
                    }
                });
            }

            @Override
            public void onFailed(final ErrorResults error) {
                // Without the agreement state the login cannot go on: the game hears of the
                // failure, on the UI thread as for success.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loginCallback != null) {
                            loginCallback.onFailed(error);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void registerLogoutCallback(GPCallback<Boolean> logoutCallback) {
        GPCallbackManager.registerLogoutCallback(CallbackRequestCode.LOGOUT_REQUEST_CODE, logoutCallback);
    }

    @Override
    public void unregisterLogoutCallback() {
        GPCallbackManager.unregisterLogoutCallback(CallbackRequestCode.LOGOUT_REQUEST_CODE);
    }

    @Override
    public void logout(final Activity activity) {
        if (initFailed()) {
            return;
        }
        // Same pattern as login: the game's logout callback is captured now, and only this
        // captured value receives the result.
        final GPCallback<Boolean> logoutCallback = GPCallbackManager.getLogoutCallback(CallbackRequestCode.LOGOUT_REQUEST_CODE);
        APIGameManager.getInstance().registerLogoutCallback(new GPCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (logoutCallback!=null) {
                    logoutCallback.onSuccess(result);
                }
                APIGameManager.getInstance().unregisterLogoutCallback();//注册了就记得注销
            }

            @Override
            public void onFailed(ErrorResults error) {
                if (logoutCallback!=null) {
                    logoutCallback.onFailed(error);
                }
                APIGameManager.getInstance().unregisterLogoutCallback();//注册了就记得注销
            }
        });
        // Called after the wrapper is registered, so a result delivered during logout still finds
        // it.
        APIGameManager.getInstance().logout(activity);
    }

    @Override
    public void enterUserCenter(Activity activity) {
        // Before a successful init the account center is not opened and nothing is reported to the
        // caller.
        if (initFailed()) {
            return;
        }
        activity.startActivity(new Intent(activity, GPAccountCenterActivity.class));
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void enterCustomerService(Activity activity) {
        if (initFailed()) {
            return;
        }
        APIGameManager.getInstance().enterCustomerService(activity);
    }

    @Override
    public void getUserInfo(GPCallback<GPUserInfo> callback) {
        // The uninitialised guard returns without calling the callback, so the caller gets neither
        // success nor failure in that case.
        if (initFailed()) {
            return;
        }
        APIGameManager.getInstance().getUserInfo(callback);
    }

    @Override
    public void getUserBindInfo(GPCallback<List<String>> callback) {
        if (initFailed()) {
            return;
        }
        APIGameManager.getInstance().getUserBindInfo(callback);
    }

    @Override
    public void registerBindStatusCallback(BindStatusCallback bindStatusCallback) {
        GPCallbackManager.registerBindStatusCallback(CallbackRequestCode.BIND_REQUEST_CODE, bindStatusCallback);
    }

    @Override
    public void unregisterBindStatusCallback() {
        GPCallbackManager.unregisterBindStatusCallback(CallbackRequestCode.BIND_REQUEST_CODE);
    }

    @Override
    public void bindPlatform(Activity activity, PlatformType platformType) {
        if (initFailed()) {
            return;
        }
        // Bind results reach the game only through a BindStatusCallback registered earlier under
        // BIND_REQUEST_CODE; a null one means the outcome is only used to unregister the wrapper.
        final BindStatusCallback bindStatusCallback = GPCallbackManager.getBindStatusCallback(
                CallbackRequestCode.BIND_REQUEST_CODE);
        APIGameManager.getInstance().registerBindStatusCallback(new BindStatusCallback() {
            @Override
            public void onSuccess(PlatformType platformType, GPBindData data) {
                if (bindStatusCallback != null) {
                    bindStatusCallback.onSuccess(platformType, data);
                }
                try {
                    // After a successful bind, user info is requested again with no callback. Both
                    // calls share one try block, so if getUserInfo throws, the wrapper is not
                    // unregistered.
                    APIGameManager.getInstance().getUserInfo(null);
                    APIGameManager.getInstance().unregisterBindStatusCallback();//注册了就记得取消注册
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(PlatformType platformType, ErrorResults error) {
                if (bindStatusCallback != null) {
                    bindStatusCallback.onFailed(platformType, error);
                }
                APIGameManager.getInstance().unregisterBindStatusCallback();//注册了就记得取消注册
            }
        });
        APIGameManager.getInstance().bindPlatform(activity, platformType);
    }

    @Override
    public void pay(Activity activity, GPPayParameters payParameters, GPRoleInfo roleInfo,
                    GPCallback<GPPaymentData> callback) {
        if (initFailed()) {
            return;
        }
        // Unlike login, logout and bind, the payment callback is passed on unwrapped, and nothing
        // here unregisters it.
        APIGameManager.getInstance().pay(activity, payParameters, roleInfo, callback);
    }

    @Override
    public void onEvent(String tag, String label, String name) {
        if (initFailed()) {
            return;
        }
        // Events sent before a successful init are dropped and not queued.
        APIGameManager.getInstance().onEvent(tag, label, name);
    }

    @Override
    public void onCreate(final Context context, Bundle savedInstanceState) {
        // The lifecycle hooks from here on are forwarded even before init succeeds, so the manager
        // sees every activity state change.
        APIGameManager.getInstance().onCreate(context, savedInstanceState);
    }

    @Override
    public void onStart(Context context) {
        APIGameManager.getInstance().onStart(context);
    }

    @Override
    public void onResume(Context context) {
        APIGameManager.getInstance().onResume(context);
    }

    @Override
    public void onPause(Context context) {
        APIGameManager.getInstance().onPause(context);
    }

    @Override
    public void onStop(Context context) {
        APIGameManager.getInstance().onStop(context);
    }

    @Override
    public void onRestart(Context context) {
        APIGameManager.getInstance().onRestart(context);
    }

    @Override
    public void onDestroy(Context context) {
        APIGameManager.getInstance().onDestroy(context);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        APIGameManager.getInstance().onNewIntent(context, intent);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // requestCode, resultCode and data are passed through unchanged; any matching against
        // request codes happens inside APIGameManager.
        APIGameManager.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions,
                                           int[] grantResults) {
        APIGameManager.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    /**
     * Shared gate for the guarded methods. It logs an error on every call made before
     * GPInitManager reports success, so repeated early calls each add a log line.
     */
    private boolean initFailed() {
        if (!GPInitManager.getInstance().isInitSuccess()) {
            GPLog.e("你的初始化未完成，请在先调用GPInitManager.init(this,appId,callback);进行初始化操作");
            return true;
        }
        return false;
    }
}
