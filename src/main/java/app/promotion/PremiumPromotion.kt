/*
 * Promotion whose type defaults to PREMIUM but can be overridden when it is constructed.
 */
package app.promotion

import app.promotion.Promotion.PromotionType

class PremiumPromotion(override val type: PromotionType = PromotionType.PREMIUM) : Promotion()
