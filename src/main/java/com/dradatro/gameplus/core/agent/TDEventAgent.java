/*
 * Turns login and payment milestones into event records built by TDParamUtils.eventData and passes
 * each to TDataManager.uploadEventData under the "info" type, while stop forwards to
 * TDataManager.stop.
 */
package com.dradatro.gameplus.core.agent;

import com.dradatro.gameplus.core.log.TDParamUtils;
import com.dradatro.gameplus.core.log.TDataManager;

/**
 * 常规事件上报
 */

public class TDEventAgent {

    /**
     * 登录行为事件上报
     */
    public static void loginEvent() {
        // Login has no channel or SKU, so both of those slots are left blank.
        TDataManager.uploadEventData("info",
                TDParamUtils.eventData("#login", "", ""));
    }

    /**
     * 开始支付事件
     * @param channel 渠道
     * @param sku sku
     */
    public static void startPayEvent(String channel, String sku) {
        // Payment start and finish send the same channel and SKU pair, differing only in the event
        // name.
        TDataManager.uploadEventData("info",
                TDParamUtils.eventData("#start_pay", channel, sku));
    }

    /**
     * 充值成功事件上报
     * @param channel 渠道
     * @param sku sku
     */
    public static void finishPayEvent(String channel, String sku) {
        TDataManager.uploadEventData("info",
                TDParamUtils.eventData("#finish_pay", channel, sku));
    }

    /**
     * 停止事件上报
     */
    public static void stop() {
        TDataManager.stop();
    }
}
