/*
 * Opens the private "challenge_new" preferences store and exposes it for callers to read and
 * write.
 */
package app.challenge.loader

import android.content.Context
import android.content.SharedPreferences

class ChallengePrefs constructor(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("challenge_new", Context.MODE_PRIVATE)
}
