package com.android.billingclient.api;

import java.util.List;

/** Part of the billing stand-in (see BillingClient): the SKUs to look up. */
public class SkuDetailsParams {
    private final List<String> skusList;

    private SkuDetailsParams(List<String> skusList) {
        this.skusList = skusList;
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<String> skusList;

        /** The stand-in holds in-app SKUs only, so the type is not kept. */
        public Builder setType(String skuType) {
            return this;
        }

        public Builder setSkusList(List<String> skusList) {
            this.skusList = skusList;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skusList);
        }
    }
}
