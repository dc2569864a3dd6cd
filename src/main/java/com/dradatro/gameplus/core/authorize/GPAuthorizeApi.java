/*
 * Lazily created singleton that fronts one shared SSOHandlerRouter for third-party login: verify,
 * revoke, profile lookup, install and authorization checks, and forwarding of activity results.
 * Most entry points point the router's context at the caller before delegating. The three
 * authorization actions first require GPInitManager to report a successful init and otherwise only
 * log, while the query methods skip that check. Activity results reach the router only through
 * onActivityResult, and release frees the router's resources.
 */
package com.dradatro.gameplus.core.authorize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dradatro.gameplus.core.GPInitManager;
import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.debug.GPMessageText;
import com.dradatro.gameplus.core.enums.PlatformType;
import com.dradatro.gameplus.core.handler.SSOHandlerRouter;
import com.dradatro.gameplus.core.listener.GPAuthListener;

public class GPAuthorizeApi {
    /**
     * Single shared instance, created by the first call to get.
     */
    private static GPAuthorizeApi authorizeApi;
    /**
     * Built from the application context; later calls only swap its current context through
     * setContext.
     */
    private SSOHandlerRouter ssoHandlerRouter;

    /*
     * 初始化
     */
    private GPAuthorizeApi(Context context) {
        // The router starts with the application context, and activity contexts are set per call.
        ssoHandlerRouter = new SSOHandlerRouter(context.getApplicationContext());
    }

    /**
     * Same as get with the result discarded: it creates the instance if needed and sets the router
     * context.
     */
    public static void init(Context context) {
        get(context);
    }

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building one. Every call, the
     * first included, then sets the router's context to the given one and logs, so the most recent
     * caller's context is the one held.
     */
    public static GPAuthorizeApi get(Context context) {
        if (authorizeApi == null) {
            synchronized (GPAuthorizeApi.class) {
                if (authorizeApi == null) {
                    authorizeApi = new GPAuthorizeApi(context);
                }
            }
        }
        authorizeApi.ssoHandlerRouter.setContext(context);
        GPLog.i("GPAuthorizeApi init success");
        return authorizeApi;
    }

    /**
     * 授权登录
     *
     * @param activity     上下文
     * @param platformType 授权平台
     * @param listener     登录授权回调
     */
    public void doOauthVerify(Activity activity, PlatformType platformType, GPAuthListener listener) {
        // Until init has succeeded the call only logs a hint and returns, and the listener is
        // never called.
        if (initFailed()) {
            return;
        }
        if (activity != null) {
            // Unlike deleteOauth and getPlatformInfo, this method rebuilds a missing router before
            // delegating.
            if (ssoHandlerRouter == null) {
                ssoHandlerRouter = new SSOHandlerRouter(activity.getApplicationContext());
            }
            ssoHandlerRouter.setContext(activity);
            ssoHandlerRouter.doOauthVerify(activity, platformType, listener);
        } else {
            GPLog.e("传入Activity为空");
        }
    }

    /**
     * 删除授权
     *
     * @param activity     上下文
     * @param platformType 删除授权平台
     * @param listener     登录授权回调
     */
    public void deleteOauth(Activity activity, PlatformType platformType, GPAuthListener listener) {
        if (initFailed()) {
            return;
        }
        if (activity != null) {
            // With no router, nothing happens and nothing is logged.
            if (ssoHandlerRouter != null) {
                ssoHandlerRouter.setContext(activity);
                ssoHandlerRouter.deleteOauth(activity, platformType, listener);
            }
        } else {
            GPLog.e("传入Activity为空");
        }
    }

    /**
     * 获取授权平台信息
     *
     * @param activity     上下文
     * @param platformType 获取信息平台
     * @param listener     登录授权回调
     */
    public void getPlatformInfo(Activity activity, PlatformType platformType, GPAuthListener listener) {
        if (initFailed()) {
            return;
        }
        if (activity != null) {
            if (ssoHandlerRouter != null) {
                ssoHandlerRouter.setContext(activity);
                ssoHandlerRouter.getPlatformInfo(activity, platformType, listener);
            }
        } else {
            GPLog.e("传入Activity为空");
        }
    }

    /**
     * 是否已安装该授权平台客户端
     *
     * @param activity     上下文
     * @param platformType 授权平台
     * @return true 已安装
     */
    public boolean isInstall(Activity activity, PlatformType platformType) {
        // Query methods skip the init check, and a null activity returns false rather than logging
        // an error.
        if (activity != null) {
            if (ssoHandlerRouter == null) {
                ssoHandlerRouter = new SSOHandlerRouter(activity.getApplicationContext());
            }
            return ssoHandlerRouter.isInstall(activity, platformType);
        }
        return false;
    }

    /**
     * 查询该授权平台是否已经授权
     *
     * @param activity     上下文
     * @param platformType 授权平台
     * @return true, 已经授权该类平台
     */
    public boolean isAuthorize(Activity activity, PlatformType platformType) {
        if (activity != null) {
            if (ssoHandlerRouter == null) {
                ssoHandlerRouter = new SSOHandlerRouter(activity.getApplicationContext());
            }
            return ssoHandlerRouter.isAuthorize(activity, platformType);
        }
        return false;
    }

    /**
     * 查询该授权平台是否已经取消授权
     *
     * @param activity     上下文
     * @param platformType 授权平台
     * @return true, 已经取消该类平台授权
     */

    public boolean isAuthorizeCancel(Activity activity, PlatformType platformType) {
        if (activity != null) {
            if (ssoHandlerRouter == null) {
                ssoHandlerRouter = new SSOHandlerRouter(activity.getApplicationContext());
            }
            return ssoHandlerRouter.isAuthorizeCancel(activity, platformType);
        }
        return false;
    }

    /**
     * 处理授权平台的Activity返回结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that arrives before any router exists is logged and dropped.
        if (ssoHandlerRouter != null) {
            ssoHandlerRouter.onActivityResult(requestCode, resultCode, data);
        } else {
            GPLog.e(GPMessageText.CHECK.ROUTERNULL);
        }
    }

    /**
     * 释放授权资源
     */
    public void release() {
        // The router reference is kept after release, so later calls still reach the same object.
        if (ssoHandlerRouter != null) {
            ssoHandlerRouter.release();
        }
    }

    /**
     * Returns true, after logging a hint to call GPInitManager.init first, whenever GPInitManager
     * does not report a successful init.
     */
    private boolean initFailed() {
        if (!GPInitManager.getInstance().isInitSuccess()) {
            GPLog.e("你的初始化未完成，请在先调用GPInitManager.init(this,appId,callback);进行初始化操作");
            return true;
        }
        return false;
    }

}
