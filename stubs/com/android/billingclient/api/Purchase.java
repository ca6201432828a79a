package com.android.billingclient.api;

import java.util.List;

/** Part of the billing stand-in (see BillingClient): one purchase of a SKU. */
public class Purchase {
    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        /** Null while the client is not connected. */
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }

    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;
    boolean acknowledged;

    /**
     * Takes the fields directly, unlike the library's Purchase, which is built from purchase JSON
     * and a signature string.
     */
    public Purchase(String sku, String purchaseToken, int purchaseState, boolean acknowledged) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
