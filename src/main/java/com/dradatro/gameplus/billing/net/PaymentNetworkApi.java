/*
 * Sends a completed purchase to the backend for acknowledgement and reports the outcome.
 * serverAcknowledge builds one POST request from the Purchase and the optional GPPayEntity, then
 * hands it to the networking library with a listener. The listener passes the parsed
 * PaymentConfirmationData or the network error to the caller's PaymentConfirmationCallback. Every
 * outcome also writes one pay-event record through TLogEventUtils, carrying a per-call trace id
 * and the elapsed time.
 */
package com.dradatro.gameplus.billing.net;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.dradatro.gameplus.billing.bean.PaymentConfirmationData;
import com.dradatro.gameplus.billing.listener.PaymentConfirmationCallback;
import com.dradatro.gameplus.billing.manage.BillingManager;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.common.GPConstants;
import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.error.ErrorUtils;
import com.dradatro.gameplus.core.error.GPCode;
import com.dradatro.gameplus.core.log.TLogEventUtils;
import com.dradatro.gameplus.core.room.GPPayEntity;
import com.zorro.networking.AndroidNetworking;
import com.zorro.networking.common.ANRequest;
import com.zorro.networking.error.ANError;
import com.zorro.networking.interfaces.OkHttpResponseAndParsedRequestListener;

import java.util.UUID;

import okhttp3.Response;

public class PaymentNetworkApi {
    private static PaymentNetworkApi api;

    /**
     * Creates the instance on first use; the second null check inside the class lock stops two
     * racing threads from each creating one.
     */
    public static PaymentNetworkApi getInstance() {
        if (api == null) {
            synchronized (PaymentNetworkApi.class) {
                if (api == null) {
                    api = new PaymentNetworkApi();
                }
            }
        }
        return api;
    }

    /**
     * purchase must be non-null, since its SKU, token and type are read unconditionally;
     * gpPayEntity and callback may be null. The method returns before the reply arrives, so the
     * result reaches the caller only through callback.
     */
    public void serverAcknowledge(final Purchase purchase, final GPPayEntity gpPayEntity, final PaymentConfirmationCallback callback) {
        AndroidNetworking.setDynamicTimeout(60_000, 60_000, 60_000);
        // A fresh UUID per call ties this request's traceId query parameter to the log record
        // written for the same call.
        final String traceId = UUID.randomUUID().toString();
        final long startTime = System.currentTimeMillis();
        final String token = gpPayEntity != null ? gpPayEntity.token : null;
        // The entity's token is used when present; a null entity, a null token or an empty token
        // all fall back to GPConstants.token. For example, a token of "" makes TextUtils.isEmpty
        // true, so the global token is sent instead.
        final ANRequest request = AndroidNetworking.post("https://api.example/payment/acknowledgeGoogleOrderItem")
                .addHeaders("Authorization", TextUtils.isEmpty(token) ? GPConstants.token : token)
                .addQueryParameter("appId", GPConstants.appId)
                .addQueryParameter("channelType", GPConstants.channelId)
                .addQueryParameter("traceId", traceId)
                .addQueryParameter("productId", purchase.getSku())
                .addQueryParameter("productToken", purchase.getPurchaseToken())
                .addQueryParameter("type", BillingManager.getSkuType(purchase))
                .build();
        final OkHttpResponseAndParsedRequestListener listener = new OkHttpResponseAndParsedRequestListener<PaymentConfirmationData>() {
            @Override
            public void onResponse(Response okHttpResponse, PaymentConfirmationData data) {
                // A reply that parsed but carries any code other than GPCode.SUCCESS counts as a
                // failure, and the error is built from the response data itself.
                if (data.code == GPCode.SUCCESS) {
                    if (callback != null) {
                        callback.onSuccess(purchase, data);
                    }
                    // Order and product ids fall back to empty strings when no entity was given,
                    // so the log record is still written.
                    TLogEventUtils.savePayData("serverAcknowledge", "verifyResult", GPConstants.channelId,
                            traceId, gpPayEntity != null ? gpPayEntity.orderId : "", gpPayEntity != null ? gpPayEntity.productId : "",
                            System.currentTimeMillis() - startTime, true, null);
                    GPLog.d("pay confirmation success");
                } else {
                    ErrorResults errorResults = ErrorUtils.getErrorResults(data);
                    if (callback != null) {
                        callback.onFailed(errorResults);
                    }
                    TLogEventUtils.savePayData("serverAcknowledge", "verifyResult", GPConstants.channelId,
                            traceId, gpPayEntity != null ? gpPayEntity.orderId : "", gpPayEntity != null ? gpPayEntity.productId : "",
                            System.currentTimeMillis() - startTime, false, errorResults);
                    GPLog.d("pay confirmation failed " + errorResults.getMessage());
                }
            }

            @Override
            public void onError(ANError anError) {
                // Failures that the networking library reports as an ANError arrive here instead
                // of in onResponse, and the caller sees them through the same onFailed path as a
                // non-success code.
                ErrorResults errorResults = ErrorUtils.getErrorResults(anError);
                if (callback != null) {
                    callback.onFailed(errorResults);
                }
                TLogEventUtils.savePayData("serverAcknowledge", "verifyResult", GPConstants.channelId,
                        traceId, gpPayEntity != null ? gpPayEntity.orderId : "", gpPayEntity != null ? gpPayEntity.productId : "",
                        System.currentTimeMillis() - startTime, false, errorResults);
                GPLog.d("pay confirmation failed " + errorResults.getMessage());
            }
        };
        request.getAsOkHttpResponseAndObject(PaymentConfirmationData.class, listener);
    }
}
