/*
 * Reports challenge likes as analytics events; logEvent receives them but has an empty body.
 */
package app.support

import android.content.Context
import android.os.Bundle
import app.challenge.loader.ChallengeData

class ChallengeAnalytics(context: Context) {

    fun logChallengeLike(challenge: ChallengeData, like: Boolean) {
        val params = Bundle()
        // For challenge id 7, a like gives challenge_7 = 1 and an unlike gives 0.
        params.putInt("challenge_${challenge.id}", if (like) 1 else 0)
        logEvent("challenge_like", params)
    }

    fun logEvent(event: String, params: Bundle?) {
        // Events are not sent anywhere.
    }
}
