/*
 * Template base activity for the SDK's screens. onCreate sets the layout from getLayoutId, builds
 * the loading dialog and records the orientation. It then calls initView, bindListener and
 * initData in that order, so subclasses find their views in place before attaching listeners and
 * loading data. The loading dialog is shared state behind the show, dismiss and setter helpers,
 * which each check it for null. Back presses finish the screen only when isBackFinish allows it,
 * and finish drops the exit animation.
 */
package com.dradatro.gameplus.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.ui.LoadingDialog;

/**
 *  @Desc: 基础Activity
 */
public abstract class GPBaseActivity extends Activity {
    /**
     * Null before onCreate and after onDestroy, which is why every helper checks it.
     */
    private Dialog loading;
    /**
     * Holds a Configuration.ORIENTATION_* value. onConfigurationChanged updates it only when the
     * activity handles configuration changes itself; otherwise the activity is recreated and
     * onCreate reads it again.
     */
    protected int orientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GPLog.d("onCreate");
        // Runs before initView, so the views that subclasses look up already exist.
        setContentView(getLayoutId());
        loading = LoadingDialog.initLoading(this, false);
        orientation = getResources().getConfiguration().orientation;
        initView();
        bindListener();
        initData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void bindListener();

    protected abstract void initData();

    protected abstract boolean isBackFinish();

    @Override
    public void onBackPressed() {
        GPLog.d("onBackPressed");
        // When isBackFinish returns false, the back press is consumed and the activity stays open.
        if (isBackFinish()) {
            GPLog.d("onBackPressed");
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GPLog.d("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        GPLog.d("onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GPLog.d("onRestart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        GPLog.d("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();

        GPLog.d("onStop");
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the reference is dropped, so its window does not outlive the activity;
        // afterwards the loading helpers below do nothing.
        if (loading != null) {
            dismissLoading();
            loading = null;
        }
        super.onDestroy();
        GPLog.d("onDestroy");
    }

    @Override
    public void finish() {
        GPLog.d("finish");
        // Closes the dialog while the activity's window is still valid.
        dismissLoading();
        super.finish();
        // Called right after finish with zero resources so the closing screen has no transition
        // animation.
        overridePendingTransition(0, 0);
    }

    public void showLoading() {
        // The isShowing check makes repeated calls harmless: a showing dialog is not shown twice.
        if (null != loading && !loading.isShowing()) {
            loading.show();
        }
    }

    public void dismissLoading() {
        if (null != loading && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public void setLoadingCanceledOnTouchOutside(boolean flag) {
        if (null != loading) {
            loading.setCanceledOnTouchOutside(flag);
        }
    }

    public void setLoadingCancelable(boolean flag) {
        if (null != loading) {
            loading.setCancelable(flag);
        }
    }
}
