/*
 * Shows a welcome banner after sign-in and then closes the screen. initView slides the banner in,
 * and when that animation ends a 1.5-second timer starts the slide-out. When the slide-out ends,
 * the screen logs the finish, closes and passes the last signed-in user to the login callback it
 * fetched at setup. The change-account button instead clears the stored user data, logs a user
 * cancel and reopens GPLoginActivity without calling that callback.
 */
package com.dradatro.gameplus.sdk.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.gameplus.api.APIGameManager;
import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.api.manager.GPCallbackManager;
import com.dradatro.gameplus.api.utils.SPUserDataUtils;
import com.dradatro.gameplus.core.common.GPConstants;
import com.dradatro.gameplus.core.config.GPChannelConfig;
import com.dradatro.gameplus.core.dialog.GPBaseActivity;
import com.dradatro.gameplus.core.error.ErrorUtils;
import com.dradatro.gameplus.core.error.GPCode;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.core.log.TLogEventUtils;
import com.dradatro.gameplus.sdk.R;
import com.dradatro.gameplus.sdk.commom.CallbackRequestCode;

/**
 * 登录成功提示页
 */
public class GPLoginSuccessActivity extends GPBaseActivity {


    /**
     * The pending slide-out delay, or null when none is scheduled, so timerCancel can run any
     * number of times.
     */
    private CountDownTimer timer;

    private LinearLayout llLoginSuccess;
    private TextView tvNickName;
    private ImageView btnChangeAccount;
    private GPCallback<GPUserInfo> loginCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.gp_login_success_layout;
    }

    @Override
    protected void initView() {
        // Looked up by the login request code and may be null, in which case the success path
        // notifies no one.
        loginCallback = GPCallbackManager.getLoginCallback(CallbackRequestCode.LOGIN_REQUEST_CODE);
        llLoginSuccess =findViewById(R.id.ll_login_success);
        tvNickName = findViewById(R.id.tv_nick_name);
        btnChangeAccount = findViewById(R.id.btn_change_account);
        llLoginSuccess.startAnimation(getAnimation(true));

        // The button shows only when getAuth returns two or more entries; null, empty or a single
        // entry hides it.
        if (GPChannelConfig.getAuth() != null && GPChannelConfig.getAuth().size() > 1) {
            btnChangeAccount.setVisibility(View.VISIBLE);
        } else {
            btnChangeAccount.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the slide-in (true) or slide-out (false) animation, and its listener starts the next
     * phase, so show, wait and hide are chained through this method.
     */
    private Animation getAnimation(boolean isShow) {
        Animation animation;
        if (isShow) {
            animation = AnimationUtils.loadAnimation(this, R.anim.gp_slide_in_up);
        } else {
            animation = AnimationUtils.loadAnimation(this, R.anim.gp_slide_out_up);
        }

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Disabled for the length of either animation, so a tap cannot switch accounts
                // midway through a phase change.
                btnChangeAccount.setEnabled(false);
                if (!isShow) {
                    llLoginSuccess.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btnChangeAccount.setEnabled(true);
                if (isShow) {
                    startTimer();
                } else {
                    TLogEventUtils.saveLoginData("onAnimationEnd",
                            "finishLogin", GPConstants.channelId, GPConstants.traceId, 0L, true, null);
                    // finish runs before onSuccess, so the timer is already cancelled and the
                    // activity is closing when the callback receives the user.
                    finish();
                    if (loginCallback != null) {
                        loginCallback.onSuccess(APIGameManager.getInstance().getLastSignedInUserData(getApplicationContext()));
                    }
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    @Override
    protected void bindListener() {
        btnChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored user data is cleared before login reopens, so the new screen starts
                // without the previous account.
                SPUserDataUtils.clearSpUserData(GPLoginSuccessActivity.this);
                TLogEventUtils.saveLoginData("changeAccount",
                        "finishLogin", GPConstants.channelId, GPConstants.traceId, 0L, false, ErrorUtils.getErrorResults(GPCode.USER_CANCEL_LOGIN));
                startActivity(new Intent(GPLoginSuccessActivity.this, GPLoginActivity.class));
                finish();

            }
        });
    }

    @Override
    protected void initData() {
        // Fills the welcome string with the user name read from stored user data.
        tvNickName.setText(getString(R.string.gp_str_user_welcome, SPUserDataUtils.getUserName(this)));
    }

    private void startTimer() {
        // Countdown and interval are both 1500 ms, so only onFinish does any work, 1.5 s after the
        // slide-in ends.
        timer = new CountDownTimer(1500, 1500) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Starts the slide-out phase; its end closes the screen.
                if (llLoginSuccess != null) {
                    llLoginSuccess.startAnimation(GPLoginSuccessActivity.this.getAnimation(false));
                }

            }
        };
        timer.start();
    }


    @Override
    public void finish() {
        // Cancels the timer first so a pending onFinish cannot start another animation after
        // closing.
        timerCancel();
        super.finish();
    }

    private void timerCancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected boolean isBackFinish() {
        // Returns false to the base class's back-finish check.
        return false;
    }
}
