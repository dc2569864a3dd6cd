/*
 * Stand-in for the Google Play Billing library: the SKUs and the SKU type that
 * BillingClient.querySkuDetailsAsync is asked about.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds what querySkuDetailsAsync reads; build rejects nothing, so a missing type or empty list
 * reaches that call, which answers DEVELOPER_ERROR once connected.
 */
public final class SkuDetailsParams {

    private final List<String> skusList;
    private final String skuType;

    private SkuDetailsParams(List<String> skusList, String skuType) {
        this.skusList = skusList;
        this.skuType = skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** A copy taken at build time, never null. */
    List<String> getSkusList() {
        return skusList;
    }

    String getSkuType() {
        return skuType;
    }

    public static final class Builder {
        private List<String> skusList;
        private String skuType;

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            this.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            this.skuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            List<String> copy = skusList == null
                    ? Collections.<String>emptyList()
                    : Collections.unmodifiableList(new ArrayList<>(skusList));
            return new SkuDetailsParams(copy, skuType);
        }
    }
}
