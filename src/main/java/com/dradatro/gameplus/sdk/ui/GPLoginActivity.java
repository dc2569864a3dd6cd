/*
 * Shows the main login chooser: one button for each configured login method, up to three, plus a
 * More button that hands the rest to GPLoginSelectActivity. The activity registers itself on the
 * shared APIGameManager as the login callback, so the chosen platform's result comes back to its
 * own onSuccess or onFailed. Success goes through the stored agreement lookup and ends in the
 * agreement screen, the welcome screen or the caller's callback. Failure hides the loading dialog
 * and shows a toast while the screen stays open. Closing reports a user cancel, and finish
 * dismisses the dialog and unregisters the callback.
 */
package com.dradatro.gameplus.sdk.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.gameplus.api.APIGameManager;
import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.api.manager.GPCallbackManager;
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
import com.dradatro.gameplus.sdk.commom.CallbackRequestCode;

import java.util.List;

public class GPLoginActivity extends GPBaseActivity implements View.OnClickListener, GPCallback<GPUserInfo> {
    private APIGameManager apiGameManager;
    /**
     * The game's login callback, fetched by request code in initData; it may be null, so each use
     * checks it.
     */
    private GPCallback<GPUserInfo> loginCallback;
    /**
     * Vertical container that addItemView fills with weighted spacers and method buttons.
     */
    private LinearLayout llLoginContainer;
    private ImageView gpIvClose;
    private TextView gpBtnMore;

    @Override
    protected int getLayoutId() {
        return R.layout.gp_login_layout;
    }

    @Override
    protected void initView() {
        apiGameManager = APIGameManager.getInstance();
        llLoginContainer = findViewById(R.id.ll_login_container);
        gpIvClose = findViewById(R.id.gp_iv_close);
        gpBtnMore = findViewById(R.id.gp_btn_more);

        addItemView();
    }

    private void addItemView() {
        // Example: five methods show the first three here and make More visible; three or fewer
        // show them all and hide More.
        List<String> auth = GPChannelConfig.getAuth();
        if (auth.size() > 3) {
            gpBtnMore.setVisibility(View.VISIBLE);
            addItemView(auth.subList(0, 3));
        } else {
            gpBtnMore.setVisibility(View.GONE);
            addItemView(auth);
        }
    }

