/*
 * Logs an error through Timber when the billing library reports that acknowledging a purchase
 * failed; success is ignored.
 */
package app.billing

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import timber.log.Timber

object AcknowledgeListener : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        // Any code other than OK is logged, including the library's debug message.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            Timber.e(Exception("Acknowledge failed ${result.responseCode} ${result.debugMessage}"))
        }
    }

}
