package com.dradatro.gameplus.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.Locale;

/**
 * Facts about the host app and device that go into logs, events and request headers. Every getter
 * answers "" instead of null or an exception, so JSON and header code can use the value directly.
 */
public class AppInfoUtils {

    /**
     * The app's label as shown in the launcher.
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = info != null ? info.loadLabel(pm) : null;
            return label != null ? label.toString() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * versionName from the manifest, e.g. "1.0.2".
     */
    public static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info != null && info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppPackageName(Context context) {
        if (context == null) {
            return "";
        }
        String name = context.getPackageName();
        return name != null ? name : "";
    }

    /**
     * Settings.Secure.ANDROID_ID, which stays the same for this app on this device until a
     * factory reset.
     */
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The device's language code in lower case, e.g. "en" or "zh"; it names the error text file
     * downloaded as global/&lt;language&gt;.json. Falls back to "en" when the locale has none.
     */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (language == null || language.length() == 0) {
            return "en";
        }
        return language.toLowerCase(Locale.ROOT);
    }
}
