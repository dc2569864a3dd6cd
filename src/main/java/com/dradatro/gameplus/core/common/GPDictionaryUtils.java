/*
 * Maps an upper-case channel name to the string resource that labels it, and falls back to the
 * guest-login string for any name it does not know.
 */
package com.dradatro.gameplus.core.common;

import com.dradatro.gameplus.core.R;

import java.util.HashMap;

public class GPDictionaryUtils {

    /**
     * Filled once by the static block. Keys are exact upper-case names, so a lookup with "google"
     * misses and takes the fallback.
     */
    private static HashMap<String, Integer> dictionary = new HashMap<>();

    static {
        dictionary.put("GUEST", R.string.gp_str_guest_login);
        dictionary.put("FACEBOOK", R.string.gp_str_facebook);
        dictionary.put("GOOGLE", R.string.gp_str_google);
        dictionary.put("SNAPCHAT", R.string.gp_str_snapchat);
        dictionary.put("TWITTER", R.string.gp_str_twitter);
        dictionary.put("AMAZON", R.string.gp_str_amazon);
        dictionary.put("LINE", R.string.gp_str_line);
        dictionary.put("KAKAO", R.string.gp_str_kakao);
        dictionary.put("NAVER", R.string.gp_str_naver);
    }

    /**
     * Returns the guest-login resource for null input or an unmapped key. For example, "KAKAO"
     * gives gp_str_kakao and "KAKAO2" gives gp_str_guest_login.
     */
    public static int getStringId(String channelId) {
        if (channelId == null || dictionary == null) {
            return R.string.gp_str_guest_login;
        }

        Integer result = dictionary.get(channelId);
        if (result == null) {
            return R.string.gp_str_guest_login;
        }
        return result;
    }

}
