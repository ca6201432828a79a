/*
 * Reads a challenge from the app's bundled assets as JSON, parses it with Gson and delivers it
 * through an RxJava Single. Nothing runs until the Single is subscribed. A missing file, a failed
 * read or a bad parse ends the Single with an error instead of a value.
 */
package app.challenge.loader

import android.content.Context
import android.content.res.AssetManager
import app.challenge.model.Challenge
import com.google.gson.Gson
import io.reactivex.Single
import java.io.BufferedReader
import timber.log.Timber

/** loads challenges from the app's assets **/
class ChallengeLoader constructor(context: Context, challengesBase: String) {

    private val gson: Gson = Gson()

    private val assets: AssetManager = context.assets
    fun loadChallenge(challengeId: String): Single<ChallengeData> =
        Single.create<ChallengeData> { emitter ->
            val files = assets.list("challenges")

            // Picks the first file whose name starts with the id, so "w07" matches "w07_run.json".
            // Any exception thrown inside Single.create reaches the subscriber as onError.
            val challengeFilename =
                files?.firstOrNull({ filename -> filename.startsWith(challengeId) })
                    ?: throw Exception("no challenge found for $challengeId")

            var reader: BufferedReader? = null
            // A read failure is logged, then becomes null, which the elvis turns into the thrown
            // error.
            val text: String = try {
                reader = assets.open("challenges/$challengeFilename").bufferedReader()
                reader.readText()
            } catch (e: Exception) {
                Timber.e(Exception("couldn't read challenge for $challengeFilename"))
                null
            } finally {
                reader?.close()
            } ?: throw Exception("couldn't load challenge JSON $challengeFilename")

            val challenge: Challenge = gson.fromJson(text, Challenge::class.java)

            // Strips the ".json" extension, so "w07_run.json" becomes the name "w07_run".
            var challengeName = challengeFilename
            if (challengeName.endsWith(".json")) {
                challengeName = challengeName.substring(0, challengeName.length - ".json".length)
            }

            // Skips the emit when the subscriber has already disposed.
            if (!emitter.isDisposed) {
                emitter.onSuccess(ChallengeData(challenge, challengeId, challengeName))
            }

        }
}
