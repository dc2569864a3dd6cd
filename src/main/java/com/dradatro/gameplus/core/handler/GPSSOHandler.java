/*
 * Base class for per-platform login handlers. The router binds each instance to an Activity and a
 * platform config through onCreate, then calls the abstract authorize, delete and profile
 * operations, which report back through a GPAuthListener. The Activity is held through a
 * WeakReference, so a handler kept in the router does not stop it from being collected. The
 * capability queries default to false, and the request code defaults to 0.
 */
package com.dradatro.gameplus.core.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dradatro.gameplus.core.config.PlatformConfig;
import com.dradatro.gameplus.core.listener.GPAuthListener;

import java.lang.ref.WeakReference;

public abstract class GPSSOHandler {

    /**
     * A weak reference to Activity
     */
    private WeakReference<Activity> mWeakAct;

    /**
     * Chosen login platform
     */
    private PlatformConfig.Platform platform = null;

    /**
     * A context that is not an Activity leaves any earlier Activity reference unchanged.
     */
    public void onCreate(Context context, PlatformConfig.Platform platform) {
        this.platform = platform;
        if (context instanceof Activity) {
            mWeakAct = new WeakReference<>((Activity) context);
        }
    }

    public abstract void authorize(GPAuthListener listener);

    public abstract void deleteAuth(final GPAuthListener listener);

    public abstract void getPlatformInfo(GPAuthListener listener);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void release();


    public boolean isInstall() {
        return false;
    }

    public boolean isAuthorize() {
        return false;
    }

    public boolean isAuthorizeCancel() {
        return false;
    }

    /**
     * Activity results are routed by matching this value, so subclasses that keep this default
     * report 0.
     */
    public int getRequestCode() {
        return 0;
    }


    protected Activity getActivity() {
        return mWeakAct.get();
    }

    protected boolean isSurviveActivity() {
        return mWeakAct != null && mWeakAct.get() != null && !mWeakAct.get().isFinishing();
    }

    public PlatformConfig.Platform getPlatform() {
        return platform;
    }

}
