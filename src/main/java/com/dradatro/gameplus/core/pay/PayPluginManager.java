/*
 * Loads the payment plugins listed in the assets file pay_config.txt and forwards lifecycle events
 * to them. init creates the one manager, whose constructor parses the file into
 * payPluginBeanHashMap keyed by plugin name. loadAllPayPlugins then creates and initialises each
 * registered plugin into payPluginHashMap, and getPayPlugin returns nothing until that has run.
 * The context and both maps are static, so they belong to the process rather than to the instance.
 * The lifecycle methods walk payPluginHashMap, so they reach only the plugins that loaded.
 */
package com.dradatro.gameplus.core.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.utils.GetAssetsJsonFileUtils;

import java.util.HashMap;
import java.util.Set;

/**
 * 计费插件管理类：
 * 1.负责对投放渠道pay_config.txt中的插件实例化，并转移相关生命周期；
 * 2.负责初始化每个加载的单例插件实例；
 */
public class PayPluginManager extends PayPluginReflectApi {
    //文件名称
    private static final String PAY_PLUGIN_CONFIG = "pay_config.txt";

    //全局上下文
    private static Context mContext;

    //唯一的插件管理实例
    private static volatile PayPluginManager payPluginManager;

    //存放插件信息
    private static HashMap<String, PayPluginBeanList.PayPluginBean> payPluginBeanHashMap = new HashMap<>();

    //存放实例化后的插件实例
    private static HashMap<String, PayPlugin> payPluginHashMap = new HashMap<>();

    //实例配置状态
    private boolean hasLoaded;

    /**
     * 初始化插件管理实例
     */
    public static PayPluginManager init(Context context) {
        // Replaced on every init call, even once the manager exists; the application context, not
        // an activity, is what plugins later get in initPayPlugin.
        mContext = context.getApplicationContext();
        // Double-checked locking on the volatile field makes only one thread build the manager, so
        // the file is parsed once per process.
        if (payPluginManager == null) {
            synchronized (PayPluginManager.class) {
                if (payPluginManager == null) {
                    payPluginManager = new PayPluginManager(context);
                }
            }
        }
        return payPluginManager;
    }

    /**
     * 获取已初始化好的支付插件管理实例
     */
    public static PayPluginManager getInstance() {
        // Null until init has run.
        return payPluginManager;
    }

    /**
     * 将本地pay_config.txt解析成插件注册列表放入payPluginBeanHashMap中
     */
    private PayPluginManager(Context context) {
        parse(context, PAY_PLUGIN_CONFIG);
    }

    private void parse(Context context, String filename) {
        GetAssetsJsonFileUtils getAssetsJsonFileUtils = new GetAssetsJsonFileUtils();
        final String configStr = getAssetsJsonFileUtils.getAssetsFileToString(context, filename);
        Gson gson = new Gson();
        // A missing or empty file is only logged; both maps stay empty and loadAllPayPlugins then
        // loads nothing.
        if (!TextUtils.isEmpty(configStr)) {
            try {
                PayPluginBeanList pluginBeanList = gson.fromJson(configStr, PayPluginBeanList.class);
                if (pluginBeanList.getPayPlugin() == null || pluginBeanList.getPayPlugin().size() == 0) {
                    GPLog.i("pay_config.txt parse error.");
                } else {
                    for (PayPluginBeanList.PayPluginBean pluginBean : pluginBeanList.getPayPlugin()) {
                        // A repeated payName replaces the earlier entry, so only the last entry
                        // with that name is loaded.
                        payPluginBeanHashMap.put(pluginBean.getPayName(), pluginBean);
                    }
                    GPLog.i(PAY_PLUGIN_CONFIG + " parse: \n" + payPluginBeanHashMap.toString());
                }
            } catch (Exception e) {
                GPLog.e(PAY_PLUGIN_CONFIG + " parse exception.");
                e.printStackTrace();
            }
        } else {
            GPLog.e(PAY_PLUGIN_CONFIG + " parse is blank");
        }
    }

