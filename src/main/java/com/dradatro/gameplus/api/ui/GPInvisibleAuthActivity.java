/*
 * Runs one platform authorization, binding or unbinding from an activity that sets no layout and
 * finishes on any tap of its content root, then reports the outcome to the callbacks registered in
 * GPCallbackManager. onCreate reads the callbacks and intent extras, and execute starts either
 * doOauthVerify or deleteOauth on GPAuthorizeApi with one shared listener. A successful
 * authorization then goes to NetworkApi for login, bind or unbind, and each network result
 * finishes the activity before calling back. finish releases the authorize API and suppresses the
 * exit animation.
 */
package com.dradatro.gameplus.api.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dradatro.gameplus.api.bean.GPBindData;
import com.dradatro.gameplus.api.bean.GPBindStatusData;
import com.dradatro.gameplus.api.bean.GPLoginParameter;
import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.api.listener.BindStatusCallback;
import com.dradatro.gameplus.api.manager.GPCallbackManager;
import com.dradatro.gameplus.api.net.NetworkApi;
import com.dradatro.gameplus.api.utils.SPUserDataUtils;
import com.dradatro.gameplus.core.authorize.GPAuthorizeApi;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.bean.GPAuthorizeData;
import com.dradatro.gameplus.core.common.GPConstants;
import com.dradatro.gameplus.core.common.GPDictionaryUtils;
import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.enums.PlatformType;
import com.dradatro.gameplus.core.error.ErrorUtils;
import com.dradatro.gameplus.core.error.GPCode;
import com.dradatro.gameplus.core.listener.GPAuthListener;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.core.log.TLogEventUtils;

public class GPInvisibleAuthActivity extends Activity {
    /**
     * Intent extra key for the platform name; the value is upper-cased and passed to
     * PlatformType.valueOf.
     */
    public static final String PLATFORM_TYPE = "PlatformType";
    /**
     * Intent extra key whose value must be one of the three ACTION_ strings below; it selects both
     * the API call in execute and which callback receives results.
     */
    public static final String ACTION = "action";
    public static final String ACTION_AUTH = "auth";
    public static final String ACTION_BIND = "bind";
    public static final String ACTION_UNBIND = "unbind";

