/*
 * Turns a Boolean signal into a stream of the client's in-app purchases, emitting each one and
 * then completing; the input value is ignored.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class PurchasesFunction(
  private val manager: BillingManager
) : Function<Boolean, ObservableSource<Purchase>> {
  override fun apply(t: Boolean): Observable<Purchase> {
    // The query runs when apply is called, not on subscription, and a null list yields an empty
    // stream.
    val purchases = manager.billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList ?:
      emptyList()
    return Observable.create<Purchase> { emitter ->
      purchases.forEach { emitter.onNext(it) }
      emitter.onComplete()
    }
  }
}
