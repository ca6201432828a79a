/*
 * Covers three helpers on their own: the shuffler that hands out attribute values, the bounded
 * undo history, and the locale choice and per-locale cache in App.generatorManager. Each test
 * drives the object directly, with no screen involved.
 */
package com.ralrabex

import app.challenge.model.GeneratorAttribute
import app.promotion.BoundedHistory
import app.support.ValueShuffler
import android.util.SparseArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/** The rules the details and language jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun shufflerHandsOutDistinctValuesThenRefills() {
        // Attributes with four values, one value and none test the refill at each size; the empty
        // one must throw NoSuchElementException.
        val shuffler = ValueShuffler(listOf(
            GeneratorAttribute("four", mutableListOf("a", "b", "c", "d")),
            GeneratorAttribute("one", mutableListOf("x")),
            GeneratorAttribute("none", mutableListOf())))
        repeat(5) {
            // four distinct values a round: the refill comes when none is left
            assertEquals(4, List(4) { shuffler.nextValue(0) }.toSet().size)
        }
        // With a single value, every refill gives that same value.
        repeat(3) { assertEquals("x", shuffler.nextValue(1)) }
        assertEquals(NoSuchElementException::class.java, runCatching { shuffler.nextValue(2) }.exceptionOrNull()!!.javaClass)
    }

    @Test
    fun historyDropsTheOldestAndPublishesItsSize() {
        val history = BoundedHistory(2)
        // The leading 0 among the recorded sizes shows that the subject hands its current size to
        // a new subscriber.
        val sizes = history.sizeSubject.test()
        val entries = List(3) { i -> SparseArray<String>().apply { put(0, "v$i") } }
        entries.forEach { history.push(it) }
        // Capacity is 2, so the third push drops entries[0].
        assertEquals(listOf(entries[1], entries[2]), history.toList())
        history.pop()
        // 0 at the start, 1 and 2 from the first pushes, 2 again after the push that dropped an
        // entry, and 1 after pop.
        sizes.assertValues(0, 1, 2, 2, 1)
        // A capacity of 0 is refused.
        assertEquals(IllegalArgumentException::class.java, runCatching { BoundedHistory(0) }.exceptionOrNull()!!.javaClass)
    }

    @Test
    fun localeKeyAndPerLocaleCache() {
        val repo = App.generatorManager
        // The palette at index 6, which the checks below read as Dogs.
        val dogs = repo.palettes[6]
        val defaultLocale = Locale.getDefault()
        try {
            Locale.setDefault(Locale.FRANCE)
            // Any device locale other than German maps to en_US; Germany maps to de_DE.
            assertEquals("en_US", repo.getLocaleKey())
            Locale.setDefault(Locale.GERMANY)
            assertEquals("de_DE", repo.getLocaleKey())
            assertEquals("Hunde", repo.getGenerator(dogs).name)
        } finally {
            Locale.setDefault(defaultLocale)
        }
        // A stored PREF_LOCALE takes the place of the device locale.
        repo.prefs.edit().putString("PREF_LOCALE", "fr").commit()
        assertEquals(Locale.FRENCH, repo.findLocale())
        val french = repo.getGenerator(dogs)
        assertEquals("Chiens", french.name)
        // The second call gives the same object because generators are cached per locale;
        // switching to English gives a new object.
        assertSame(french, repo.getGenerator(dogs))
        repo.prefs.edit().putString("PREF_LOCALE", "en").commit()
        assertNotSame(french, repo.getGenerator(dogs))
        assertEquals("Dogs", repo.getGenerator(dogs).name)
    }
}
