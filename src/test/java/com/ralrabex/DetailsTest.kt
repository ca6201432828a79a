/*
 * Tests start from the Dogs card, read the attribute values from the children of the details list,
 * and check controls by their visibility. The tall screen qualifier leaves room for every row to
 * be laid out. Locale changes are undone after each test.
 */
package com.ralrabex

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

/** The details screen, the toolbar and the language settings, from a pack card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class DetailsTest {
    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    /**
     * Reads item_attribute_value from each laid-out child in list order, so index 0 is the first
     * attribute row.
     */
    private fun MainActivity.values() = findViewById<RecyclerView>(R.id.details_recyclerview).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_attribute_value).text.toString() }
    }
    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun attributesChangeOnTapAndShuffleAndUndoBringsThemBack() {
        val activity = launch()
        activity.window.decorView.clickText("Dogs")
        val screen = activity.window.decorView.shownTexts()
        assertTrue(screen.toString(), screen.containsAll(listOf("Dogs", "Breed", "Action", "Toy", "Shuffle")))
        val first = activity.values()
        assertEquals(3, first.size)
        assertFalse("nothing to undo yet", activity.shown(R.id.detail_back))

        // Tapping an attribute's label changes only that value and shows the undo control.
        activity.window.decorView.clickText("Breed")
        val tapped = activity.values()
        assertNotEquals(first[0], tapped[0])
        assertEquals(first.drop(1), tapped.drop(1))
        assertTrue(activity.shown(R.id.detail_back))

        // Shuffle must give every attribute a value that differs from its current one.
        activity.window.decorView.clickText("Shuffle")
        val shuffled = activity.values()
        shuffled.indices.forEach { assertNotEquals(tapped[it], shuffled[it]) }

        // Each undo goes back one step: first to the tapped state, then to the first one, after
        // which the back control hides again.
        activity.window.decorView.clickText("Undo")
        assertEquals(tapped, activity.values())
        activity.window.decorView.clickText("Undo")
        assertEquals(first, activity.values())
        assertFalse(activity.shown(R.id.detail_back))
    }

    @Test
    fun toolbarAndLanguageSwitchToGerman() {
        val activity = launch()
        // On the home list neither toolbar control shows; opening a pack shows both.
        assertFalse(activity.shown(R.id.home_toolbar_back))
        assertFalse(activity.shown(R.id.home_toolbar_language_settings))
        activity.window.decorView.clickText("Dogs")
        assertTrue(activity.shown(R.id.home_toolbar_back))
        assertTrue(activity.shown(R.id.home_toolbar_language_settings))

        activity.findViewById<View>(R.id.home_toolbar_language_settings).performClick()
        idle()
        // The settings screen hides its own language button.
        assertFalse(activity.shown(R.id.home_toolbar_language_settings))
        val list = activity.findViewById<RecyclerView>(R.id.settings_recyclerview)
        // Texts of the rows whose checkbox is ticked; a lambda, so each call reads the list
        // afresh.
        val checked = { (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<CheckBox>(R.id.language_item_checkbox).isChecked }.flatMap { it.shownTexts() } }
        assertEquals(listOf("English", "German", "French"), list.shownTexts())
        assertEquals(listOf("English"), checked())
        // Ticking German unticks English: only one language is checked at a time.
        list.clickText("German")
        assertEquals(listOf("German"), checked())

        activity.findViewById<View>(R.id.home_toolbar_back).performClick()
        idle()
        // Going back shows the details in German, then the home list in German.
        assertTrue(activity.window.decorView.shownTexts().containsAll(listOf("Hunde", "Rasse", "Spielzeug")))
        activity.findViewById<View>(R.id.home_toolbar_back).performClick()
        idle()
        assertTrue(activity.homeTexts().containsAll(listOf("Alltag", "Katzen")))
        assertFalse(activity.shown(R.id.home_toolbar_back))
    }

    @Test
    fun firstStartFollowsAGermanDeviceOnly() {
        Locale.setDefault(Locale.GERMANY)
        assertTrue(launch().homeTexts().contains("Hunde"))
        // A French device still starts in English, although French is offered in settings.
        Locale.setDefault(Locale.FRANCE)
        assertTrue(launch().homeTexts().contains("Dogs"))
    }
}
