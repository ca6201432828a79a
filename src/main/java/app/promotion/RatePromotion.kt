/*
 * Promotion whose type defaults to RATE but can be overridden when it is constructed.
 */
package app.promotion

import app.promotion.Promotion.PromotionType

class RatePromotion(override val type: PromotionType = PromotionType.RATE) : Promotion()
