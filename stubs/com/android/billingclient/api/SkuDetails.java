package com.android.billingclient.api;

/** Part of the billing stand-in (see BillingClient): a SKU and its price. */
public class SkuDetails {
    private final String sku;
    private final String price;

    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
