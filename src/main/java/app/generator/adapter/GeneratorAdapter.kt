/*
 * Shows a list of promotion cards and picks each card's layout and holder from the promotion's
 * type. getItemViewType returns the type's ordinal, and onCreateViewHolder maps that ordinal back
 * to a holder class. Only package cards are filled in onBindViewHolder; every other holder sets
 * its text, click handling and visibility once, in its own init block. Cards are hidden by setting
 * their layout height to 0 and shown with WRAP_CONTENT, often after a billing, challenge or
 * preference check has answered. Clicks are passed to the optional Listener, so they do nothing
 * when it is null.
 */
package app.generator.adapter

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.AppCompatTextView
import com.android.billingclient.api.Purchase
import com.ralrabex.App
import com.ralrabex.R
import com.ralrabex.view.customviews.TextViewRalewayMedium
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import app.palette.PaletteRepository
import app.billing.ConsumePurchases
import app.billing.PurchasesFunction
import app.promotion.PackagePromotion
import app.promotion.Promotion
import app.promotion.Promotion.PromotionType as Type
import app.challenge.loader.ChallengePrefs
import app.support.ChallengeAnalytics
import timber.log.Timber
import java.util.regex.Pattern

/**
 * Holds the promotions in the given order; the adapter itself never changes this list.
 */
