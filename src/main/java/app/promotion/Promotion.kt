/*
 * Base of all promotions. Each subclass reports its kind through type. Because the class is
 * sealed, a when over its subclasses can be exhaustive without an else branch.
 */
package app.promotion

sealed class Promotion {
    /**
     * プロモーションのタイプを示す
     */
    abstract val type: PromotionType

    /**
     * プロモーションのタイプ
     */
    enum class PromotionType {
        /**
         * アプリのプロモーション
         */
        PACKAGE,
        /**
         * 提案
         */
        SUGGESTION,
        /**
         * プレミアム
         */
        PREMIUM,
        /**
         * 評価
         */
        RATE,
        /**
         * テスト
         */
        TEST,
        /**
         * 挑戦
         */
        CHALLENGE,
        /**
         * アンケート
         */
        SURVEY
    }
}
