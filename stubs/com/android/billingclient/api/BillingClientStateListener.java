/*
 * Stand-in for the Google Play Billing library: told when a connection started with
 * BillingClient.startConnection is set up, or when the connection is lost.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
