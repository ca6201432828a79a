/*
 * Holds a challenge's header and text maps, keyed by language code, as parsed from JSON.
 */
package app.challenge.model

import java.util.Locale

data class Challenge(
    val headers: Map<String, String>,
    val texts: Map<String, String>) {
    /**
     * Gson can leave these non-null-typed maps null when the JSON lacks a key, so this check is
     * meaningful.
     */
    val isValid: Boolean
        /**
         * Gets whether Challenge is valid.
         */
        get() = headers != null && texts != null

    val header: String?
        /**
         * Gets challenge header for current device language, falling back to English.
         */
        get() {
            val deviceLanguage: String? = Locale.getDefault().language
            if (deviceLanguage == null) {
                headers["en"]
            }
            // Example: if the device language is "de" and headers holds only "en", this returns
            // the English entry.
            if (headers.containsKey(deviceLanguage)) {
                return headers[deviceLanguage]
            }
            return headers["en"]
        }

    /**
     * Resolves the device language the same way as header, falling back to the "en" entry.
     */
    val text: String?
        get() {
            val deviceLanguage: String? = Locale.getDefault().language
            if (deviceLanguage == null) {
                texts["en"]
            }
            if (texts.containsKey(deviceLanguage)) {
                return texts[deviceLanguage]
            }
            return texts["en"]
        }

}
