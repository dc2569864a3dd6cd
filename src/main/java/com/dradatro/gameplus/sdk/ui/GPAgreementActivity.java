/*
 * Shows the channel agreements during login and lets the user agree, cancel or close. initData
 * requests the agreement list and hands it to GPAgreementAdapter, whose child clicks open an
 * agreement's URL. The login callback fetched in bindListener receives the outcome: close reports
 * a user-cancel failure, agree reports the last signed-in user unless the welcome screen opens
 * instead, and cancel reports nothing but may reopen the login screen. Every exit logs a
 * "finishLogin" event except the agree path that opens the welcome screen.
 */
package com.dradatro.gameplus.sdk.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradatro.gameplus.api.APIGameManager;
import com.dradatro.gameplus.api.bean.GPAgreementData;
import com.dradatro.gameplus.api.bean.GPChannelAgreementData;
import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.api.manager.GPCallbackManager;
import com.dradatro.gameplus.api.utils.SPUserDataUtils;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.common.GPConstants;
import com.dradatro.gameplus.core.config.GPChannelConfig;
import com.dradatro.gameplus.core.dialog.GPBaseActivity;
import com.dradatro.gameplus.core.error.ErrorUtils;
import com.dradatro.gameplus.core.error.GPCode;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.core.log.TLogEventUtils;
import com.dradatro.gameplus.core.room.GPDatabaseManager;
import com.dradatro.gameplus.core.ui.TWebViewActivity;
import com.dradatro.gameplus.core.widget.CustomToast;
import com.dradatro.gameplus.sdk.R;
import com.dradatro.gameplus.sdk.adapter.GPAgreementAdapter;
import com.dradatro.gameplus.sdk.commom.CallbackRequestCode;
import com.dradatro.gameplus.sdk.interfaces.GPOnItemChildClickListener;

import java.util.List;

public class GPAgreementActivity extends GPBaseActivity implements View.OnClickListener {
    private ImageView ivClose;
    private RecyclerView gpRvAgreement;
    private TextView btnCancel, btnAgree;
    private GPAgreementAdapter adapter;
    private APIGameManager apiGameManager;
    /**
     * Set from the agreement response; child click positions index into it, so it has to match
     * what the adapter holds.
     */
    private List<GPAgreementData> agreementList;

    /**
     * Login result listener kept by GPCallbackManager under LOGIN_REQUEST_CODE; when it is null,
     * no one is told the outcome.
     */
    private GPCallback<GPUserInfo> loginCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.gp_agreement_layout;
    }

    @Override
    protected void initView() {
        ivClose = findViewById(R.id.gp_iv_close);
        gpRvAgreement = findViewById(R.id.gp_rv_agreement);
        btnCancel = findViewById(R.id.btn_cancel);
        btnAgree = findViewById(R.id.btn_agree);
        gpRvAgreement.setNestedScrollingEnabled(false);
        gpRvAgreement.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void bindListener() {
        loginCallback = GPCallbackManager.getLoginCallback(CallbackRequestCode.LOGIN_REQUEST_CODE);

        ivClose.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        apiGameManager = APIGameManager.getInstance();
        adapter = new GPAgreementAdapter();
        gpRvAgreement.setAdapter(adapter);

        adapter.setOnItemChildClickListener(
                new GPOnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(
                            RecyclerView.Adapter<?> adapter, View view, int position) {
                        // Only http or https URLs open in TWebViewActivity; an empty URL or any
                        // other scheme is ignored, and the transition animation is turned off.
                        String url = agreementList.get(position).getUrl();
                        if (TextUtils.isEmpty(url)
                                || (!url.startsWith("http://") && !url.startsWith("https://"))) {
                            return;
                        }
                        Intent intent = new Intent(GPAgreementActivity.this, TWebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                });

        requestChannelAgreement();
    }

    /**
     * On success with non-null data, the list is stored and handed to the adapter; a null response
     * leaves the list empty with agree still enabled.
     */
    private void requestChannelAgreement() {
        apiGameManager.getChannelAgreement(
                new GPCallback<GPChannelAgreementData>() {
                    @Override
                    public void onSuccess(GPChannelAgreementData data) {
                        if (data != null) {
                            agreementList = data.getData();
                            adapter.setData(agreementList);
                        }
                    }

                    /**
                     * With no agreements to show there is nothing to agree to: the message is
                     * shown and only cancel and close are left.
                     */
                    @Override
                    public void onFailed(ErrorResults error) {
                        btnAgree.setEnabled(false);
                        try {
                            CustomToast.show(getApplicationContext(), error.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gp_iv_close) {
            // Closing cancels the login: stored user data is cleared, the cancel is logged with
            // USER_CANCEL_LOGIN, and after finish the login callback gets the same error.
            SPUserDataUtils.clearSpUserData(getApplicationContext());
            TLogEventUtils.saveLoginData(
                    "close",
                    "finishLogin",
                    GPConstants.channelId,
                    GPConstants.traceId,
                    0,
                    false,
                    ErrorUtils.getErrorResults(GPCode.USER_CANCEL_LOGIN));
            finish();
            if (loginCallback != null) {
                loginCallback.onFailed(ErrorUtils.getErrorResults(GPCode.USER_CANCEL_LOGIN));
            }
        } else if (id == R.id.btn_cancel) {
            // Cancel clears and logs like close but tells the login callback nothing. With more
            // than one configured auth name, e.g. ["GUEST", "GOOGLE"], the login screen opens
            // again; a single entry or null just closes.
            SPUserDataUtils.clearSpUserData(getApplicationContext());
            TLogEventUtils.saveLoginData(
                    "cancel",
                    "finishLogin",
                    GPConstants.channelId,
                    GPConstants.traceId,
                    0,
                    false,
                    ErrorUtils.getErrorResults(GPCode.USER_CANCEL_LOGIN));
            List<String> auth = GPChannelConfig.getAuth();
            if (auth != null && auth.size() > 1) {
                startActivity(new Intent(GPAgreementActivity.this, GPLoginActivity.class));
            }
            finish();
        } else if (id == R.id.btn_agree) {
            // On agree, the first-login flag is cleared only when the channel auto-logs in the
            // first time.
            if (GPChannelConfig.isAutoLoginFirstTime()) {
                SPUserDataUtils.setFirstLogin(getApplicationContext(), false);
            }
            // Marks every agreement checked and gets all their IDs as one string, which is saved
            // locally as agreed for GPConstants.uid and sent through agreementChecked.
            String allIds = adapter.setAllCheckedAndGetAllIds();
            GPDatabaseManager.insertAgreement(GPConstants.uid, true, allIds);
            apiGameManager.agreementChecked(allIds);
            // With the welcome toast enabled, GPLoginSuccessActivity opens and this screen neither
            // logs nor calls the login callback. Otherwise the agree is logged as a success and
            // the callback gets the last signed-in user read with the application context.
            if (GPChannelConfig.isWelcomeToast()) {
                startActivity(new Intent(GPAgreementActivity.this, GPLoginSuccessActivity.class));
            } else {
                TLogEventUtils.saveLoginData(
                        "agree",
                        "finishLogin",
                        GPConstants.channelId,
                        GPConstants.traceId,
                        0,
                        true,
                        null);
                if (loginCallback != null) {
                    loginCallback.onSuccess(
                            APIGameManager.getInstance().getLastSignedInUserData(getApplicationContext()));
                }
            }
            finish();
        }
    }

    /**
     * Returns false, where GPAccountCenterActivity returns true.
     */
    @Override
    protected boolean isBackFinish() {
        return false;
    }
}