    /**
     * 实例化所有计费插件入口
     */
    public synchronized void loadAllPayPlugins() {
        // synchronized together with this flag means plugins are created and initialised at most
        // once, even with concurrent callers.
        if (hasLoaded) {
            return;
        }
        //根据注册列表依次实例化插件
        Set<String> keySet = payPluginBeanHashMap.keySet();
        for (String key : keySet) {
            loadPayPlugin(key);
        }
        GPLog.i("loadAllPayPlugins:" + payPluginHashMap.toString());
        // Set even when some plugins failed to load; they stay absent and are never retried.
        hasLoaded = true;
    }

    /**
     * 按名称实例化并初始化注册列表中的单个计费插件
     */
    private PayPlugin loadPayPlugin(String payPluginName) throws RuntimeException {
        PayPluginBeanList.PayPluginBean pluginBean = payPluginBeanHashMap.get(payPluginName);
        if (pluginBean == null) {
            GPLog.i("The pay plugin [" + payPluginName + "] does not exists in pay_config.txt");
            return null;
        }
        // A null result, from a bad class name or a failed reflection call, is skipped, so
        // payPluginHashMap never holds a null value.
        PayPlugin payPlugin = pluginBean.invokeGetInstance();
        if (payPlugin != null) {
            payPlugin.initPayPlugin(mContext);//初始化每个加载的插件实例
            payPluginHashMap.put(payPluginName, payPlugin);//加载好的插件实例存放在列表中
        }
        return payPlugin;
    }

    /**
     * 通过支付类型获取对应的支付插件
     */
    public PayPlugin getPayPlugin(String payPluginName) {
        // Before loading, even a registered name gives null; afterwards, null means the name is
        // not registered or its plugin failed to load.
        if (!hasLoaded) {
            GPLog.i("getPlugin: " + payPluginName + "Plugin not loaded yet");
            return null;
        }
        return payPluginHashMap.get(payPluginName);
    }

    /**
     * Plugins are called in HashMap order, which is not fixed, and an exception from one stops the
     * rest from getting the event.
     */
    public void onCreate(Context context, Bundle savedInstanceState) {
        Set<String> keys = payPluginHashMap.keySet();
        for (String key : keys) {
            PayPlugin payPlugin = payPluginHashMap.get(key);
            payPlugin.onCreate(context, savedInstanceState);
        }
    }

    public void onStart(Context context) {
        Set<String> keys = payPluginHashMap.keySet();
        for (String key : keys) {
            PayPlugin payPlugin = payPluginHashMap.get(key);
            payPlugin.onStart(context);
        }
    }

    public void onResume(Context context) {
        Set<String> keys = payPluginHashMap.keySet();
        for (String key : keys) {
            PayPlugin payPlugin = payPluginHashMap.get(key);
            payPlugin.onResume(context);
        }
    }

    public void onPause(Context context) {
        Set<String> keys = payPluginHashMap.keySet();
        for (String key : keys) {
            PayPlugin payPlugin = payPluginHashMap.get(key);
            payPlugin.onPause(context);
        }
    }

    public void onStop(Context context) {
        Set<String> keys = payPluginHashMap.keySet();
        for (String key : keys) {
            PayPlugin payPlugin = payPluginHashMap.get(key);
            payPlugin.onStop(context);
        }
    }

    public void onRestart(Context context) {
        Set<String> keys = payPluginHashMap.keySet();
        for (String key : keys) {
            PayPlugin payPlugin = payPluginHashMap.get(key);
            payPlugin.onRestart(context);
        }
    }

    public void onDestroy(Context context) {
        Set<String> keys = payPluginHashMap.keySet();
        for (String key : keys) {
            PayPlugin payPlugin = payPluginHashMap.get(key);
            payPlugin.onDestroy(context);
        }
    }

    public void onNewIntent(Context context, Intent intent) {
        Set<String> keys = payPluginHashMap.keySet();
        for (String key : keys) {
            PayPlugin payPlugin = payPluginHashMap.get(key);
            payPlugin.onNewIntent(context, intent);
        }
    }

    /**
     * Every plugin receives every result, so each must ignore request codes that are not its own.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
        Set<String> keys = payPluginHashMap.keySet();
        for (String key : keys) {
            PayPlugin payPlugin = payPluginHashMap.get(key);
            payPlugin.onActivityResult(context, requestCode, resultCode, intent);
        }
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        Set<String> keys = payPluginHashMap.keySet();
        for (String key : keys) {
            PayPlugin payPlugin = payPluginHashMap.get(key);
            payPlugin.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        }
    }
}