    /**
     * Stays null unless PlatformType.isExist accepts the extra, and later callbacks receive this
     * field as is.
     */
    private PlatformType platformType;
    private GPAuthorizeApi authorizeApi;
    private GPCallback<GPUserInfo> loginCallback;
    private BindStatusCallback bindStatusCallback;
    private String actionString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before getData, because execute uses it immediately.
        authorizeApi = GPAuthorizeApi.get(this);
        findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both callbacks are looked up by fixed request-code offsets, so a caller must register
        // them in GPCallbackManager before starting this activity; either may be null, and every
        // use checks for that.
        loginCallback = GPCallbackManager.getLoginCallback(GPCallbackManager.RequestCodeOffset.Login.toRequestCode());
        bindStatusCallback = GPCallbackManager.getBindStatusCallback(GPCallbackManager.RequestCodeOffset.BindStatus.toRequestCode());
        getData();
    }

    private void getData() {
        Intent intent = getIntent();
        if(intent != null) {
            String platformTypeStr = intent.getStringExtra(PLATFORM_TYPE);
            actionString = intent.getStringExtra(ACTION);
            // An empty or absent platform extra reports AUTHORIZED_LOGIN_ERROR, while a missing
            // intent reports PASS_DATA_EMPTY.
            if(TextUtils.isEmpty(platformTypeStr)) {
                finish();
                actionFailed(ErrorUtils.getErrorResults(GPCode.AUTHORIZED_LOGIN_ERROR));
                return;
            }
            if(PlatformType.isExist(platformTypeStr)) {
                platformType = PlatformType.valueOf(platformTypeStr.toUpperCase());
            }

            execute();

        } else {
            finish();
            actionFailed(ErrorUtils.getErrorResults(GPCode.PASS_DATA_EMPTY));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GPLog.d("onRestart");
        // When the activity returns to the foreground during a Snapchat authorization, asks the
        // authorize API whether the user cancelled; if so it finishes and reports AUTH_CANCEL,
        // otherwise it keeps waiting for the listener.
        if(PlatformType.SNAPCHAT == platformType && authorizeApi != null) {
            if(authorizeApi.isAuthorizeCancel(this, PlatformType.SNAPCHAT)) {
                finish();
                actionFailed(ErrorUtils.getErrorResults(GPCode.AUTH_CANCEL));
                GPLog.d("snapchat user cancel authorize");
            } else {
                GPLog.d("snapchat authorize progressing");
            }
        }
    }

    /**
     * Sends the error to the login callback for auth and to the bind-status callback for bind; any
     * other action value gets no callback from here.
     */
    private void actionFailed(ErrorResults errorResults) {
        if(ACTION_AUTH.equals(actionString)) {
            if(loginCallback != null) loginCallback.onFailed(errorResults);
        } else if(ACTION_BIND.equals(actionString)) {
            if(bindStatusCallback != null) bindStatusCallback.onFailed(platformType, errorResults);
        }
    }

    private void execute() {
        GPAuthListener listener = new GPAuthListener() {

            @Override
            public void onStart(final PlatformType channelType) {
            }

            @Override
            public void onSuccess(final PlatformType channelType, int action, GPAuthorizeData data) {
                // Every outcome is logged under the step name authResult with the current action.
                saveLog(actionString, "authResult", channelType, true, null);
                if(ACTION_AUTH.equals(actionString)) {
                    GPLoginParameter loginParams;
                    // Guest authorization logs in with the type GUEST and every other platform
                    // with AUTHORIZATION; a null channel sends an empty platform string.
                    if(PlatformType.GUEST == channelType) {
                        loginParams = new GPLoginParameter("GUEST", channelType != null ? channelType.getType() : "", data.getAuthType());
                    } else {
                        loginParams = new GPLoginParameter("AUTHORIZATION", channelType != null ? channelType.getType() : "", data.getAuthType());
                    }
                    loginParams.setAccessToken(data.getToken());
                    requestLogin(loginParams);
                } else if(ACTION_BIND.equals(actionString)) {
                    // Bind and unbind dereference channelType, and their callbacks later report
                    // the platformType field rather than this channel.
                    requestBind(channelType.getType(), data);
                } else if(ACTION_UNBIND.equals(actionString)) {
                    requestUnbind(channelType.getType());
                }
            }

            @Override
            public void onError(PlatformType channelType, int action, ErrorResults errorResults) {
                finish();
                saveLog(actionString, "authResult", channelType, false, errorResults);
                if(ACTION_AUTH.equals(actionString)) {
                    if(loginCallback != null) loginCallback.onFailed(errorResults);
                } else if(ACTION_BIND.equals(actionString) || ACTION_UNBIND.equals(actionString)) {
                    if(bindStatusCallback != null) bindStatusCallback.onFailed(channelType, errorResults);
                }
            }

            @Override
            public void onCancel(PlatformType channelType, int action) {
                finish();
                saveLog(actionString, "authResult", channelType, false, ErrorUtils.getErrorResults(GPCode.AUTH_CANCEL));
                if(ACTION_AUTH.equals(actionString)) {
                    if(loginCallback != null) loginCallback.onFailed(ErrorUtils.getErrorResults(GPCode.AUTH_CANCEL));
                } else if(ACTION_BIND.equals(actionString) || ACTION_UNBIND.equals(actionString)) {
                    if(bindStatusCallback != null) bindStatusCallback.onFailed(channelType, ErrorUtils.getErrorResults(GPCode.AUTH_CANCEL));
                }
            }

        };

        // Auth and bind both start an OAuth verification, and unbind revokes one; an unknown
        // action starts nothing and leaves the activity open.
        if(ACTION_AUTH.equals(actionString) || ACTION_BIND.equals(actionString)) {
            authorizeApi.doOauthVerify(this, platformType, listener);
        } else if(ACTION_UNBIND.equals(actionString)) {
            authorizeApi.deleteOauth(this, platformType, listener);
        }
    }

    private void requestLogin(GPLoginParameter loginParams) {
        NetworkApi.getInstance().login(loginParams, new GPCallback<GPUserInfo>() {

            @Override
            public void onSuccess(GPUserInfo userInfo) {
                // Stores the user and in-memory token before finishing, so the caller's onSuccess
                // can already read them from SPUserDataUtils.
                SPUserDataUtils.saveUserInfoToSP(getApplicationContext(), userInfo);
                finish();
                if(loginCallback != null) loginCallback.onSuccess(userInfo);
            }

            @Override
            public void onFailed(ErrorResults errorResults) {
                try {
                    // A failed login clears any stored session so the SDK does not stay marked as
                    // logged in.
                    SPUserDataUtils.clearSpUserData(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                if(loginCallback != null) loginCallback.onFailed(errorResults);
            }
        });
    }

    private void requestBind(final String bindType, GPAuthorizeData data) {
        NetworkApi.getInstance().bindPlatform(bindType, data.getAuthType(), data.getToken(), new GPCallback<GPBindStatusData>() {
            @Override
            public void onSuccess(GPBindStatusData bindStatusData) {
                finish();
                // The second GPBindData argument is 1 after a bind and 0 after an unbind.
                if(bindStatusCallback != null) bindStatusCallback.onSuccess(platformType, new GPBindData(bindType, 1));
            }

            @Override
            public void onFailed(ErrorResults errorResults) {
                if(errorResults != null) {
                    // These error messages are format strings that take the platform's display name
                    if(errorResults.getCode() == 4006 || errorResults.getCode() == 4009) {
                        try {
                            // Rebuilds the error with the same code and a locally formatted
                            // message; if the lookup or formatting throws, the server's original
                            // errorResults is passed on unchanged.
                            errorResults = new ErrorResults(errorResults.getCode(), String.format(
                                    ErrorUtils.getErrorResults(errorResults.getCode()).getMessage(), getString(GPDictionaryUtils.getStringId(platformType.getType()))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                finish();
                if(bindStatusCallback != null) bindStatusCallback.onFailed(platformType, errorResults);
            }
        });
    }

    private void requestUnbind(final String bindType) {
        NetworkApi.getInstance().unbindPlatform(bindType, new GPCallback<GPBindStatusData>() {
            @Override
            public void onSuccess(GPBindStatusData bindStatusData) {
                finish();
                if(bindStatusCallback != null) bindStatusCallback.onSuccess(platformType, new GPBindData(bindType, 0));
            }

            @Override
            public void onFailed(ErrorResults errorResults) {
                finish();
                if(bindStatusCallback != null) bindStatusCallback.onFailed(platformType, errorResults);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the authorize API, which received this activity when
        // doOauthVerify or deleteOauth was called.
        if(authorizeApi != null) authorizeApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        GPLog.d("finish");
        // Runs on each finish call, including the several paths that call finish before reporting
        // a result.
        if(authorizeApi != null) authorizeApi.release();
        super.finish();
        // Zero animation resources make the invisible activity close without a visible transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        GPLog.d("onDestroy");
        super.onDestroy();
    }

    private void saveLog(String actionString, String step, PlatformType authorizePlatform, boolean isSuccess, ErrorResults errorResults) {
        // Tags the event with the shared GPConstants.traceId and passes 0L in the slot after it; a
        // null platform is logged as an empty string.
        TLogEventUtils.saveLoginData(actionString, step,
                authorizePlatform != null ? authorizePlatform.getType() : "",
                GPConstants.traceId, 0L, isSuccess, errorResults);
    }
}
