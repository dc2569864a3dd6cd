/*
 * Stand-in for the Google Play Billing library: receives the answer of BillingClient.consumeAsync
 * together with the purchase token that was asked for.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