    /**
     * Adds an empty weight-1, zero-height spacer before each button and one after the last. With n
     * buttons, n + 1 spacers share the spare height evenly, which keeps the buttons spread out.
     */
    private void addItemView(List<String> list) {
        for (String config : list) {
            View view = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            params.weight = 1;
            params.gravity = Gravity.CENTER_VERTICAL;
            view.setLayoutParams(params);
            llLoginContainer.addView(view);

            // Inflated against the container so the item's XML layout params apply, but
            // attachToRoot is false because addView attaches it further down.
            View itemView = LayoutInflater.from(this).inflate(R.layout.gp_login_item_view, llLoginContainer, false);
            LinearLayout loginButton = itemView.findViewById(R.id.btn_login);
            ImageView typeIcon = itemView.findViewById(R.id.gp_iv_type);
            TextView typeText = itemView.findViewById(R.id.btn_type);
            // Names are matched after toUpperCase, so any letter case works. A name that is not
            // listed keeps the item layout's default look but still gets the click handler below.
            if ("GUEST".equals(config.toUpperCase())) {
                loginButton.setBackgroundResource(R.drawable.shape_gp_guest_btn_bg);
                typeIcon.setImageResource(R.mipmap.gp_img_white_guest);
                typeText.setTextColor(getResources().getColor(R.color.gp_color_white));
                typeText.setText(getString(R.string.gp_str_guest_login));
            } else if ("GOOGLE".equals(config.toUpperCase())) {
                loginButton.setBackgroundResource(R.drawable.shape_gp_stroke_black_btn_bg);
                typeIcon.setImageResource(R.mipmap.gp_img_google);
                typeText.setTextColor(getResources().getColor(R.color.gp_color_211e2b));
                typeText.setText(getString(R.string.gp_str_google));
            } else if ("FACEBOOK".equals(config.toUpperCase())) {
                loginButton.setBackgroundResource(R.drawable.shape_gp_facebook_btn_bg);
                typeIcon.setImageResource(R.mipmap.gp_img_white_facebook);
                typeText.setTextColor(getResources().getColor(R.color.gp_color_white));
                typeText.setText(getString(R.string.gp_str_facebook));
            } else if ("TWITTER".equals(config.toUpperCase())) {
                loginButton.setBackgroundResource(R.drawable.shape_gp_twitter_btn_bg);
                typeIcon.setImageResource(R.mipmap.gp_img_white_twitter);
                typeText.setTextColor(getResources().getColor(R.color.gp_color_white));
                typeText.setText(getString(R.string.gp_str_twitter));
            } else if ("SNAPCHAT".equals(config.toUpperCase())) {
                loginButton.setBackgroundResource(R.drawable.shape_gp_snapchat_btn_bg);
                typeIcon.setImageResource(R.mipmap.gp_img_snapchat);
                typeText.setTextColor(getResources().getColor(R.color.gp_color_211e2b));
                typeText.setText(getString(R.string.gp_str_snapchat));
            } else if ("LINE".equals(config.toUpperCase())) {
                loginButton.setBackgroundResource(R.drawable.shape_gp_line_btn_bg);
                typeIcon.setImageResource(R.mipmap.gp_img_white_line);
                typeText.setTextColor(getResources().getColor(R.color.gp_color_white));
                typeText.setText(getString(R.string.gp_str_line));
            } else if ("KAKAO".equals(config.toUpperCase())) {
                loginButton.setBackgroundResource(R.drawable.shape_gp_kakao_btn_bg);
                typeIcon.setImageResource(R.mipmap.gp_img_kakao);
                typeText.setTextColor(getResources().getColor(R.color.gp_color_211e2b));
                typeText.setText(getString(R.string.gp_str_kakao));
            } else if ("NAVER".equals(config.toUpperCase())) {
                loginButton.setBackgroundResource(R.drawable.shape_gp_naver_btn_bg);
                typeIcon.setImageResource(R.mipmap.gp_img_white_naver);
                typeText.setTextColor(getResources().getColor(R.color.gp_color_white));
                typeText.setText(getString(R.string.gp_str_naver));
            }
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every method except Facebook and LINE shows the loading dialog before
                    // authorization; onFailed and finish dismiss it.
                    if (!"FACEBOOK".equals(config.toUpperCase()) && !"LINE".equals(config.toUpperCase())) {
                        showLoading();
                    }
                    // Only names accepted by PlatformType.isExist reach authorization, and valueOf
                    // receives the upper-cased name.
                    if (PlatformType.isExist(config)) {
                        apiGameManager.authorizationLogin(GPLoginActivity.this, PlatformType.valueOf(config.toUpperCase()));
                    }
                }
            });
            llLoginContainer.addView(itemView);
        }

        // Trailing spacer, so the last button has equal weighted space below it.
        View view = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(params);
        llLoginContainer.addView(view);
    }

    @Override
    protected void bindListener() {
        gpIvClose.setOnClickListener(this);
        gpBtnMore.setOnClickListener(this);
        // Makes this activity the target of login results from the manager; finish unregisters it.
        apiGameManager.registerLoginCallback(this);
    }

    @Override
    protected void initData() {
        loginCallback = GPCallbackManager.getLoginCallback(CallbackRequestCode.LOGIN_REQUEST_CODE);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.gp_iv_close) {
            // The screen finishes first, then the cancel is logged and reported to the caller as
            // USER_CANCEL_LOGIN.
            finish();
            TLogEventUtils.saveLoginData("close", "finishLogin", GPConstants.channelId, GPConstants.traceId, 0L, false,
                    ErrorUtils.getErrorResults(GPCode.USER_CANCEL_LOGIN));
            if (loginCallback != null) {
                loginCallback.onFailed(ErrorUtils.getErrorResults(GPCode.USER_CANCEL_LOGIN));
            }
        } else if (vId == R.id.gp_btn_more) {
            // Opens the screen with the remaining methods and closes this one; that screen's back
            // button starts a fresh GPLoginActivity.
            startActivity(new Intent(GPLoginActivity.this, GPLoginSelectActivity.class));
            finish();
        }
    }

    /**
     * After login, a missing agreement row counts as not accepted. The agreement screen opens if
     * the channel requires acceptance and it is missing. Otherwise the welcome screen opens if
     * enabled, or else success goes straight to the caller. The screen closes in every case, unless
     * the lookup itself fails.
     */
    @Override
    public void onSuccess(final GPUserInfo userData) {
        GPDatabaseManager.getAgreementEntity(userData.getId(), new GPCallback<GPAgreementEntity>() {
            @Override
            public void onSuccess(final GPAgreementEntity gpAgreementEntity) {
                // runOnUiThread puts the screen changes and finish on the UI thread, whatever
                // thread the lookup answers on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isAgreement = gpAgreementEntity != null ? gpAgreementEntity.agreementChecked : false;
                        if (GPChannelConfig.isAgreementCheck() && !isAgreement) {
                            startActivity(new Intent(GPLoginActivity.this, GPAgreementActivity.class));
                        } else {
                            if (GPChannelConfig.isWelcomeToast()) {
                                startActivity(new Intent(GPLoginActivity.this, GPLoginSuccessActivity.class));
                            } else {
                                // The finished login is logged and success is reported here only
                                // when neither the agreement nor the welcome screen is started.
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
                        GPLoginActivity.this.onFailed(results);
                    }
                });
            }
        });
    }

    /**
     * Shared by the manager's failure report and by a failed agreement lookup. It never finishes
     * the activity, so the user can pick another method.
     */
    @Override
    public void onFailed(ErrorResults results) {
        dismissLoading();
        try {
            // If showing the toast throws, the exception is printed rather than passed to the
            // caller.
            CustomToast.show(getApplicationContext(), results.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        try {
            // Dismissing here covers every exit, including success routing, More and close. The
            // try lets super.finish run even if dismissing or unregistering throws.
            dismissLoading();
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
