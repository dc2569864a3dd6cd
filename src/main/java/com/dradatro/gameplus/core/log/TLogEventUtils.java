/*
 * Turns login and payment outcomes into client log JSON and hands it to TLogManager at info level.
 */
package com.dradatro.gameplus.core.log;

import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.error.GPCode;

public class TLogEventUtils {


    public static void saveLoginData(String api, String actionName, String platform, String traceId, long responseTime, boolean status, ErrorResults errorResults) {
        // A null errorResults means success, giving code GPCode.SUCCESS and an empty message.
        // Login records leave orderNo and productId empty.
        String json = TLogParamUtils.logData("login", api, actionName, platform, traceId, "", "", responseTime, status, errorResults != null ? errorResults.getCode() : GPCode.SUCCESS, errorResults != null ? errorResults.getMessage() : "", "");
        TLogManager.uploadLog("info", json);
    }

    public static void savePayData(String api, String actionName, String platform, String traceId, String orderNo, String productId, long responseTime, boolean status, ErrorResults errorResults){
        // Payment records carry the order number and product id, and ext is always empty.
        String json = TLogParamUtils.logData("pay", api, actionName, platform, traceId, orderNo, productId, responseTime, status, errorResults != null ? errorResults.getCode() : GPCode.SUCCESS, errorResults != null ? errorResults.getMessage() : "", "");
        TLogManager.uploadLog("info", json);

    }
}
