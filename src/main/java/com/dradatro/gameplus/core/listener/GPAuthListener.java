package com.dradatro.gameplus.core.listener;

import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.bean.GPAuthorizeData;
import com.dradatro.gameplus.core.enums.PlatformType;

/**
 * Receives the results of router actions. The action argument is one of the ACTION_ constants
 * below.
 */
public interface GPAuthListener {

    int ACTION_AUTHORIZE = 0;
    int ACTION_DELETE = 1;
    int ACTION_GET_PROFILE = 2;

    /**
     * Login Success Callback
     *
     * @param data        Platform Information
     * @param platformType Platform Type
     * @param action
     */
    void onSuccess(PlatformType platformType, int action, GPAuthorizeData data);

    /**
     * Login Failure Callback
     *
     * @param errorResults
     * @param platformType Platform Type
     * @param action
     */
    void onError(PlatformType platformType, int action, ErrorResults errorResults);

    /**
     * Login Cancellation Callback：The login is closed by swipe or cancel
     *
     * @param platformType Platform Type
     * @param action
     */
    void onCancel(PlatformType platformType, int action);

    /**
     * The router calls this only after its checks pass and before the handler call. A failed check
     * goes straight to onError.
     */
    void onStart(PlatformType platformType);

}
