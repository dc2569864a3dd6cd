/*
 * Base type for payment plugins: a subclass must supply initPayPlugin and pay, while every
 * lifecycle callback has an empty default, so a plugin overrides only the ones it needs.
 * PayPluginBeanList.PayPluginBean.invokeGetInstance creates a plugin and fills in payPluginBean,
 * and PayPluginManager then initialises it and forwards lifecycle events to it.
 */
package com.dradatro.gameplus.core.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradatro.gameplus.core.bean.GPPayParameters;
import com.dradatro.gameplus.core.bean.GPPaymentData;
import com.dradatro.gameplus.core.bean.GPRoleInfo;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.core.listener.GPLifeCycleInterface;

/**
 * 计费插件规范
 */
public abstract class PayPlugin implements GPLifeCycleInterface {
    //插件在pay_config.txt中的配置信息
    public PayPluginBeanList.PayPluginBean payPluginBean;

    //让具体插件初始化
    protected abstract void initPayPlugin(Context context);

    //支付方法
    public abstract void pay(Activity activity, GPPayParameters payParameters, GPRoleInfo roleInfo, GPCallback<GPPaymentData> callback);

    /**
     * These defaults do nothing, so PayPluginManager can forward every event to every plugin
     * without checking which ones it handles.
     */
    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {

    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public void onRestart(Context context) {

    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onNewIntent(Context context, Intent intent) {

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * payPluginBean shows as null until invokeGetInstance has attached the config entry.
     */
    @Override
    public String toString() {
        return "PayPlugin{" +
                "PayPluginMessage=" + payPluginBean +
                '}';
    }

}
