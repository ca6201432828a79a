/*
 * Shows a vertical list of promotion cards built from app-wide state in App, and turns card
 * callbacks into navigation to other screens. onViewCreated builds the list and registers the
 * fragment as the billing listener, so a later onReady redraws every card. A pack click first asks
 * the generator manager for that pack's generator and logs an event. It then stores the pack as
 * App.generatorManager.currentPack, which the details screen reads. The other callbacks only
 * navigate.
 */
package com.ralrabex.view.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrabex.App
import com.ralrabex.R
import app.billing.BillingManager
import app.generator.adapter.GeneratorAdapter
import app.promotion.ChallengePromotion
import app.promotion.PackagePromotion
import app.promotion.PremiumPromotion
import app.promotion.Promotion
import app.promotion.RatePromotion
import kotlinx.android.synthetic.main.fragment_home.*
import timber.log.Timber

class HomeFragment : Fragment(), GeneratorAdapter.Listener, BillingManager.BillingListener {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the Fragment attaches the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onDestroyView() {
        // Nothing extra is released here; the billing listener set in onViewCreated stays
        // assigned.
        super.onDestroyView()
    }

    override fun onPackClick(generatorItem: PackagePromotion) {
        val tracker = App.tracker
        // The clicked item's generator must load
        App.generatorManager.getGenerator(generatorItem)
        // An empty Bundle is sent, so the event carries no details of which pack was clicked.
        tracker.logEvent(
                "generator_click",
                Bundle()
        )
        // The selection is set and shuffleHistory is cleared before navigate, so the details screen
        // opens with this item and an empty shuffleHistory.
        App.generatorManager.currentPack = generatorItem
        App.shuffleHistory.clear()
        findNavController().navigate(R.id.action_homeFragment_to_detailsFragment)
    }

    override fun onSurveyClick() {
        findNavController().navigate(R.id.action_homeFragment_to_surveyFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The order added here is the order shown: the challenge first, then packages, the survey,
        // want more, rate and premium, with the test card last.
        val items = ArrayList<Promotion>()
        items += ChallengePromotion()
        // Every palette is added in the manager's order, so packs sit between the challenge card
        // and the survey card.
        items += App.generatorManager.palettes
        items += RatePromotion(Promotion.PromotionType.SURVEY)
        items += RatePromotion(Promotion.PromotionType.SUGGESTION)
        // The no-argument RatePromotion is the plain rate card, unlike the typed survey,
        // suggestion and test cards around it.
        items += RatePromotion()
        items += PremiumPromotion()
        items += RatePromotion(Promotion.PromotionType.TEST)
        val generatorAdapter = GeneratorAdapter(items, this)
        // Only palettes with packages are counted: for example, 5 palettes of which 2 have
        // packages give 2.
        generatorAdapter.premiumPackCount = App.generatorManager.palettes.count { it.hasPackages() }

        val layoutManager = LinearLayoutManager(view.context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        home_recyclerview.layoutManager = layoutManager
        home_recyclerview.adapter = generatorAdapter
        // App.billing.listener is one property that PremiumFragment also assigns, so the fragment
        // that created its view last receives onReady.
        App.billing.listener = this
    }

    override fun onPremiumClick() {
        findNavController().navigate(R.id.action_homeFragment_to_premiumFragment)
    }

    override fun onReady() {
        try {
            // A full notifyDataSetChanged rebinds every card, so cards that depend on billing
            // state redraw; any exception is logged instead of crashing the callback.
            home_recyclerview.adapter?.notifyDataSetChanged()
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    override fun onChallengeDismiss() {
        // Dismissing the challenge card opens the challenge screen rather than only hiding the
        // card.
        findNavController().navigate(R.id.action_homeFragment_to_challengeFragment)
    }
}
