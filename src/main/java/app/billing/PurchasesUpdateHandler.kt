/*
 * Receives purchase updates from the billing client and tells the manager's listener when a
 * purchase succeeded; cancellations and errors are only logged.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import timber.log.Timber

class PurchasesUpdateHandler(val manager: BillingManager) : PurchasesUpdatedListener {
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when {
            // Needs both an OK code and a non-null list; if the manager's listener is null,
            // nothing is called.
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null -> manager.listener?.onReady()
            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> Timber.d("purchase canceled ${billingResult.responseCode}")
            else -> Timber.d("purchase error ${billingResult.responseCode}")
        }
    }
}
