package com.dradatro.gameplus.core.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Screen, locale and SIM facts for event and log records. Getters answer "" (or 0 for sizes)
 * when the value cannot be read.
 */
public class DeviceConfig {

    /**
     * Language and country of the default locale joined by '-', e.g. "en-US"; just the language
     * when the locale has no country.
     */
    public static String getLanguageAndCountry() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (country == null || country.length() == 0) {
            return language;
        }
        return language + "-" + country;
    }

    /**
     * The SIM's ISO country code in upper case, e.g. "US". Without a SIM (or a readable one) the
     * default locale's country is used.
     */
    public static String getCountryCode(Context context) {
        String code = "";
        try {
            TelephonyManager tm = getTelephonyManager(context);
            if (tm != null) {
                code = tm.getSimCountryIso();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (code == null || code.length() == 0) {
            code = Locale.getDefault().getCountry();
        }
        return code != null ? code.toUpperCase(Locale.ROOT) : "";
    }

    /**
     * Screen height in pixels for the current orientation.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return metrics != null ? metrics.heightPixels : 0;
    }

    /**
     * Screen width in pixels for the current orientation.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return metrics != null ? metrics.widthPixels : 0;
    }

    /**
     * Name of the mobile network operator, e.g. "T-Mobile"; the SIM operator's name when the
     * device is not registered on a network; "" without a SIM.
     */
    public static String getCarrier(Context context) {
        try {
            TelephonyManager tm = getTelephonyManager(context);
            if (tm != null) {
                String name = tm.getNetworkOperatorName();
                if (name == null || name.length() == 0) {
                    name = tm.getSimOperatorName();
                }
                return name != null ? name : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        if (context == null) {
            return null;
        }
        return (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null || context.getResources() == null) {
            return null;
        }
        return context.getResources().getDisplayMetrics();
    }
}
