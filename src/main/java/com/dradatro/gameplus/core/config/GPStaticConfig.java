/*
 * Holds client start-up settings in static fields with built-in defaults: timeouts, a login retry
 * count, upload interval and batch sizes, and two server group lists. loadCdnConfig reads JSON on
 * a background queue from the saved file in app storage, or from a bundled asset when none is
 * saved. It parses the JSON with Gson, and setConfigData copies the values over the defaults. Each
 * applied config rebuilds payAlternateLines as the groupCloudAws entries followed by the
 * groupCloudAli entries.
 */
package com.dradatro.gameplus.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradatro.gameplus.core.bean.GPCdnConfig;
import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.queue.QueuedWork;
import com.dradatro.gameplus.core.utils.GetAssetsJsonFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 客户端初始化配置信息
 */
public class GPStaticConfig {

    /**
     * 项目静态配置文件 保存在本地的文件名称
     */
    public static final String STATIC_CONFIG = "gp_static_config.json";
    /**
     * 当项目静态配置文件本地无预加载时，加载应用自定义的默认资源文件
     */
    private static final String DEFAULT_STATIC_CONFIG = "gp_default_static_config.json";

    /**
     * Defaults in force until a config applies. Each timeout default is 5 * 1000 = 5000.
     */
    private static int initTimeout = 5 * 1000;
    private static int loginTimeout = 5 * 1000;
    private static int loginRetryCount = 2;
    private static int androidHeadConnectTimeout = 5 * 1000;
    private static int androidConnectTimeout = 5 * 1000;
    private static int uploadDataTime = 120;
    private static int uploadLogCount = 5;
    private static int uploadDataCount = 5;
    /**
     * Null until a config applies, so their getters may return null.
     */
    private static List<String> groupCloudAws;
    private static List<String> groupCloudAli;
    /**
     * Starts empty and is cleared and refilled in place, so a reference taken earlier sees later
     * reloads.
     */
    private static List<String> payAlternateLines = new ArrayList<>();

    public static int getInitTimeout() {
        return initTimeout;
    }

    public static int getLoginTimeout() {
        return loginTimeout;
    }

    public static int getLoginRetryCount() {
        return loginRetryCount;
    }

    public static int getAndroidHeadConnectTimeout() {
        return androidHeadConnectTimeout;
    }

    public static int getAndroidConnectTimeout() {
        return androidConnectTimeout;
    }

    public static int getUploadDataTime() {
        return uploadDataTime;
    }

    public static int getUploadLogCount() {
        return uploadLogCount;
    }

    public static int getUploadDataCount() {
        return uploadDataCount;
    }

    public static List<String> getGroupCloudAws() {
        return groupCloudAws;
    }

    public static List<String> getGroupCloudAli() {
        return groupCloudAli;
    }

    /**
     * Returns the live list, not a copy.
     */
    public static List<String> getPayAlternateLines() {
        return payAlternateLines;
    }

    public static void loadCdnConfig(final Context context) {
        // Runs on the queue's background thread. The fields keep their defaults until this work
        // finishes, and an empty config string leaves them untouched.
        QueuedWork.runSingleInBack(new Runnable() {
            @Override
            public void run() {
                // Resolves to the same file that openFileInput reads in loadConfig.
                String filePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + STATIC_CONFIG;
                String config = "";
                if (fileIsExists(filePath)) {
                    config = loadConfig(context);
                    GPLog.i("download saved cdn config " + STATIC_CONFIG);
                } else {
                    GetAssetsJsonFileUtils getAssetsJsonFileUtils = new GetAssetsJsonFileUtils();
                    config = getAssetsJsonFileUtils.getAssetsFileToString(context, DEFAULT_STATIC_CONFIG);
                    GPLog.i("default cdn config " + DEFAULT_STATIC_CONFIG);
                }

                if (!TextUtils.isEmpty(config)) {
                    try {
                        Gson gson = new Gson();
                        GPCdnConfig gpCdnConfig = gson.fromJson(config, GPCdnConfig.class);
                        // If parsing yields null or lacks a section, the resulting exception is
                        // caught and logged inside setConfigData.
                        setConfigData(gpCdnConfig);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Assigns fields one by one inside a single try, so a failure part way keeps the earlier
     * assignments. A null switch section changes nothing. A null pay_server_groups throws before
     * the list is cleared. A null groupCloudAws leaves payAlternateLines empty, and a null
     * groupCloudAli leaves it holding only the groupCloudAws entries.
     */
    private static void setConfigData(GPCdnConfig gpCdnConfig) {
        try {
            initTimeout = gpCdnConfig.getSwitchX().getInit_timeout();
            loginTimeout = gpCdnConfig.getSwitchX().getLogin_timeout();
            loginRetryCount = gpCdnConfig.getSwitchX().getLogin_retry_count();
            androidHeadConnectTimeout = gpCdnConfig.getSwitchX().getAndroid_head_connect_timeout();
            androidConnectTimeout = gpCdnConfig.getSwitchX().getAndroid_connect_timeout();
            uploadDataCount = gpCdnConfig.getSwitchX().getUpload_data_count();
            uploadLogCount = gpCdnConfig.getSwitchX().getUpload_log_count();
            uploadDataTime = gpCdnConfig.getSwitchX().getUpload_data_time();
            groupCloudAws = gpCdnConfig.getPay_server_groups().getGroup_cloud_aws();
            groupCloudAli = gpCdnConfig.getPay_server_groups().getGroup_cloud_ali();
            // Clearing first stops repeated loads from duplicating entries. For example, [a1, a2]
            // and [b1] give [a1, a2, b1].
            payAlternateLines.clear();
            payAlternateLines.addAll(groupCloudAws);
            payAlternateLines.addAll(groupCloudAli);
            GPLog.d("cdn config set success");
        } catch (Exception e) {
            e.printStackTrace();
            GPLog.e("cdn config set failed");
        }
    }

    /**
     * Joins lines with no separator, and returns partial or empty text on an I/O error.
     */
    private static String loadConfig(Context context) {
        StringBuilder result = new StringBuilder();
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(STATIC_CONFIG);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                result.append(line);
            }
            br.close();
            isr.close();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * True when anything exists at the path, and any exception counts as absent.
     */
    private static boolean fileIsExists(String filePath) {
        try {
            File f = new File(filePath);
            if (f.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

}
