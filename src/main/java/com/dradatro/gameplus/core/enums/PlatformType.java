/*
 * Lists the supported login platforms; each constant stores its own name as its type string.
 * isExist tests whether a string names a constant, ignoring case.
 */
package com.dradatro.gameplus.core.enums;

import java.util.Locale;

public enum PlatformType  {
    GUEST("GUEST"), FACEBOOK("FACEBOOK"), GOOGLE("GOOGLE"), SNAPCHAT("SNAPCHAT"), TWITTER("TWITTER"), AMAZON("AMAZON"), LINE("LINE"), KAKAO("KAKAO"), NAVER("NAVER");

    private String type;

    PlatformType(String type){
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public static boolean isExist(String enumName) {
        try {
            // Locale.ROOT keeps the upper-casing independent of the device locale, e.g. "google"
            // matches GOOGLE. A null or unknown name throws and yields false.
            PlatformType.valueOf(enumName.toUpperCase(Locale.ROOT));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
