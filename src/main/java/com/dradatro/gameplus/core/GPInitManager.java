/*
 * Bootstraps the SDK once per process, held as a lazily created singleton. init keeps the
 * application context and loads the cached CDN configs. It then sets the trace id, app id and
 * channel id in GPConstants and runs the setup steps in a fixed order: database, HTTP client,
 * analytics, remote static and error config, local then server channel config, authorization and
 * payment plugins. Most steps catch and print their own exceptions, so one failing step does not
 * stop the later ones. The context, database and debug flag set here are read later through the
 * getters.
 */
package com.dradatro.gameplus.core;

import android.content.Context;

import com.dradatro.gameplus.core.authorize.GPAuthorizeApi;
import com.dradatro.gameplus.core.bean.ChannelConfigData;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.common.GPConstants;
import com.dradatro.gameplus.core.config.GPChannelConfig;
import com.dradatro.gameplus.core.config.GPStaticConfig;
import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.error.GPErrorCodeUtils;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.core.log.TDParamUtils;
import com.dradatro.gameplus.core.log.TDataManager;
import com.dradatro.gameplus.core.log.TLogParamUtils;
import com.dradatro.gameplus.core.net.CommonNetworkApi;
import com.dradatro.gameplus.core.net.GPChangeHostInterceptor;
import com.dradatro.gameplus.core.net.GPRetryInterceptor;
import com.dradatro.gameplus.core.net.TOPHeaderInterceptor;
import com.dradatro.gameplus.core.pay.PayPluginManager;
import com.dradatro.gameplus.core.room.GPDatabase;
import com.dradatro.gameplus.core.utils.GetAssetsJsonFileUtils;
import com.zorro.networking.AndroidNetworking;
import com.zorro.networking.interceptors.DynamicConnectTimeout;
import com.zorro.networking.interceptors.HttpLoggingInterceptor;

import java.util.UUID;

import okhttp3.OkHttpClient;

public class GPInitManager {
    private static final String TAG = "GPInitManager";

    private volatile static GPInitManager INSTANCE;

    /**
     * Holds the application context rather than the caller's context, so this singleton does not
     * keep an activity alive.
     */
    private Context mContext;

    private boolean debugLog = false;

    private boolean initSuccess = false;

    private GPDatabase database;

    /**
     * The default channel, kept when reading gp_channel.txt throws.
     */
    private String channelId = "GOOGLE";

    private String uuid;

    private GPInitManager() {
    }

    public static GPInitManager getInstance() {
        if (INSTANCE == null) {
            synchronized (GPInitManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GPInitManager();
                }
            }
        }
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return mContext;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * Loads the database lazily under the lock. If initDatabase caught an exception, database
     * stays null, this call returns null and the next call tries again.
     */
    public synchronized GPDatabase getDatabase() {
        if (database == null) {
            initDatabase();
        }
        return database;
    }