class GeneratorAdapter(val items : List<Promotion>,
                       val listener : Listener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val analytics: ChallengeAnalytics
    private val generatorManager : PaletteRepository

    init {
        // Taken from the application object once, when the adapter is built, and shared by all
        // holders.
        analytics = App.tracker
        generatorManager = App.generatorManager
    }

    /**
     * Read only when a premium holder is created, so it must be set before that card is first laid
     * out; later changes do not reach a holder that already exists.
     */
    var premiumPackCount = 0
    override fun getItemCount() = items.size

    /**
     * The returned value must be one of the ordinals handled in onCreateViewHolder, or creating
     * the holder throws.
     */
    override fun getItemViewType(position: Int)  = items[position].type.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when(item.type) {
            Type.PACKAGE -> {
                holder as PackViewHolder
                // A PACKAGE item must be a PackagePromotion, or this cast throws
                // ClassCastException.
                val packagePromotion = item as PackagePromotion
                val generator = generatorManager.getGenerator(packagePromotion)
                holder.titleView.text = generator.name
                holder.iconView.setImageResource(packagePromotion.imageResId)
                // Needs at least three colors in the promotion; the third one tints the badge.
                holder.badgeView.setImageTintList(ColorStateList.valueOf(packagePromotion.colors[2]))
                // Packs that have packages start hidden, and the purchase check may show them
                // later; packs without packages are shown at once.
                if (packagePromotion.hasPackages())
                    holder.setViewHeight(packagePromotion,true)
                else holder.setViewHeight(packagePromotion,false)
                holder.itemView.setOnClickListener { listener?.onPackClick(packagePromotion) }
            }
            else -> {}
        }
    }

    /**
     * Several types share the item_generator_extra layout, and the holder class alone decides its
     * text and behaviour.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when(viewType) {
            Type.PACKAGE.ordinal -> {
                val view = inflater.inflate(R.layout.item_generator_pack, parent, false)
                PackViewHolder(view)
            }
            Type.PREMIUM.ordinal -> {
                val view = inflater.inflate(R.layout.item_generator_premium, parent, false)
                PremiumViewHolder(view, premiumPackCount)
            }
            Type.SUGGESTION.ordinal -> {
                val view = inflater.inflate(R.layout.item_generator_extra, parent, false)
                WantMoreViewHolder(view)
            }
            Type.RATE.ordinal -> {
                val view = inflater.inflate(R.layout.item_generator_extra, parent, false)
                SupportUsViewHolder(view)
            }
            Type.TEST.ordinal -> {
                val view = inflater.inflate(R.layout.item_generator_extra, parent, false)
                ConsumePurchasesViewHolder(view)
            }
            Type.SURVEY.ordinal -> {
                val view = inflater.inflate(R.layout.item_generator_extra, parent, false)
                SurveyViewHolder(view)
            }
            Type.CHALLENGE.ordinal -> {
                val view = inflater.inflate(R.layout.item_generator_challenge, parent, false)
                ChallengeViewHolder(view)
            }
            else -> throw Exception("invalid type")
        }
    }



    private inner class PackViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val titleView : TextView = itemView.findViewById(R.id.generator_item_text)
        val iconView : ImageView = itemView.findViewById(R.id.generator_item_image)
        val badgeView : ImageView = itemView.findViewById(R.id.generator_item_badge)
        var pendingSubscription : Disposable? = null

        /**
         * Disposes any earlier check first, so a recycled holder is not resized by a result that
         * belongs to the pack it showed before. A true result calls this again with expand false,
         * which disposes that finished subscription and sets WRAP_CONTENT.
         */
        fun setViewHeight(pack: PackagePromotion, expand : Boolean) {
            pendingSubscription?.dispose()
            if (expand) {
                // Stay collapsed until the purchase state reports true
                itemView.setViewHeight(0)
                pendingSubscription = App.billing.observePurchased(pack.packages).subscribeBy(onError = { e -> Timber.e(e) }, onSuccess = { collapse ->
                        if (collapse) setViewHeight(pack, false)
                    })
            }
            else {
                itemView.setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    /**
     * Base for the extra-info cards; it only looks up the four shared views, and each subclass
     * fills them in.
     */
    private open inner class ExtraInfoViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val titleView : TextView = itemView.findViewById(R.id.extra_info_text)
        val subtitleView : TextView = itemView.findViewById(R.id.extra_info_text_sub)
        val iconView : ImageView = itemView.findViewById(R.id.extra_info_image)
        val badgeView : ImageView = itemView.findViewById(R.id.extra_info_badge)
    }

    private inner class ChallengeViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        var challengePrefs: ChallengePrefs
        val title : CharSequence = itemView.resources.getText(R.string.weekly_challenge_title)
        var subscription : Disposable? = null
        init {
            val context = itemView.context
            // Tracks per challenge id whether the card is still new. A missing key reads as true.
            challengePrefs = ChallengePrefs(context)
            subscription?.dispose()
            // Kept hidden until the challenge for the current week has loaded; a load error keeps
            // it hidden.
            itemView.setViewHeight(0)

            subscription = App.challengeStore.loadChallenge(App.currentWeek.weekCode()).subscribeBy(onError = { e -> Timber.e(e,"challenge loaded failed ") ; itemView.setViewHeight(0) } , onSuccess = { challenge ->
                try {
                    // For example, a title text T and a challenge id of 7 give "T #7".
                    val newTitle =  "$title #${challenge.id}"
                    val titleView = itemView.findViewById<TextViewRalewayMedium>(R.id.generator_challenge_text)
                    titleView.text = newTitle


                    itemView.setOnClickListener {
                        // Stores false under the challenge id, so the new label and badge are
                        // hidden the next time this card is built.
                        challengePrefs.prefs.edit().putBoolean(challenge.id, false).apply()
                        listener?.onChallengeDismiss()
                    }
                    itemView.setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT)

                    // A challenge counts as new until its card has been clicked
                    val new = challengePrefs.prefs.getBoolean(challenge.id, true)
                    val newVisibility = if (new) View.VISIBLE else View.GONE
                    // Exactly one group is visible: the new label and badge, or the share hint.
                    val oldVisibility = if (new) View.GONE else View.VISIBLE

                    val newTv = itemView.findViewById<TextViewRalewayMedium>(R.id.generator_challenge_new_text)
                    newTv.visibility = newVisibility
                    val newIv = itemView.findViewById<AppCompatImageView>(R.id.generator_challenge_new_badge)
                    newIv.visibility = newVisibility
                    val hint = itemView.findViewById<TextViewRalewayMedium>(R.id.generator_challenge_share_hint)
                    hint.visibility = oldVisibility
                } catch (e : Exception) {
                    // Failures inside onSuccess are caught here, so they hide only this card and
                    // never reach onError.
                    Timber.e(Exception("challenge error " + challenge.challenge, e))
                    itemView.setViewHeight(0)
                }
            })
        }
    }


    private inner class PremiumViewHolder(itemView : View, premiumPackCount: Int) : RecyclerView.ViewHolder(itemView) {
        var subscription : Disposable? = null
        val infoText : AppCompatTextView = itemView.findViewById(R.id.generator_premium_subtext)
        init {
            subscription?.dispose()
            // Hidden until the purchase check answers; the card is shown only when "premium" is
            // reported as not purchased.
            itemView.setViewHeight(0)
            subscription = App.billing.observePurchased(listOf("premium")).subscribeBy(onError = { e -> Timber.e(e) }, onSuccess = { contains ->
                if (contains) itemView.setViewHeight(0) else itemView.setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            })
            itemView.setOnClickListener { listener?.onPremiumClick() }
            // Fill the "#" placeholder of the subtext with the given number
            val text = Pattern.compile("#").matcher(infoText.text).replaceAll(premiumPackCount.toString())
            infoText.text = text
        }
    }

    private inner class WantMoreViewHolder(itemView : View) : ExtraInfoViewHolder(itemView) {
        init {
            titleView.setText(R.string.want_more)
            subtitleView.setText(R.string.want_more_description_short)
            iconView.setImageResource(R.drawable.want_more)
            badgeView.setImageTintList(ColorStateList.valueOf(Color.parseColor("#f49b1a")))
            itemView.setOnClickListener {
                val context = it.context
                val mail = context.getString(R.string.support_mail)

                // A SENDTO intent with a mailto URI limits the choice to mail apps; the address is
                // also put in EXTRA_EMAIL.
                val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mail, null))
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mail))
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.wish_mail_title))

                try {
                    context.startActivity(intent)
                } catch (anfe: ActivityNotFoundException) {
                    Timber.e(anfe)
                }
                analytics.logEvent("wish_click", Bundle())
            }
        }
    }

    private inner class SurveyViewHolder(itemView : View) : ExtraInfoViewHolder(itemView) {
        init {
            titleView.setText(R.string.survey_card_title)
            subtitleView.setText(R.string.survey_card_subtitle)
            iconView.setImageResource(R.drawable.want_more)
            badgeView.setImageTintList(ColorStateList.valueOf(Color.parseColor("#f49b1a")))
            itemView.setOnClickListener { listener?.onSurveyClick()}

            val provider = App.surveyManager
            // Shown while the flag stored under the current survey id is false or missing; any
            // other value hides the card.
            if (!provider.prefs.getBoolean(provider.survey.id, false)) itemView.setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            else itemView.setViewHeight(0)
        }
    }

    private inner class SupportUsViewHolder(itemView : View) : ExtraInfoViewHolder(itemView) {
        init {
            titleView.setText(R.string.support_us)
            subtitleView.setText(R.string.support_us_description)
            iconView.setImageResource(R.drawable.support_us)
            badgeView.setImageTintList(ColorStateList.valueOf(Color.parseColor("#9a3939")))
            itemView.setOnClickListener {
                val context = it.context
                val appPackageName = context.packageName
                try {
                    // Tries the store app's market URI first. When no activity can handle it, the
                    // same details page is opened as a web URL.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: ActivityNotFoundException) {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                }
                analytics.logEvent("rating_click", Bundle())
            }
        }
    }

    private inner class ConsumePurchasesViewHolder(itemView : View) : ExtraInfoViewHolder(itemView) {
        init {
            titleView.setText("test")
            subtitleView.setText("consume purchases")
            iconView.setImageResource(R.drawable.support_us)
            badgeView.setImageTintList(ColorStateList.valueOf(Color.parseColor("#9a3939")))
            itemView.setOnClickListener {
                // Connects to billing and turns the purchases into a stream. Each purchase is then
                // consumed in its own inner Observable, and the results are merged into statuses.
                val statuses: Observable<Purchase> = App.billing.connectObservable.flatMapObservable(PurchasesFunction(App.billing))
                    .flatMap { Observable.create(ConsumePurchases(App.billing, listOf(it))) }
                // The Disposable is not kept. Each emitted purchase logs a line and rebinds the
                // whole list, so package and premium checks run again.
                statuses.subscribeBy(onError = { t -> Timber.e(t) }, onNext = {
                    Timber.d("purchases consumed")
                    try {
                        notifyDataSetChanged()
                    } catch (throwable: Throwable) {
                        Timber.e(throwable)
                    } })
            }
        }
    }

    /**
     * Implemented by the host screen. Each method matches one kind of card click, and
     * onChallengeDismiss runs after the challenge is marked as seen.
     */
    interface Listener {
        fun onPackClick(obj : PackagePromotion)
        fun onSurveyClick()
        fun onPremiumClick()
        fun onChallengeDismiss()
    }

    companion object {
        // Sets the view's layout height; 0 hides the item
        private fun View.setViewHeight(h : Int) {
            // Reassigning layoutParams makes the view lay out again with the new height. A missing
            // layoutParams raises an exception, which is logged and leaves the view as it was.
            try {
                val params = this.layoutParams
                params.height = h
                layoutParams = params
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }
}
