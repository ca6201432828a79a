/*
 * Opens the private "challenge_likes" preferences store and takes the shared tracker from App when
 * constructed; no methods use either field yet.
 */
package app.challenge.loader

import android.content.Context
import android.content.SharedPreferences
import app.support.ChallengeAnalytics
import com.ralrabex.App

class ChallengeLikes constructor(context: Context) {
    private val likesPrefs: SharedPreferences = context.getSharedPreferences("challenge_likes",
            Context.MODE_PRIVATE)
    private val analytics: ChallengeAnalytics = App.tracker
}
