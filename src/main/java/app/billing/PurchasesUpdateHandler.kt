package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import app.billing.PurchasesUpdatedListener

class PurchasesUpdateHandler(val holder: BillingManager) : PurchasesUpdatedListener {
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when {
            // Only an OK result that carries a purchase list notifies the listener; a null
            // listener is skipped.
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null -> holder.listener?.onReady()
            // A cancellation or any other failure never reaches the listener; only the response
            // code is passed on.
            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> h.a.a.d.b("purchase canceled ${billingResult.responseCode}")
            else -> h.a.a.d.b("purchase error ${billingResult.responseCode}")
        }
    }
}
