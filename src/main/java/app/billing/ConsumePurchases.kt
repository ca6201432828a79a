/*
 * Consumes a list of purchases and exposes the results as an Observable that emits each purchase
 * whose consume succeeded. All consume requests start at once during subscription, and each
 * callback reports to the same emitter.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class ConsumePurchases(val manager: BillingManager, private val purchases: List<Purchase>) : ObservableOnSubscribe<Purchase> {
    override fun subscribe(emitter: ObservableEmitter<Purchase>) {
        purchases.forEach {
            // Each request gets its own listener that holds its Purchase, so the purchase can be
            // emitted without matching tokens.
            manager.billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(it.purchaseToken).build(), ConsumeListener(emitter, it))
        }
    }

    class ConsumeListener(private val emitter: ObservableEmitter<Purchase>, private val purchase: Purchase) : ConsumeResponseListener {
        override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
            when (billingResult.responseCode) {
                // Results are not emitted if the subscriber has disposed; the first failed consume
                // ends the stream with an error.
                BillingClient.BillingResponseCode.OK -> if (!emitter.isDisposed) emitter.onNext(purchase)
                else -> if (!emitter.isDisposed) emitter.onError(Exception("consume failed"))
            }
        }
    }
}
