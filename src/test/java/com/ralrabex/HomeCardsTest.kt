/*
 * Tests tap home cards, then read the home list, the intent Robolectric recorded as started, or
 * the survey manager's preferences. Both link tests switch checkActivities on. After that,
 * Robolectric starts only intents that some activity resolves, so a missing mail or store app can
 * be simulated.
 */
package com.ralrabex

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The survey, "want more" and "support us" cards of the home list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class HomeCardsTest {
    /**
     * Listed in screen order; the indices checked below refer to this order.
     */
    private val choices = listOf("Calender", "Sharing", "Usage Sort", "Spotify Music", "Weekend challenge", "Manual Sort")

    @Test
    fun surveySelectsAtMostThreeAndSubmitRemovesTheCard() {
        val activity = launch()
        val home = activity::homeTexts
        // The survey card sits right before "Want more?", and the list ends with the test card.
        assertEquals(listOf("Survey", "Help us choose the next features", "Want more?"),
            home().dropWhile { it != "Survey" }.take(3))
        assertEquals(listOf("test", "consume purchases"), home().takeLast(2))

        activity.window.decorView.clickText("Survey")
        val screen = activity.window.decorView
        assertTrue(screen.shownTexts().containsAll(listOf("Survey", "Upcoming Features") + choices))
        val list = activity.findViewById<RecyclerView>(R.id.survey_recyclerview)
        val checked = { (0 until list.childCount).filter { list.getChildAt(it).findViewById<CheckBox>(R.id.survey_item_checkbox).isChecked } }
        // Four taps select only three: the fourth, "Spotify Music" at index 3, is refused by the
        // limit of three.
        choices.take(4).forEach { screen.clickText(it) }
        assertEquals(listOf(0, 1, 2), checked())
        // Unticking Sharing frees a slot, so Manual Sort at index 5 can then be selected.
        screen.clickText("Sharing")
        screen.clickText("Manual Sort")
        assertEquals(listOf(0, 2, 5), checked())

        screen.clickText("Submit")
        // Submitting stores a done flag under "01_feature" and drops the survey card from home.
        assertTrue(App.surveyManager.prefs.getBoolean("01_feature", false))
        assertFalse(home().contains("Survey"))
        assertTrue(home().contains("Want more?"))
    }

    @Test
    fun wantMoreWritesAWishMail() {
        val activity = launch()
        activity.window.decorView.clickText("Want more?")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        assertEquals("mailto:support@example.com", "${intent.data!!.scheme}:${intent.data!!.schemeSpecificPart}")
        // The subject travels as an intent extra, not inside the mailto address.
        assertEquals("My generator wish", intent.getStringExtra(Intent.EXTRA_SUBJECT))

        // no mail app: the tap starts nothing and the app stays open
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        activity.window.decorView.clickText("Want more?")
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun supportUsOpensTheStoreOrElseTheWebPage() {
        val activity = launch()
        activity.window.decorView.clickText("Support us")
        // The first choice is a market: link to this package.
        assertEquals(Uri.parse("market://details?id=com.ralrabex"), shadowOf(activity).nextStartedActivity.data)

        // no store app: only a browser answers
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ralrabex"))
        // Only the web page resolves, so the tap falls back to it.
        shadowOf(activity.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        activity.window.decorView.clickText("Support us")
        assertEquals(web.data, shadowOf(activity).nextStartedActivity.data)
    }
}
