/*
 * Builds a PackagePromotion from a raw resource, an image resource, colour strings and any number
 * of SKUs.
 */
package app.challenge.model

import android.content.Context
import app.promotion.PackagePromotion

class ChallengeFactory constructor(val context: Context) {
    fun create(rawResId: Int,
               imageResId: Int,
               colors: List<String>,
               vararg skus: String): PackagePromotion {

        // Zero SKUs give an empty list and one gives a single-item list; more are copied into an
        // ArrayList.
        val props: List<String> = when (skus.size){
            0 -> emptyList()
            1 -> listOf(skus[0])
            else -> ArrayList(skus.asList())
        }

        return PackagePromotion(rawResId, props, imageResId, ArrayList(colors))
    }
}
