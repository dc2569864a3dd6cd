/*
 * A thin Google Play payment front end over BillingManager, used as a lazily created singleton.
 * initPayPlugin sets up the billing manager, pay registers the caller's callback with it and
 * starts the purchase, and release unregisters that callback. When no manager is available, pay
 * logs a failed init event and fails the callback at once.
 */
package com.dradatro.gameplus.billing.pay;

import android.app.Activity;
import android.content.Context;

import com.dradatro.gameplus.billing.manage.BillingManager;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.bean.GPPayParameters;
import com.dradatro.gameplus.core.bean.GPPaymentData;
import com.dradatro.gameplus.core.bean.GPRoleInfo;
import com.dradatro.gameplus.core.common.GPConstants;
import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.error.ErrorUtils;
import com.dradatro.gameplus.core.error.GPCode;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.core.log.TLogEventUtils;

public class GPGooglePay {
    private volatile static GPGooglePay INSTANCE;

    private GPGooglePay() {

    }

    /**
     * Double-checked locking on a volatile field, so a fully built instance is visible to every
     * thread.
     */
    public static GPGooglePay getInstance() {
        if (INSTANCE == null) {
            synchronized (GPGooglePay.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GPGooglePay();
                }
            }
        }
        return INSTANCE;
    }

    public void initPayPlugin(Context context) {
        BillingManager.initBillingManager(context);
    }

    /**
     * 谷歌拉起支付
     */
    public void pay(Activity activity, GPPayParameters parameters, GPRoleInfo roleInfo, GPCallback<GPPaymentData> callback) {
        // The callback is registered before the purchase starts. parameters must be non-null in
        // both branches, because its order number is read either way.
        if (BillingManager.getManager() != null) {
            BillingManager.getManager().registerPaymentCallback(callback);
            BillingManager.getManager().pay(activity, parameters.getOrderNo(), parameters);
        } else {
            // Elapsed time is logged as 0 because no request was made.
            TLogEventUtils.savePayData("GPGooglePay", "initPay", GPConstants.channelId, GPConstants.traceId,
                    parameters.getOrderNo(), parameters.getProductId(), 0L, false,
                    new ErrorResults(GPCode.PAYMENT_BILLING_ERROR, "billingManager is null"));
            if (callback != null) {
                callback.onFailed(ErrorUtils.getErrorResults(GPCode.PAYMENT_BILLING_ERROR));
            }
        }
    }

    public void release() {
        // Any exception from the manager is logged and swallowed, so teardown never throws to the
        // caller.
        try {
            if (BillingManager.getManager() != null) {
                BillingManager.getManager().unregisterPaymentCallback();
            }
        } catch (Exception e) {
            e.printStackTrace();
            GPLog.e(e.getMessage());
        }
    }
}
