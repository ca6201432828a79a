/*
 * Promotion whose type defaults to CHALLENGE but can be overridden when it is constructed.
 */
package app.promotion

import app.promotion.Promotion.PromotionType

class ChallengePromotion(override val type: PromotionType = PromotionType.CHALLENGE) : Promotion()
