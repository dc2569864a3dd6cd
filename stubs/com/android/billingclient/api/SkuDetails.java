/*
 * Stand-in for the Google Play Billing library: one product as the store lists it. There is no
 * store behind the stand-in, so the price is derived from the SKU itself: a USD price tier picked
 * by the SKU's hash, the same for the same SKU every time.
 */
package com.android.billingclient.api;

import java.util.Locale;

public final class SkuDetails {

    /** Price tiers in micros (1/1,000,000 of a currency unit): 0.99 ... 99.99. */
    private static final long[] PRICE_TIERS_MICROS = {
            990000L, 1990000L, 2990000L, 4990000L, 9990000L, 19990000L, 49990000L, 99990000L
    };
    private static final String CURRENCY_CODE = "USD";

    private final String sku;
    private final String type;
    private final long priceAmountMicros;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
        int tier = (sku.hashCode() & 0x7fffffff) % PRICE_TIERS_MICROS.length;
        this.priceAmountMicros = PRICE_TIERS_MICROS[tier];
    }

    String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    /** Formatted price, e.g. "$4.99". */
    public String getPrice() {
        return String.format(Locale.US, "$%.2f", priceAmountMicros / 1000000.0);
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return CURRENCY_CODE;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku='" + sku + "', type='" + type + "', price='" + getPrice() + "'}";
    }
}
