/*
 * Tests build the week code from the current US calendar week, padded to two digits, and compare
 * the screen with what App.challengeStore loads for that code. Locale changes are undone after
 * each test.
 */
package com.ralrabex

import app.challenge.model.Challenge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Locale

/** The weekly challenge: home card, challenge screen, and the rules beneath them. */
@RunWith(RobolectricTestRunner::class)
class ChallengeTest {
    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    @Test
    fun cardOpensThisWeeksChallengeAndIsThenSeen() {
        // Week 7 becomes "07", the two-digit form loadChallenge takes.
        val week = Calendar.getInstance(Locale.US).get(Calendar.WEEK_OF_YEAR).toString().padStart(2, '0')
        val activity = launch()
        val home = activity::homeTexts
        // A card that has not been opened shows the "new" tag; after a visit, its subtitle takes
        // that place.
        assertEquals(listOf("Weekly challenge #$week", "new"), home().take(2))

        activity.window.decorView.clickText("Weekly challenge #$week")
        val expected = App.challengeStore.loadChallenge(week).blockingGet().challenge!!
        val screen = activity.window.decorView.shownTexts()
        assertTrue(screen.toString(), screen.containsAll(listOf("Drawing Ideas", expected.header, expected.text)))

        activity.onBackPressed()
        idle()
        assertEquals(listOf("Weekly challenge #$week", "Share your drawing of this week's challenge"), home().take(2))
    }

    @Test
    fun languageFallsBackToEnglish() {
        // German is in both maps and Italian is not, so under Italian both fields fall back to the
        // English entry.
        val challenge = Challenge(mapOf("en" to "Owl", "de" to "Eule"), mapOf("en" to "Ink only", "de" to "Nur Tinte"))
        Locale.setDefault(Locale.GERMANY)
        assertEquals("Eule", challenge.header)
        assertEquals("Nur Tinte", challenge.text)
        Locale.setDefault(Locale.ITALY)
        assertEquals("Owl", challenge.header)
        assertEquals("Ink only", challenge.text)
    }

    @Test
    fun weekWithoutFileFails() {
        // Week "99" has no file and fails with this message, while "07" loads a header that is not
        // empty.
        val error = App.challengeStore.loadChallenge("99").test().errors().single()
        assertEquals("no challenge found for 99", error.message)
        assertFalse(App.challengeStore.loadChallenge("07").blockingGet().challenge!!.header.isNullOrEmpty())
    }
}
