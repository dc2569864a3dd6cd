/*
 * Builds analytics event JSON. baseEventData caches device and app fields once from a Context, and
 * eventData copies that cache and adds per-event fields: name, time, network type, time-zone
 * offset, product, price and account. baseEventData must run first; until then eventData reads a
 * null cache, the exception is caught, and it returns an empty JSON object string.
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

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TDParamUtils {
    private static JSONObject baseEventData;

    public static String eventData(String eventName,String productId,String price) {
        try {
            // Round-tripping through a string gives each event its own copy, so the per-event keys
            // do not reach the shared base object.
            JSONObject eventObject = new JSONObject(baseEventData.toString());
            eventObject.put("#event_name",eventName);
            eventObject.put("#event_time",System.currentTimeMillis());
            eventObject.put("#network_type", NetworkUtils.getNetworkType(GPInitManager.getInstance().getApplicationContext()));
            eventObject.put("#zone_offset",getTimezoneOffset());
            eventObject.put("#product_id",productId);
            eventObject.put("#price",price);
            eventObject.put("#account_id", GPConstants.uid);
            return eventObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject().toString();
    }

    /**
     * Replaces the cache on every call. If one put throws, the keys after it are skipped and the
     * partly filled object is kept.
     */
    public static void baseEventData(Context context) {
        baseEventData = new JSONObject();
        try {
            baseEventData.put("#distinct_id", AppInfoUtils.getAndroidId(context));
            baseEventData.put("#app_version", AppInfoUtils.getAppVersionName(context));
            baseEventData.put("#bundle_id", AppInfoUtils.getAppPackageName(context));
            baseEventData.put("#app_id", GPConstants.appId);
            baseEventData.put("#lib_version", GPSdkVersion.SDK_VERSION);
            baseEventData.put("#channel_type", GPConstants.channelId);
            baseEventData.put("#os_version", Build.VERSION.RELEASE);
            baseEventData.put("#manufacturer", Build.MANUFACTURER);
            baseEventData.put("#os", "Android");
            baseEventData.put("#device_id", AppInfoUtils.getAndroidId(context));
            baseEventData.put("#screen_height", DeviceConfig.getScreenHeight(context));
            baseEventData.put("#screen_width", DeviceConfig.getScreenWidth(context));
            baseEventData.put("#device_model", Build.MODEL);
            baseEventData.put("#carrier", DeviceConfig.getCarrier(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Divides milliseconds by 3,600,000 to get hours, including any daylight saving in effect now.
     * For example, a +5:30 zone gives 19,800,000 ms and 5.5.
     */
    private static double getTimezoneOffset() {
        TimeZone timezone = TimeZone.getDefault();
        int offsetInMillis = timezone.getOffset(new Date().getTime());
        return offsetInMillis / (1000d * 60d * 60d);
    }
}
