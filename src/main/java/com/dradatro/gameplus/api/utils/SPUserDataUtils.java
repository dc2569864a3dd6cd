/*
 * Stores session data in two SharedPreferences files through SPUtils: game_plus_data holds the
 * logged-in user, and game_plus_guest holds the guest uuid and first-login flag. Because these are
 * separate files, clearing user data leaves guest data in place. Getters cast SPUtils.get results,
 * so each key must be written with the type its getter expects.
 */
package com.dradatro.gameplus.api.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradatro.gameplus.api.bean.GPUserInfo;
import com.dradatro.gameplus.core.common.GPConstants;
import com.dradatro.gameplus.core.utils.SPUtils;

public class SPUserDataUtils {

    public static void saveUserInfoToSP(Context context, GPUserInfo userInfo) {
        // Also updates the in-memory token; a null user still sets logged to true but stores empty
        // strings.
        GPConstants.token = userInfo != null ? userInfo.getToken() : "";

        SharedPreferences.Editor editor = SPUtils.getSPEdit(context, "game_plus_data");
        editor.putBoolean("logged", true);
        editor.putString("app_user_id", userInfo != null ? userInfo.getId() : "");
        editor.putString("userName", userInfo != null ? userInfo.getName() : "");
        editor.putString("token", userInfo != null ? userInfo.getToken() : "");
        editor.apply();
    }

    /**
     * Leaves logged and token untouched and writes isGuest as true when the user is null.
     */
    public static void updateUserInfoToSP(Context context, GPUserInfo userInfo) {
        SharedPreferences.Editor editor = SPUtils.getSPEdit(context, "game_plus_data");
        editor.putString("app_user_id", userInfo != null ? userInfo.getId() : "");
        editor.putString("userName", userInfo != null ? userInfo.getName() : "");
        editor.putBoolean("isGuest", userInfo == null || userInfo.isGuest());
        editor.apply();
    }

    public static boolean isLogin(Context context) {
        return (Boolean) SPUtils.get(context, "game_plus_data", "logged", false);
    }

    public static boolean isGuest(Context context) {
        // Unset means guest, so a fresh install reads true.
        return (Boolean) SPUtils.get(context, "game_plus_data", "isGuest", true);
    }

    public static String getAppUserId(Context context) {
        return (String) SPUtils.get(context, "game_plus_data", "app_user_id", "");
    }

    public static String getUserName(Context context) {
        return (String) SPUtils.get(context, "game_plus_data", "userName", "");
    }

    public static String getToken(Context context) {
        return (String) SPUtils.get(context, "game_plus_data", "token", "");
    }

    /**
     * Resets both in-memory identifiers and only the game_plus_data file.
     */
    public static void clearSpUserData(Context context) {
        GPConstants.uid = "";
        GPConstants.token = "";
        SPUtils.clear(context, "game_plus_data", false);
    }

    public static String getGuestUuid(Context context) {
        return (String) SPUtils.get(context, "game_plus_guest", "uuid", "");
    }

    public static void setGuestUuid(Context context, String uuid) {
        SPUtils.put(context, "game_plus_guest", "uuid", uuid, false);
    }

    public static boolean isFirstLogin(Context context) {
        // Defaults to true until setFirstLogin writes false.
        return (Boolean) SPUtils.get(context, "game_plus_guest", "is_first_login", true);
    }

    public static void setFirstLogin(Context context, boolean isFirstLogin) {
        SPUtils.put(context, "game_plus_guest", "is_first_login", isFirstLogin, false);
    }

    public static void clearSpGuestData(Context context) {
        SPUtils.clear(context, "game_plus_guest", false);
    }
}
