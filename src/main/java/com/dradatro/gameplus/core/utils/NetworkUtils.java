/*
 * Maps the device's active connection to a short label. getNetworkType gets ConnectivityManager
 * through the application context and reads the active NetworkInfo. It sorts that network by
 * transport type, and for a cellular link it passes the subtype to mobileGeneration to pick a
 * generation. Nothing is cached, so each call queries the system again.
 */
package com.dradatro.gameplus.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Names the current connection for log and event records.
 */
public class NetworkUtils {

    /**
     * Every value getNetworkType can return is one of these nine constants, whether from its own
     * branches or from mobileGeneration.
     */
    public static final String NETWORK_NONE = "NONE";
    public static final String NETWORK_WIFI = "WIFI";
    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_4G = "4G";
    public static final String NETWORK_5G = "5G";
    public static final String NETWORK_MOBILE = "MOBILE";
    public static final String NETWORK_ETHERNET = "ETHERNET";
    public static final String NETWORK_UNKNOWN = "UNKNOWN";

    /**
     * One of NONE, WIFI, ETHERNET, 2G, 3G, 4G, 5G, MOBILE (a cellular link of unknown generation)
     * or UNKNOWN (no context, no permission to read the state, or another link type).
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        // Without a context no system service can be fetched, so the answer is UNKNOWN; NONE is
        // kept for a readable state with no connected network.
        if (context == null) {
            return NETWORK_UNKNOWN;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return NETWORK_UNKNOWN;
            }
            // A missing active network, or one not yet connected, counts as NONE; this check runs
            // before the switch, so getType is never called on null.
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NETWORK_NONE;
            }
            // Only Wi-Fi, Ethernet and cellular are named; Bluetooth, VPN and any other transport
            // type fall through to UNKNOWN.
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return NETWORK_WIFI;
                case ConnectivityManager.TYPE_ETHERNET:
                    return NETWORK_ETHERNET;
                case ConnectivityManager.TYPE_MOBILE:
                    return mobileGeneration(info.getSubtype());
                default:
                    return NETWORK_UNKNOWN;
            }
        } catch (Exception e) {
            // A missing ACCESS_NETWORK_STATE permission ends here.
            e.printStackTrace();
        }
        return NETWORK_UNKNOWN;
    }

    /**
     * Groups TelephonyManager subtype codes by generation, e.g. NETWORK_TYPE_HSPAP gives 3G and
     * NETWORK_TYPE_NR gives 5G. A subtype not listed, including NETWORK_TYPE_UNKNOWN, gives
     * MOBILE, so a connected cellular link is never reported as UNKNOWN.
     */
    private static String mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            default:
                return NETWORK_MOBILE;
        }
    }
}
