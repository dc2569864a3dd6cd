/*
 * Lists the configured login methods past the first three, which GPLoginActivity leaves off, in a
 * RecyclerView and starts the chosen platform's authorization. Like that screen, it registers
 * itself on the shared APIGameManager as the login callback. Success is routed through the stored
 * agreement lookup to the agreement screen, the welcome screen or the caller's callback, and
 * failures show as a toast while the screen stays open. Back returns to GPLoginActivity and close
 * reports a user cancel. finish dismisses the loading dialog, releases the authorization API
 * obtained in initView and unregisters the callback.
 */
package com.dradatro.gameplus.sdk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradatro.gameplus.api.APIGameManager;
import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.api.manager.GPCallbackManager;
import com.dradatro.gameplus.core.authorize.GPAuthorizeApi;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.common.GPConstants;
import com.dradatro.gameplus.core.config.GPChannelConfig;
import com.dradatro.gameplus.core.dialog.GPBaseActivity;
import com.dradatro.gameplus.core.enums.PlatformType;
import com.dradatro.gameplus.core.error.ErrorUtils;
import com.dradatro.gameplus.core.error.GPCode;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.core.log.TLogEventUtils;
import com.dradatro.gameplus.core.room.GPAgreementEntity;
import com.dradatro.gameplus.core.room.GPDatabaseManager;
import com.dradatro.gameplus.core.widget.CustomToast;
import com.dradatro.gameplus.sdk.R;
import com.dradatro.gameplus.sdk.adapter.GPLoginSelectAdapter;
import com.dradatro.gameplus.sdk.commom.CallbackRequestCode;
import com.dradatro.gameplus.sdk.interfaces.GPOnItemClickListener;

import java.util.List;

public class GPLoginSelectActivity extends GPBaseActivity implements View.OnClickListener, GPCallback<GPUserInfo> {
    private APIGameManager apiGameManager;
    private GPCallback<GPUserInfo> loginCallback;
    private RelativeLayout gpRlRoot;
    private ImageView gpIvBack;
    private ImageView gpIvClose;
    private RecyclerView gpRvLogin;
    private GPLoginSelectAdapter adapter;
    /**
     * Obtained for this activity in initView and released in finish.
     */
    private GPAuthorizeApi authorizeApi;

    @Override
    protected int getLayoutId() {
        return R.layout.gp_login_select_layout;
    }

    @Override
    protected void initView() {
        apiGameManager = APIGameManager.getInstance();
        authorizeApi = GPAuthorizeApi.get(this);
        gpRlRoot = findViewById(R.id.gp_rl_root);
        gpIvBack = findViewById(R.id.gp_iv_back);
        gpIvClose = findViewById(R.id.gp_iv_close);
        gpRvLogin = findViewById(R.id.gp_rv_login);
    }

    @Override
    protected void bindListener() {
        gpIvBack.setOnClickListener(this);
        gpIvClose.setOnClickListener(this);
        apiGameManager.registerLoginCallback(this);
    }

    @Override
    protected void initData() {
        loginCallback = GPCallbackManager.getLoginCallback(CallbackRequestCode.LOGIN_REQUEST_CODE);
        List<String> auth = GPChannelConfig.getAuth();
        // Skips the three methods already shown on the main screen. Example: an auth list of five
        // gives indices 3 and 4. subList needs at least three entries, and exactly three gives an
        // empty list.
        final List<String> sub = auth.subList(3, auth.size());
        adapter = new GPLoginSelectAdapter(sub);
        gpRvLogin.setLayoutManager(new LinearLayoutManager(this));
        gpRvLogin.setAdapter(adapter);
        adapter.setOnItemClickListener(new GPOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter<?> adapter, View view, int position) {
                if (sub != null && !sub.isEmpty()) {
                    // position indexes sub, the same list the adapter was built from, so the
                    // clicked row maps straight to its method name.
                    String platformType = sub.get(position);
                    // Every method except Facebook and LINE shows the loading dialog; only names
                    // accepted by PlatformType.isExist start authorization.
                    if (!"FACEBOOK".equals(platformType.toUpperCase()) && !"LINE".equals(platformType.toUpperCase())) {
                        showLoading();
                    }
                    if (PlatformType.isExist(platformType)) {
                        apiGameManager.authorizationLogin(GPLoginSelectActivity.this, PlatformType.valueOf(platformType.toUpperCase()));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.gp_iv_back) {
            // Back starts a new GPLoginActivity because that screen finished itself when it opened
            // this one.
            startActivity(new Intent(GPLoginSelectActivity.this, GPLoginActivity.class));
            finish();
        } else if (vId == R.id.gp_iv_close) {
            finish();
            // The screen finishes first, then the cancel is logged and reported to the caller as
            // USER_CANCEL_LOGIN.
            TLogEventUtils.saveLoginData("close", "finishLogin", GPConstants.channelId, GPConstants.traceId, 0L, false,
                    ErrorUtils.getErrorResults(GPCode.USER_CANCEL_LOGIN));
            if (loginCallback != null) {
                loginCallback.onFailed(ErrorUtils.getErrorResults(GPCode.USER_CANCEL_LOGIN));
            }
        }
    }

    @Override
    public void onSuccess(final GPUserInfo userData) {
        GPDatabaseManager.getAgreementEntity(userData.getId(), new GPCallback<GPAgreementEntity>() {
            @Override
            public void onSuccess(final GPAgreementEntity gpAgreementEntity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing row counts as not accepted. With the agreement check on, that
                        // opens GPAgreementActivity; otherwise the welcome screen opens, or
                        // success is reported here.
                        boolean isAgreement = gpAgreementEntity != null ? gpAgreementEntity.agreementChecked : false;
                        if (GPChannelConfig.isAgreementCheck() && !isAgreement) {
                            startActivity(new Intent(GPLoginSelectActivity.this, GPAgreementActivity.class));
                        } else {
                            if (GPChannelConfig.isWelcomeToast()) {
                                startActivity(new Intent(GPLoginSelectActivity.this, GPLoginSuccessActivity.class));
                            } else {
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
                // Handled as a failed login: the dialog goes and the screen stays for another try.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GPLoginSelectActivity.this.onFailed(results);
                    }
                });
            }
        });
    }

    /**
     * Shared by the manager's failure report and by a failed agreement lookup. It leaves the
     * screen open so another method can be tried.
     */
    @Override
    public void onFailed(ErrorResults results) {
        dismissLoading();
        try {
            CustomToast.show(getApplicationContext(), results.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        try {
            dismissLoading();
            // Checked for null so finish still completes if initView has not set the authorization
            // API.
            if (authorizeApi != null)
                authorizeApi.release();
            // The callback is removed from the shared manager so results stop reaching this closed
            // screen. The try lets super.finish run even if a step throws.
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
