/*
 * Stand-in for the Google Play Billing library: receives the outcome of every purchase flow
 * (BillingClient.launchBillingFlow). The list is null when nothing was bought.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
