/*
 * Keeps a registry with one CustomPlatform per login platform type, built once by the static
 * block. It also holds a replaceable list of enabled types, which GPChannelConfig.getAuth filters
 * against. Callers fetch an entry with getPlatformConfig and may set its public appId, appSecret
 * and redirectUrl fields directly.
 */
package com.dradatro.gameplus.core.config;

import com.dradatro.gameplus.core.enums.PlatformType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: Platform Config
 */
public class PlatformConfig {

    private static Map<PlatformType, Platform> configs = new HashMap<>();
    /**
     * Starts empty, so GPChannelConfig.getAuth returns nothing until setEnabledPlatform supplies
     * types.
     */
    private static List<PlatformType> enabledPlatform = new ArrayList<>();

    static {
        configs.put(PlatformType.GUEST, new CustomPlatform(PlatformType.GUEST));
        configs.put(PlatformType.FACEBOOK, new CustomPlatform(PlatformType.FACEBOOK));
        configs.put(PlatformType.GOOGLE, new CustomPlatform(PlatformType.GOOGLE));
        configs.put(PlatformType.SNAPCHAT, new CustomPlatform(PlatformType.SNAPCHAT));
        configs.put(PlatformType.TWITTER, new CustomPlatform(PlatformType.TWITTER));
        configs.put(PlatformType.AMAZON, new CustomPlatform(PlatformType.AMAZON));
        configs.put(PlatformType.LINE, new CustomPlatform(PlatformType.LINE));
        configs.put(PlatformType.KAKAO, new CustomPlatform(PlatformType.KAKAO));
        configs.put(PlatformType.NAVER, new CustomPlatform(PlatformType.NAVER));
    }

    /**
     * Returns the shared instance, so field changes made through it are seen by every caller. A
     * null key or an unregistered type gives null.
     */
    public static Platform getPlatformConfig(PlatformType key) {
        return configs.get(key);
    }

    public static List<PlatformType> getEnabledPlatform() {
        return enabledPlatform;
    }

    /**
     * Stores the caller's list by reference. It must not be null, because getAuth calls contains
     * on it without a check.
     */
    public static void setEnabledPlatform(List<PlatformType> enabledPlatform) {
        PlatformConfig.enabledPlatform = enabledPlatform;
    }

    public interface Platform {
        String getAppId();
        String getAppSecret();
        PlatformType getName();
        String getRedirectUrl();
        boolean isConfigured();
    }

    public static class CustomPlatform implements Platform {
        private PlatformType platformType;

        public CustomPlatform(PlatformType platformType){
            this.platformType = platformType;
        }

        @Override
        public PlatformType getName() {
            return platformType;
        }

        /**
         * Start null, and this class never assigns them. isConfigured returns true whatever their
         * values.
         */
        public String appId = null;
        public String appSecret = null;
        public String redirectUrl = null;

        @Override
        public String getAppId() {
            return appId;
        }

        @Override
        public String getAppSecret() {
            return appSecret;
        }

        @Override
        public String getRedirectUrl() {
            return redirectUrl;
        }

        @Override
        public boolean isConfigured() {
            return true;
        }

    }
}
