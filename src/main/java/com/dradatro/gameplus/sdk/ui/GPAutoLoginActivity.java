/*
 * Runs a login with no login buttons on screen and routes the result. A one-off login callback is
 * registered on the shared APIGameManager before autoLogin starts the attempt, and the overridden
 * finish unregisters it. On success, the user's stored agreement row is fetched. Then, on the UI
 * thread, the code opens the agreement screen or the welcome screen, or reports success straight
 * to the caller's callback, which is looked up by request code. On failure, a toast shows the
 * message. The user then gets the manual login screen when more than one login method is
 * configured; otherwise the caller is told of the failure.
 */
package com.dradatro.gameplus.sdk.ui;

import android.content.Intent;

import com.dradatro.gameplus.api.APIGameManager;
import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.api.manager.GPCallbackManager;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.common.GPConstants;
import com.dradatro.gameplus.core.config.GPChannelConfig;
import com.dradatro.gameplus.core.dialog.GPBaseActivity;
import com.dradatro.gameplus.core.error.ErrorUtils;
import com.dradatro.gameplus.core.error.GPCode;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.core.log.TLogEventUtils;
import com.dradatro.gameplus.core.room.GPAgreementEntity;
import com.dradatro.gameplus.core.room.GPDatabaseManager;
import com.dradatro.gameplus.core.widget.CustomToast;
import com.dradatro.gameplus.sdk.R;
import com.dradatro.gameplus.sdk.commom.CallbackRequestCode;

import java.util.List;

public class GPAutoLoginActivity extends GPBaseActivity {
    private APIGameManager apiGameManager;
    /**
     * The game's login callback, fetched by request code; it may be null, so each use checks it
     * first.
     */
    private GPCallback<GPUserInfo> loginCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.gp_auto_login_layout;
    }

    @Override
    protected void initView() {
        apiGameManager = APIGameManager.getInstance();
    }

    @Override
    protected void bindListener() {
        loginCallback = GPCallbackManager.getLoginCallback(CallbackRequestCode.LOGIN_REQUEST_CODE);
    }

    @Override
    protected void initData() {
        autoLogin();
    }

    /**
     * The callback is registered before autoLogin is called, so the attempt already has a listener
     * to report its result to.
     */
    private void autoLogin() {
        apiGameManager.registerLoginCallback(new GPCallback<GPUserInfo>() {
            @Override
            public void onSuccess(GPUserInfo userInfo) {
                startNextActivity(userInfo);
            }

            @Override
            public void onFailed(ErrorResults results) {
                // If showing the toast throws, the exception is printed and the routing below
                // still runs.
                try {
                    if (results.getCode() == 4011) {
                        CustomToast.show(getApplicationContext(), results.getMessage());
                    } else {
                        CustomToast.show(getApplicationContext(), results.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<String> auth = GPChannelConfig.getAuth();
                // With two or more configured methods the user can pick one by hand. With none,
                // one or a null list, the attempt ends. Example: auth [guest, google] opens
                // GPLoginActivity, while [guest] logs a cancel and reports the failure.
                if (auth != null && auth.size() > 1) {
                    startActivity(new Intent(GPAutoLoginActivity.this, GPLoginActivity.class));
                } else {
                    // The log records a user-cancel code, while the caller's onFailed below
                    // receives the original failure results.
                    TLogEventUtils.saveLoginData("autoLogin", "finishLogin", GPConstants.channelId, GPConstants.traceId, 0L, false,
                            ErrorUtils.getErrorResults(GPCode.USER_CANCEL_LOGIN));
                    if (loginCallback != null) {
                        loginCallback.onFailed(results);
                    }
                }
                // Both branches close this screen; finish also drops the callback registered in
                // autoLogin.
                finish();
            }
        });
        apiGameManager.autoLogin(this);
    }

    private void startNextActivity(GPUserInfo userData) {
        // The agreement lookup answers through a callback. Each of its branches moves to the UI
        // thread before starting screens or finishing.
        GPDatabaseManager.getAgreementEntity(userData.getId(), new GPCallback<GPAgreementEntity>() {
            @Override
            public void onSuccess(final GPAgreementEntity gpAgreementEntity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing row counts as not accepted. Example: with the agreement check
                        // on and no row, GPAgreementActivity opens; with the check off and the
                        // welcome toast on, GPLoginSuccessActivity opens.
                        boolean isAgreement = gpAgreementEntity != null ? gpAgreementEntity.agreementChecked : false;
                        if (GPChannelConfig.isAgreementCheck() && !isAgreement) {
                            startActivity(new Intent(GPAutoLoginActivity.this, GPAgreementActivity.class));
                        } else {
                            if (GPChannelConfig.isWelcomeToast()) {
                                startActivity(new Intent(GPAutoLoginActivity.this, GPLoginSuccessActivity.class));
                            } else {
                                // Only when neither screen is started does this method log the
                                // finished login and report success itself.
                                TLogEventUtils.saveLoginData("onSuccess", "finishLogin", GPConstants.channelId, GPConstants.traceId, 0L, true, null);
                                if (loginCallback != null) {
                                    loginCallback.onSuccess(userData);
                                }
                            }
                        }
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(final ErrorResults results) {
                // Without the agreement state the login cannot go on: the caller hears of the
                // failure and the screen closes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loginCallback != null) {
                            loginCallback.onFailed(results);
                        }
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void finish() {
        try {
            // The callback is removed from the shared manager so it no longer targets this closed
            // screen. Any exception is printed so that super.finish still runs.
            apiGameManager.unregisterLoginCallback();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    @Override
    protected boolean isBackFinish() {
        return false;
    }
}
