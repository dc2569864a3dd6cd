/*
 * Assembles client log records as JSON. appDeviceInfo caches app and device fields once from a
 * Context. logData builds a fresh object per record with process, API, outcome, identifiers,
 * timestamps and network type, and embeds the cached device object. GPConstants values are read at
 * each logData call, so the uid is whichever one is current at that moment.
 */
package com.dradatro.gameplus.core.log;

import android.content.Context;
import android.os.Build;

import com.dradatro.gameplus.core.GPInitManager;
import com.dradatro.gameplus.core.common.GPConstants;
import com.dradatro.gameplus.core.config.GPSdkVersion;
import com.dradatro.gameplus.core.utils.AppInfoUtils;
import com.dradatro.gameplus.core.utils.DeviceConfig;
import com.dradatro.gameplus.core.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TLogParamUtils {
    private static JSONObject appDeviceInfo;

    /**
     * Replaces the cache on each call, and a failing put leaves the remaining keys unset.
     */
    public static void appDeviceInfo(Context context) {
        appDeviceInfo = new JSONObject();
        try {
            appDeviceInfo.put("source", "android");
            appDeviceInfo.put("appName", AppInfoUtils.getAppName(context));
            appDeviceInfo.put("appVersion", AppInfoUtils.getAppVersionName(context));
            appDeviceInfo.put("sdkVersion", GPSdkVersion.SDK_VERSION);
            appDeviceInfo.put("model", Build.MODEL);
            // Holds the numeric API level, whereas the analytics base data uses the release
            // string.
            appDeviceInfo.put("osVersion", Build.VERSION.SDK_INT);
            appDeviceInfo.put("manufacturer", Build.MANUFACTURER);
            appDeviceInfo.put("simCountryIso", DeviceConfig.getCountryCode(context));
            appDeviceInfo.put("deviceId", AppInfoUtils.getAndroidId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * If any put throws, the fields set so far are still returned, since both exits serialise the
     * same object.
     */
    public static String logData(String process, String api, String actionName, String platform, String traceId, String orderNo, String productId, long responseTime, boolean status, int code, String message, String ext) {
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("type", "client");
            dataJson.put("process", process);
            dataJson.put("api", api);
            dataJson.put("actionName", actionName);
            dataJson.put("platform", platform);
            dataJson.put("traceId", traceId);
            dataJson.put("responseTime", responseTime);
            dataJson.put("status", status ? "success" : "failed");
            dataJson.put("orderNo", orderNo);
            dataJson.put("productId", productId);
            dataJson.put("code", code);
            dataJson.put("message", message);
            dataJson.put("appId", GPConstants.appId);
            dataJson.put("channel", GPConstants.channelId);
            dataJson.put("uid", GPConstants.uid);
            dataJson.put("saveTime", System.currentTimeMillis());
            dataJson.put("networkType", NetworkUtils.getNetworkType(GPInitManager.getInstance().getApplicationContext()));
            dataJson.put("ext", ext);
            // With org.json, putting a null value removes the key, so records built before
            // appDeviceInfo(Context) runs have no appDeviceInfo key.
            dataJson.put("appDeviceInfo", appDeviceInfo);
            return dataJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataJson.toString();
    }

}
