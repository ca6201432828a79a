/*
 * Sells the single "premium" product: it lists the packs that have packages, loads the product
 * price into the buy button, and starts the purchase flow when that button is tapped. Two Rx
 * subscriptions live in fields, so each can be disposed before it is replaced, and both are
 * disposed in onDestroyView. The fragment registers itself as App.billing.listener. When billing
 * reports ready, onReady closes the screen and shows a confirmation toast.
 */
package com.ralrabex.view.premium

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrabex.App
import com.ralrabex.R
import app.billing.BillingManager
import app.premium.GeneratorPackAdapter
import app.premium.UnitSupplier
import app.premium.UnlockErrorHandler
import app.promotion.PackagePromotion
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_premium.*
import timber.log.Timber

class PremiumFragment : Fragment(), BillingManager.BillingListener {

    /**
     * Holds the subscription of the latest purchase attempt; it is replaced on each tap.
     */
    private var purchaseDisposable: Disposable? = null
    private var priceDisposable: Disposable? = null
    /**
     * The same id goes to loadSkuDetails and launchBillingFlow, so the price shown belongs to the
     * product that is bought.
     */
    private val productType: String = "premium"

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_premium, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing ends delivery to the subscribers, so price or purchase results no longer reach
        // this fragment's views.
        purchaseDisposable?.dispose()
        priceDisposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val generatorPacks = ArrayList<PackagePromotion>()
        // This is the same filter HomeFragment uses for premiumPackCount, so both screens agree on
        // which packs count as premium.
        generatorPacks += App.generatorManager.palettes.filter { it.hasPackages() }
        val generatorAdapter = GeneratorPackAdapter(generatorPacks)
        val layoutManager = LinearLayoutManager(view.context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        premium_recyclerview.layoutManager = layoutManager
        premium_recyclerview.adapter = generatorAdapter
        App.billing.listener = this

        premium_purchase_price_text.setOnClickListener {
            try {
                // Disposing first means repeated taps keep at most one purchase subscription
                // alive.
                purchaseDisposable?.dispose()
                // UnlockErrorHandler(this) is the onError handler of subscribeBy; exceptions
                // thrown while launching, such as activity!! on a detached fragment, land in the
                // catch below.
                purchaseDisposable = App.billing.launchBillingFlow(activity!!, productType)
                        .subscribeBy(UnlockErrorHandler(this), UnitSupplier)
            } catch (ex: Exception) {
                Timber.e(ex)
                try {
                    // The toast has its own try, so a failure while showing it is logged and does
                    // not escape the click listener.
                    Toast.makeText(activity!!, R.string.unlock_failed, Toast.LENGTH_SHORT).show()
                } catch (throwable: Throwable) {
                    Timber.e(throwable)
                }
                Timber.e(ex)
            }
        }
        priceDisposable?.dispose()
        // Load errors go to ErrorLogger; the lambda receives the loaded details.
        priceDisposable = App.billing.loadSkuDetails(productType).subscribeBy(ErrorLogger, {
            val cntx = view.context
            val replaceText = cntx.resources.getText(R.string.premium_price_loaded)
            try {
                if (it.price != null) {
                    // The loaded text holds "#" where the price goes
                    premium_purchase_price_text.text = replaceText.replace(Regex("#"), it.price)
                } else {
                    // When the price is null, the fixed premium_price text is shown instead.
                    premium_purchase_price_text.setText(R.string.premium_price)
                }
            } catch (ex: Exception) {
                // The price is put into the message, so the log shows which value failed to
                // substitute.
                Timber.e(Exception("price replace failed ${it.price}", ex))
            }
        })
    }

    /**
     * ErrorLogger is a function object, so it can be passed directly as the onError argument of
     * subscribeBy.
     */
    object ErrorLogger : (Throwable) -> Unit {
        override fun invoke(ex: Throwable) {
            Timber.e(ex)
        }
    }

    override fun onReady() {
        try {
            // popBackStack returns to the previous screen before the toast; if either step throws,
            // the error is only logged.
            findNavController().popBackStack()
            Toast.makeText(context, R.string.generator_premium_done, Toast.LENGTH_SHORT).show()
        } catch (throwable: Throwable) {
            Timber.e(throwable)
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
