/*
 * Looks up product details as a Single. Each subscription opens a fresh billing connection. Once
 * setup reports OK, it runs the details query with the given params and emits the first result. A
 * failed query, an empty or null result list, or a lost service connection ends the Single with an
 * error.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class SkuDetailsQuery(val manager: BillingManager, private val params: SkuDetailsParams) : SingleOnSubscribe<SkuDetails> {
    override fun subscribe(emitter: SingleEmitter<SkuDetails>) {
        // The query can only run after setup finishes, so it is started from inside the setup
        // callback.
        manager.billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                when (result.responseCode) {
                    // The query uses the same client whose connection has just been set up.
                    BillingClient.BillingResponseCode.OK -> manager.billingClient.querySkuDetailsAsync(params, object : SkuDetailsResponseListener {
                        override fun onSkuDetailsResponse(result: BillingResult, skuDetailsList: List<SkuDetails?>?) {
                            if (result.responseCode == BillingClient.BillingResponseCode.OK
                                    && skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                                // Only the first entry is emitted. For example, if params name two
                                // SKUs and both return, the second one is dropped.
                                if (!emitter.isDisposed) emitter.onSuccess(skuDetailsList[0]!!)
                            } else {
                                // This covers both a non-OK response and an OK response with a
                                // null or empty list.
                                if (!emitter.isDisposed) emitter.onError(Exception("receiving SkuDetails failed"))
                            }
                        }
                    })
                }
            }

            override fun onBillingServiceDisconnected() {
                // A lost connection fails the Single if it has not already finished or been
                // disposed.
                if (!emitter.isDisposed) emitter.onError(Exception("onBillingServiceDisconnected"))
            }
        })
    }
}
