/*
 * Adapts the Google payment implementation to the PayPlugin contract by forwarding init, pay and
 * destroy to the shared GPGooglePay instance, which delegates to BillingManager.
 */
package com.dradatro.gameplus.billing.plugin;

import android.app.Activity;
import android.content.Context;

import com.dradatro.gameplus.billing.pay.GPGooglePay;
import com.dradatro.gameplus.core.bean.GPPayParameters;
import com.dradatro.gameplus.core.bean.GPPaymentData;
import com.dradatro.gameplus.core.bean.GPRoleInfo;
import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.core.pay.PayPlugin;

public class GPGooglePlugin extends PayPlugin {

    @Override
    protected void initPayPlugin(Context context) {
        // Logs the runtime class name, so a subclass reports its own name.
        GPLog.d(this.getClass().getSimpleName() + " has init");
        GPGooglePay.getInstance().initPayPlugin(context);
    }

    @Override
    public void pay(Activity activity, GPPayParameters payParameters, GPRoleInfo roleInfo, GPCallback<GPPaymentData> callback) {
        GPGooglePay.getInstance().pay(activity, payParameters, roleInfo, callback);
    }

    @Override
    public void onDestroy(Context application) {
        // The base class teardown runs first, then the payment callback is unregistered.
        super.onDestroy(application);
        GPGooglePay.getInstance().release();
    }
}
