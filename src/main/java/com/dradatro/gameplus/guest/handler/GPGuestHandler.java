/*
 * Signs in as a guest without any remote platform. authorize reads the guest id through
 * SPUserDataUtils, or makes a random UUID and stores it on first use, then reports it.
 * getPlatformInfo reads the same stored id but never creates one, so it fails with UNAUTHORIZED
 * until authorize has run on the device. Every listener call is made directly on the calling
 * thread.
 */
package com.dradatro.gameplus.guest.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dradatro.gameplus.api.utils.SPUserDataUtils;
import com.dradatro.gameplus.core.GPInitManager;
import com.dradatro.gameplus.core.bean.GPAuthorizeData;
import com.dradatro.gameplus.core.config.PlatformConfig;
import com.dradatro.gameplus.core.enums.AuthType;
import com.dradatro.gameplus.core.enums.PlatformType;
import com.dradatro.gameplus.core.error.ErrorUtils;
import com.dradatro.gameplus.core.error.GPCode;
import com.dradatro.gameplus.core.handler.GPSSOHandler;
import com.dradatro.gameplus.core.listener.GPAuthListener;

import java.util.UUID;

/**
 * Guest handler: the account is this device's guest id, made once and kept in the guest store.
 * Action codes match the other handlers: 0 for authorize, 1 for deleteAuth, 2 for getPlatformInfo.
 */
public class GPGuestHandler extends GPSSOHandler {

    /**
     * Set in onCreate from the platform config and passed as the first argument of every listener
     * call; it is null if a method runs before onCreate.
     */
    private PlatformType platformType;

    @Override
    public void onCreate(Context context, PlatformConfig.Platform platform) {
        super.onCreate(context, platform);
        platformType = platform.getName();
    }

    @Override
    public void authorize(GPAuthListener listener) {
        Context context = GPInitManager.getInstance().getApplicationContext();
        String uuid = SPUserDataUtils.getGuestUuid(context);
        // Only an empty stored id leads to a new UUID, so repeated authorize calls report the same
        // id.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPUserDataUtils.setGuestUuid(context, uuid);
        }
        if (listener != null) {
            listener.onSuccess(platformType, GPAuthListener.ACTION_AUTHORIZE, parseAuthData(uuid));
        }
    }

    @Override
    public void deleteAuth(GPAuthListener listener) {
        // The guest id stays, so the same device keeps the same guest account.
        if (listener != null) {
            listener.onSuccess(platformType, GPAuthListener.ACTION_DELETE, null);
        }
    }

    @Override
    public void getPlatformInfo(GPAuthListener listener) {
        String uuid = SPUserDataUtils.getGuestUuid(GPInitManager.getInstance().getApplicationContext());
        if (listener != null) {
            if (!TextUtils.isEmpty(uuid)) {
                listener.onSuccess(platformType, GPAuthListener.ACTION_GET_PROFILE, parseAuthData(uuid));
            } else {
                listener.onError(platformType, GPAuthListener.ACTION_GET_PROFILE, ErrorUtils.getErrorResults(GPCode.UNAUTHORIZED));
            }
        }
    }

    /**
     * Guest login starts no Activity, so there is no result to handle here and nothing for release
     * to free.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isInstall() {
        // Guest login needs no other app installed, so this answers true in every case.
        return true;
    }

    /**
     * The one UUID serves as both token and user id, in data tagged AuthType.ACCESS_TOKEN.
     */
    private GPAuthorizeData parseAuthData(String uuid) {
        GPAuthorizeData authData = new GPAuthorizeData(AuthType.ACCESS_TOKEN);
        authData.setToken(uuid);
        authData.setUserId(uuid);
        return authData;
    }
}
