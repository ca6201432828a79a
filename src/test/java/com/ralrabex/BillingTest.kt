/*
 * Each test launches MainActivity with launch() and taps through it with clickText, while client
 * reaches the billing client held by App.billing. On that client a test first adds purchases, SKU
 * details or a purchase for the next flow, then taps. The checks read the toolbar title, the shown
 * texts, the latest toast or the client's purchase list.
 */
package com.ralrabex

import app.billing.BillingManager
import app.billing.PurchasesUpdateHandler
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.SkuDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Premium screen, purchases and the test card, against the billing stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class BillingTest {
    /**
     * A getter, not a stored value, so each read asks App.billing for its current client.
     */
    private val client get() = App.billing.billingClient
    private val premiumCard = "Premium: unlock 5 more generators"
    private val premiumPacks = listOf("Birds", "Human Poses", "Animal Fusion", "Backstory", "Horror")

    @Test
    fun premiumScreenListsPacksForSaleAndShowsLoadedPrice() {
        val activity = launch()
        activity.window.decorView.clickText(premiumCard)
        assertEquals("Unlock generators", activity.title())
        val screen = activity.window.decorView.shownTexts()
        // Packs are listed before any price is known: the button reads plain "Buy premium", and a
        // free pack such as "Every Day" is not among them.
        assertTrue(screen.toString(), screen.containsAll(premiumPacks + "Buy premium"))
        assertFalse(screen.contains("Every Day"))

        activity.onBackPressed()
        idle()
        // Details added after the first visit appear on the next one, which the price in the
        // button text shows.
        client.addSkuDetails(SkuDetails("premium", "2,99 €"))
        activity.window.decorView.clickText(premiumCard)
        activity.window.decorView.clickText("Buy premium for 2,99 €")
        // the default stand-in lets no purchase complete
        assertEquals("Unlock generators", activity.title())
    }

    @Test
    fun unpaidFlowShowsUnlockFailed() {
        val activity = launch()
        activity.window.decorView.clickText(premiumCard)
        // No SKU details are added here, so the button has no price, and the tap is expected to
        // end in the unlock-failed toast.
        activity.window.decorView.clickText("Buy premium")
        assertEquals(activity.getString(R.string.unlock_failed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun completedPurchaseReturnsHomeWithPremiumPacks() {
        val activity = launch()
        assertFalse(activity.homeTexts().contains("Birds"))
        client.addSkuDetails(SkuDetails("premium", "2,99 €"))
        // The queued purchase starts unacknowledged; the flow for the premium SKU adds it to the
        // client's list and reports it with OK.
        client.completeNextFlowWith(Purchase("premium", "token", PurchaseState.PURCHASED, false))
        activity.window.decorView.clickText(premiumCard)
        activity.window.decorView.clickText("Buy premium for 2,99 €")

        assertEquals(activity.getString(R.string.generator_premium_done), ShadowToast.getTextOfLatestToast())
        val home = activity.homeTexts()
        assertTrue(home.toString(), home.containsAll(premiumPacks))
        // Once premium is owned, the premium card leaves the home list.
        assertFalse(home.contains(premiumCard))
        // showing the owned packs acknowledged the purchase
        assertTrue(client.queryPurchases("inapp").purchasesList!!.single().isAcknowledged)
    }

    @Test
    fun testCardConsumesOwnedPurchases() {
        // Added before launch, so the home list is built with premium already owned.
        client.addPurchase(Purchase("premium", "token", PurchaseState.PURCHASED, true))
        val activity = launch()
        assertTrue(activity.homeTexts().containsAll(premiumPacks))
        assertFalse(activity.homeTexts().contains(premiumCard))

        // The card titled "test" consumes the owned purchase, after which the premium packs leave
        // the home list.
        activity.window.decorView.clickText("test")
        assertTrue(client.queryPurchases("inapp").purchasesList!!.isEmpty())
        assertFalse(activity.homeTexts().contains("Birds"))
    }

    @Test
    fun purchasesUpdateReachesListenerOnlyWhenOkWithPurchases() {
        // Counts onReady calls to see which of the four updates get through.
        var ready = 0
        App.billing.listener = object : BillingManager.BillingListener {
            override fun onReady() { ready++ }
        }
        val handler = PurchasesUpdateHandler(App.billing)
        val purchase = Purchase("premium", "token", PurchaseState.PURCHASED, false)
        // A cancel, an error that carries a purchase, and OK with a null list must each be
        // ignored; only OK with a list of purchases reaches the listener.
        handler.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, ""), null)
        handler.onPurchasesUpdated(BillingResult(BillingResponseCode.ERROR, ""), mutableListOf(purchase))
        handler.onPurchasesUpdated(BillingResult(BillingResponseCode.OK, ""), null)
        assertEquals(0, ready)
        handler.onPurchasesUpdated(BillingResult(BillingResponseCode.OK, ""), mutableListOf(purchase))
        assertEquals(1, ready)
    }

    @Test
    fun isPurchasedNeedsConnectionAndAPurchasedSku() {
        val billing = App.billing
        // One purchased and one pending purchase are added; isPurchased returns false before
        // connection, even for the owned one.
        client.addPurchase(Purchase("premium", "token", PurchaseState.PURCHASED, false))
        client.addPurchase(Purchase("horror", "pending", PurchaseState.PENDING, false))
        assertFalse("not connected", billing.isPurchased(listOf("premium")))

        // After observePurchased reports the owned SKU, the premium purchase is acknowledged, and
        // the later isPurchased calls fail only because of the SKU or the purchase state.
        assertTrue(billing.observePurchased(listOf("premium")).blockingGet())
        assertTrue(client.queryPurchases("inapp").purchasesList!!.first { it.sku == "premium" }.isAcknowledged)
        assertFalse("unowned", billing.isPurchased(listOf("birds")))
        // A PENDING purchase does not count as bought.
        assertFalse("pending", billing.isPurchased(listOf("horror")))
    }
}
