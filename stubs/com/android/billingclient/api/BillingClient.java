/*
 * Unlike the Play billing library, this stub ignores the context and the SKU type, shows no
 * purchase screen and never calls onBillingServiceDisconnected.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play billing library's client, which no registry here serves. It keeps
 * purchases and SKU details in memory and answers unpaid: it holds nothing, and every billing flow
 * ends cancelled, unless a test's own call adds a purchase, SKU details, or a purchase for the
 * next flow to complete with. Listeners are answered at once, on the calling thread.
 */
public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final PurchasesUpdatedListener listener;
    private final List<Purchase> purchases = new ArrayList<>();
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private Purchase nextFlowPurchase;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests: an owned purchase. */
    public void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    /** For tests: details that querySkuDetailsAsync and launchBillingFlow can use. */
    public void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }

    /** For tests: the next billing flow for this purchase's SKU completes with it. */
    public void completeNextFlowWith(Purchase purchase) {
        nextFlowPurchase = purchase;
    }

    /**
     * Connects at once with OK here; the library's client binds to the Play service and can fail.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(connected ? new ArrayList<>(purchases) : null);
    }

    private Purchase find(String purchaseToken) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) return purchase;
        }
        return null;
    }

    private static BillingResult ownedResult(Purchase purchase) {
        return purchase != null
            ? new BillingResult(BillingResponseCode.OK, "")
            : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = find(params.getPurchaseToken());
        if (purchase != null) purchase.acknowledged = true;
        responseListener.onAcknowledgePurchaseResponse(ownedResult(purchase));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = find(params.getPurchaseToken());
        purchases.remove(purchase);
        responseListener.onConsumeResponse(ownedResult(purchase), params.getPurchaseToken());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (skuDetails.containsKey(sku)) found.add(skuDetails.get(sku));
        }
        responseListener.onSkuDetailsResponse(found.isEmpty()
            ? new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "no details for " + params.getSkusList())
            : new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /**
     * No purchase screen opens here. The listener is called at once: with the queued purchase only
     * when its SKU matches, and otherwise with USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase = nextFlowPurchase;
        BillingResult result;
        List<Purchase> updated = null;
        if (purchase != null && purchase.getSku().equals(params.getSkuDetails().getSku())) {
            nextFlowPurchase = null;
            purchases.add(purchase);
            updated = new ArrayList<>();
            updated.add(purchase);
            result = new BillingResult(BillingResponseCode.OK, "");
        } else {
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "unpaid");
        }
        listener.onPurchasesUpdated(result, updated);
        return result;
    }
}
