package com.dradatro.gameplus.core.net;

import android.content.Context;
import android.os.Build;

import com.dradatro.gameplus.core.common.GPConstants;
import com.dradatro.gameplus.core.config.GPSdkVersion;
import com.dradatro.gameplus.core.utils.AppInfoUtils;
import com.dradatro.gameplus.core.utils.DeviceConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共请求头拦截器：first in the client's chain, it adds the SDK's common headers to every
 * request: appId, channelType, sdkVersion, os ("android"), osVersion (API level), deviceId,
 * appVersion, bundleId and language (e.g. "en-US").
 * A header the request already carries is left as it is. Authorization is not added here: the
 * calls that need it set it themselves, and login must go out without it.
 */
public class TOPHeaderInterceptor implements Interceptor {

    private final String deviceId;
    private final String appVersion;
    private final String bundleId;

    /**
     * Device and app values are read once here; appId and channelType are read per request,
     * because init may set them after the client is built.
     */
    public TOPHeaderInterceptor(Context context) {
        Context appContext = context != null ? context.getApplicationContext() : null;
        this.deviceId = AppInfoUtils.getAndroidId(appContext);
        this.appVersion = AppInfoUtils.getAppVersionName(appContext);
        this.bundleId = AppInfoUtils.getAppPackageName(appContext);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        addIfAbsent(request, builder, "appId", GPConstants.appId);
        addIfAbsent(request, builder, "channelType", GPConstants.channelId);
        addIfAbsent(request, builder, "sdkVersion", GPSdkVersion.SDK_VERSION);
        addIfAbsent(request, builder, "os", "android");
        addIfAbsent(request, builder, "osVersion", String.valueOf(Build.VERSION.SDK_INT));
        addIfAbsent(request, builder, "deviceId", deviceId);
        addIfAbsent(request, builder, "appVersion", appVersion);
        addIfAbsent(request, builder, "bundleId", bundleId);
        addIfAbsent(request, builder, "language", DeviceConfig.getLanguageAndCountry());
        return chain.proceed(builder.build());
    }

    /**
     * Null or empty values are skipped. OkHttp rejects header values outside printable ASCII, so
     * any other character is replaced by '?'.
     */
    private static void addIfAbsent(Request request, Request.Builder builder, String name, String value) {
        if (value == null || value.length() == 0 || request.header(name) != null) {
            return;
        }
        builder.header(name, asciiOnly(value));
    }

    private static String asciiOnly(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            sb.append(c >= 0x20 && c < 0x7f ? c : '?');
        }
        return sb.toString();
    }
}