    /**
     * Applies the flag at once to GPLog and the HTTP logging level; any exception is printed and
     * ignored, and debugLog stays updated.
     */
    public void setDebugEnabled(boolean debugLog) {
        this.debugLog = debugLog;
        try {
            GPLog.setDebugLog(debugLog);
            if (debugLog) {
                AndroidNetworking.enableLogging(HttpLoggingInterceptor.Level.BODY);
            } else {
                AndroidNetworking.enableLogging(HttpLoggingInterceptor.Level.NONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDebugLog() {
        return debugLog;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * 初始化
     */
    public void init(Context application, String clientId, GPCallback<Boolean> callback) {
        // With a null application none of the setup runs, yet initSuccess is still set and the
        // callback still receives true.
        if (application != null) {
            this.mContext = application.getApplicationContext();
            // A new UUID per init becomes the global trace id that later log events read, such as
            // the failed-init record in the billing code.
            this.uuid = UUID.randomUUID().toString();
            GPConstants.traceId = uuid;
            GPStaticConfig.loadCdnConfig(mContext);
            GPErrorCodeUtils.loadCdnErrorConfig(mContext);
            //init client id
            GPConstants.appId = clientId;
            getChannel();
            // Assigned again here so that GPConstants holds the default "GOOGLE" even when
            // getChannel failed before its own assignment.
            GPConstants.channelId = channelId;
            //数据库
            initDatabase();
            //网络请求
            initNetworkConfig();
            //init 上报
            initAnalytics();
            //init static config
            initStaticConfig();
            //init error config
            initErrorConfig();
            //init 本地渠道
            loadLocalChannelConfig();
            //init 服务端渠道配置
            loadServerChannelConfig();
            //init Auth
            initAuth();
            //init Pay Plugin
            initPayPlugin();
        }
        initSuccess = true;
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    /**
     * 获取服务端的渠道配置
     */
    private void loadServerChannelConfig() {
        // On success the server result is saved through GPChannelConfig; on failure the local
        // channel config is loaded again.
        CommonNetworkApi.getInstance().getChannelConfig(new GPCallback<ChannelConfigData>() {
            @Override
            public void onSuccess(ChannelConfigData result) {
                GPChannelConfig.saveConfig(mContext, result);
            }

            @Override
            public void onFailed(ErrorResults errorResults) {
                loadLocalChannelConfig();
            }
        });
    }

    /**
     * 获取本地渠道配置
     */
    private void loadLocalChannelConfig() {
        try {
            GPChannelConfig.loadChangeConfig(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络初始化
     */
    private void initNetworkConfig() {
        try {
            // OkHttp runs application interceptors in the order they are added, so the header
            // interceptor sees each request first and the host-change interceptor sees it last.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .addInterceptor(new TOPHeaderInterceptor(mContext))
                    .addInterceptor(new DynamicConnectTimeout())
                    .addInterceptor(new GPRetryInterceptor())
                    .addInterceptor(new GPChangeHostInterceptor())
                    .build();
            AndroidNetworking.initialize(mContext, okHttpClient, false);
            // The log level is applied again from debugLog, so a setDebugEnabled call made before
            // init is not lost when the client is set up.
            if (isDebugLog()) {
                AndroidNetworking.enableLogging(HttpLoggingInterceptor.Level.BODY);
            } else {
                AndroidNetworking.enableLogging(HttpLoggingInterceptor.Level.NONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 静态配置配置
     */
    private void initStaticConfig() {
        // Passes the app's private files directory along with the context. Unlike the nearby steps
        // this one has no try/catch, so an exception here ends init before the remaining steps
        // run.
        CommonNetworkApi.getInstance().getSdkConfig(mContext, mContext.getApplicationContext().getFilesDir().getAbsolutePath());
    }

    /**
     * 错误码配置
     */
    private void initErrorConfig() {
        CommonNetworkApi.getInstance().getErrorConfig(mContext, mContext.getApplicationContext().getFilesDir().getAbsolutePath());
    }

    /**
     * 数据库初始化
     */
    private void initDatabase() {
        try {
            // A failure leaves database null and is only logged; getDatabase tries again later.
            database = GPDatabase.getInstance(mContext);
        } catch (Exception e) {
            GPLog.e("Database init Failed");
            e.printStackTrace();
        }
    }

    /**
     * TD & Log
     */
    private void initAnalytics() {
        try {
            //公共日志的部分实参
            TDParamUtils.baseEventData(mContext);
            TLogParamUtils.appDeviceInfo(mContext);
            //TD
            TDataManager.start();
        } catch (Exception e) {
            GPLog.e("RPCLog init Failed");
            e.printStackTrace();
        }
    }

    /**
     * Auth Manager init
     */
    private void initAuth() {
        try {
            GPAuthorizeApi.init(mContext);
            GPLog.i("--->>>init GPAuthorizeApi success.");
        } catch (Exception e) {
            GPLog.i("--->>>init GPAuthorizeApi Failed.");
            e.printStackTrace();
        }
    }

    /**
     * Pay Plugin init
     */
    private void initPayPlugin() {
        try {
            // A failure is logged at info level and ignored, so init still reports success without
            // payment plugins.
            PayPluginManager.init(mContext).loadAllPayPlugins();
            GPLog.i("--->>>init PayPluginManager success.");
        } catch (Exception e) {
            GPLog.i("--->>>init PayPluginManager Failed.");
            e.printStackTrace();
        }
    }

    /**
     * 获取当前的渠道的channel
     */
    private void getChannel() {
        try {
            // Reads the channel name from the gp_channel.txt asset; on any exception the field
            // keeps its previous value, which is "GOOGLE" on the first init.
            this.channelId = new GetAssetsJsonFileUtils().getAssetsFileToString(mContext, "gp_channel.txt");
            GPConstants.channelId = channelId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
