/*
 * A promotion for a pack of apps: it holds the app package names, the pack image resource and
 * colour strings, and always reports the PACKAGE type.
 */
package app.promotion

import android.graphics.Color
import app.promotion.Promotion.PromotionType

class PackagePromotion(
        val rawResId: Int,
        /**
         * 描画されるアプリたち
         */
        var packages: List<String>,
        /**
         * パックの画像のdrawableリソースID
         */
        var imageResId: Int,
        /**
         * 色の文字列
         */
        var colorStrings: List<String>
) : Promotion() {
    override val type: PromotionType
        get() = PromotionType.PACKAGE

    /**
     * 表示できるPackageがあるか
     */
    fun hasPackages(): Boolean {
        return packages.isNotEmpty()
    }

    val colors: IntArray
        get() = colorStrings.map {
            // Recomputed on every access; for example, a list of two colour strings gives two
            // ints. A malformed string makes parseColor throw IllegalArgumentException.
            Color.parseColor(it)
        }.toIntArray()



}
