/*
 * Reports the result of confirming a purchase with the server: the purchase with its parsed
 * response, or error results.
 */
package com.dradatro.gameplus.billing.listener;

import com.android.billingclient.api.Purchase;
import com.dradatro.gameplus.billing.bean.PaymentConfirmationData;
import com.dradatro.gameplus.core.bean.ErrorResults;

public interface PaymentConfirmationCallback {
    void onSuccess(Purchase purchase, PaymentConfirmationData paymentResponse);

    void onFailed(ErrorResults errorResults);
}
