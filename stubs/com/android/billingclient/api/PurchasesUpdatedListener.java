package com.android.billingclient.api;

/** Part of the billing stand-in (see BillingClient). */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
