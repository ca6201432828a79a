/*
 * Wraps a Play Billing client in RxJava types to check, acknowledge and start in-app purchases.
 * The client is built once in init, and connectObservable starts its connection on first
 * subscription; cache lets later subscribers share that result. Purchase checks read the client's
 * purchase list synchronously, and observePurchased waits for the connection first when that list
 * is unavailable. A purchase flow connects, then loads SKU details, then opens the billing screen.
 */
package app.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber

class BillingManager(context: Context) {
  interface BillingListener { fun onReady() }
  var listener: BillingListener? = null
  val billingClient: BillingClient
  val connectObservable: Single<Boolean>

  init {
    val pl: PurchasesUpdatedListener = PurchasesUpdateHandler(this)
    billingClient = BillingClient.newBuilder(context)
      .setListener(pl)
      .build()
    // ConnectionObservable reads manager.billingClient when subscribed, so billingClient must
    // already be assigned above.
    connectObservable = Single.create(ConnectionObservable(this)).cache().retry()
  }

  // The purchases list is null while the client is not connected
  fun hasInAppPurchases(): Boolean {
    return billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList != null
  }

  /**
   * Returns true on the first SKU with a PURCHASED purchase, so pending ones don't count; with
   * ["a","b"], where "a" is pending and "b" is purchased, the result is true from "b".
   * Acknowledgement runs asynchronously, and the return does not wait for it.
   */
  fun isPurchased(skus: List<String>): Boolean {
    if (!hasInAppPurchases()) return false
    val purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList
    for (sku in skus) {
      val purchase = purchases?.find {
        it.sku == sku && it.purchaseState == Purchase.PurchaseState.PURCHASED
      }
      if (purchase != null) {
        if (!purchase.isAcknowledged) {
          billingClient.acknowledgePurchase(
            AcknowledgePurchaseParams.newBuilder()
              .setPurchaseToken(purchase.purchaseToken)
              .build(),
            AcknowledgeListener
          )
        }
        return true
      }
    }
    return false
  }

  fun observePurchased(skus: List<String>): Single<Boolean> {
    // Single.just evaluates isPurchased now, at call time, while the connected branch checks only
    // once the connection emits.
    return if (!hasInAppPurchases()) connectObservable.map { isPurchased(skus) }
    else Single.just(isPurchased(skus))
  }

  fun loadSkuDetails(sku: String): Single<SkuDetails> {
    return connectObservable.flatMap {
      val skuDetailsParams = SkuDetailsParams.newBuilder()
        .setType(BillingClient.SkuType.INAPP)
        .setSkusList(listOf(sku))
        .build()
      // Only the first returned detail is used, and a null or empty list becomes an error carrying
      // the debug message.
      Single.create<SkuDetails> { emitter ->
        billingClient.querySkuDetailsAsync(skuDetailsParams) { billingResult, skuDetailsList ->
          val details = skuDetailsList?.firstOrNull()
          if (details != null) {
            emitter.onSuccess(details)
          } else {
            emitter.onError(Throwable(billingResult.debugMessage))
          }
        }
      }
    }
  }

  fun launchBillingFlow(activity: Activity, sku: String): Completable {
    // Completes once the flow is launched, not when the purchase ends; results reach the
    // purchases-updated listener.
    return loadSkuDetails(sku).map { details: SkuDetails ->
      Timber.d("startPurchase")
      billingClient.launchBillingFlow(
        activity,
        BillingFlowParams.newBuilder()
          .setSkuDetails(details)
          .build()
      )
      Unit
    }.ignoreElement()
  }


}
