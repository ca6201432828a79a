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
import e.a.o.b_2
import kotlinx.android.synthetic.main.fragment_premium.*

class PremiumFragment : Fragment(), BillingManager.BillingListener {

    private var purchaseDisposable: b_2? = null
    private var priceDisposable: b_2? = null
    // The same product type drives both the purchase flow and the price lookup.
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
        // Both fields are handled when the view goes, because their callbacks write to views in
        // this layout.
        purchaseDisposable?.e()
        priceDisposable?.e()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val generatorPacks = ArrayList<PackagePromotion>()
        // Only promotions with packages are listed, the same ones HomeFragment counts.
        generatorPacks += App.generatorManager.packagePromotions.filter { it.hasPackages() }
        val generatorAdapter = GeneratorPackAdapter(generatorPacks)
        val layoutManager = LinearLayoutManager(view.context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        premium_recyclerview.layoutManager = layoutManager
        premium_recyclerview.adapter = generatorAdapter
        App.billing.listener = this

        premium_purchase_price_text.setOnClickListener {
            try {
                // The old value is handled before the field is overwritten, so repeated taps keep
                // only the latest purchase.
                purchaseDisposable?.e()
                purchaseDisposable = e.a.t.a.d(App.billing.launchBillingFlow(activity!!, productType),
                        UnlockErrorHandler(this), UnitSupplier)
            } catch (ex: Exception) {
                h.a.a.d.a(ex)
                // The Toast has its own catch, so a failure while showing it still lets ex be
                // passed on.
                try {
                    Toast.makeText(activity!!, R.string.unlock_failed, Toast.LENGTH_SHORT).show()
                } catch (throwable: Throwable) {
                    e.a.s.a.b(throwable)
                }
                h.a.a.d.j(ex)
            }
        }
        priceDisposable?.e()
        // The button keeps its layout text until details arrive. A null price falls back to
        // R.string.premium_price.
        priceDisposable = e.a.t.a.e(App.billing.getSkuDetails(productType), ErrorLogger, {
            val cntx = view.context
            val replaceText = cntx.resources.getText(R.string.premium_price_loaded)
            try {
                if (it.price != null) {
                    // The loaded text holds "#" where the price goes
                    premium_purchase_price_text.text = replaceText.replace(Regex("#"), it.price)
                } else {
                    premium_purchase_price_text.setText(R.string.premium_price)
                }
            } catch (ex: Exception) {
                // The price goes into the message so a failed replace can be traced to its input.
                h.a.a.d.j(Exception("price replace failed ${it.price}", ex))
            }
        })
    }

    object ErrorLogger : (Throwable) -> Unit {
        override fun invoke(ex: Throwable) {
            h.a.a.d.j(ex)
        }
    }

    override fun onReady() {
        try {
            // A completed purchase leaves this screen and returns to the previous one.
            findNavController().popBackStack()
            Toast.makeText(context, R.string.generator_premium_done, Toast.LENGTH_SHORT).show()
        } catch (throwable: Throwable) {
            e.a.s.a.b(throwable)
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
