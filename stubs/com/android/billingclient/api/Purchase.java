/*
 * Stand-in for the Google Play Billing library: one purchase made through the stand-in's purchase
 * flow. A Purchase is an immutable snapshot; BillingClient keeps the owned purchases and hands out
 * fresh snapshots (e.g. acknowledged) from queryPurchases.
 */
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {

    private final String orderId;
    private final String purchaseToken;
    private final String sku;
    private final String skuType;
    private final int purchaseState;
    private final boolean acknowledged;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String orderId, String purchaseToken, String sku, String skuType, int purchaseState,
             boolean acknowledged, AccountIdentifiers accountIdentifiers) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.sku = sku;
        this.skuType = skuType;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.accountIdentifiers = accountIdentifiers;
    }

    /** The same purchase, acknowledged. */
    Purchase asAcknowledged() {
        return new Purchase(orderId, purchaseToken, sku, skuType, purchaseState, true, accountIdentifiers);
    }

    /** The SKU type (BillingClient.SkuType) of the product bought; used by queryPurchases. */
    String getSkuType() {
        return skuType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    /** One of {@link PurchaseState}. */
    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /** Null when the flow was launched with neither an account id nor a profile id. */
    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    @Override
    public String toString() {
        return "Purchase{orderId='" + orderId + "', sku='" + sku + "', type='" + skuType
                + "', state=" + purchaseState + ", acknowledged=" + acknowledged + "}";
    }

    /** States a purchase can be in. */
    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    /** The synchronous answer of BillingClient.queryPurchases. */
    public static final class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        /** The owned purchases of the asked type; null when the query failed. */
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
