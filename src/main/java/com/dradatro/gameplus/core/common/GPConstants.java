/*
 * Holds the service base addresses as constants, plus mutable static session values that start
 * null and are assigned at run time.
 */
package com.dradatro.gameplus.core.common;

public class GPConstants {

    public static final String BASE_URL = "https://service.vendor.example/";
    /**
     * (CDN)
     */
    public static final String CDN_BASE_URL = "https://static.vendor.example/";

    public static String publicKey = null;

    /**
     * Plain static fields shared by the whole process with no locking, so any code can read or
     * reassign them.
     */
    public static String channelId = null;
    public static String token = null;
    public static String uid = null;
    public static String appId = null;

    public static final String CS_BASE_URL = "https://helpdesk.vendor.example/";


    /**
     * 消息追踪ID
     */
    public static String traceId = null;


}
