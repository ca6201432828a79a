package com.ralrabex

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the app as a user does: the real App, then MainActivity on its home screen. */
fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

/** The texts shown in the home list. */
fun MainActivity.homeTexts() = findViewById<RecyclerView>(R.id.home_recyclerview).shownTexts()

/** The toolbar's title. */
fun MainActivity.title() = findViewById<TextView>(R.id.home_toolbar_title).text.toString()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The texts a person can see under this view: collapsed (height 0) and hidden views left out. */
fun View.shownTexts(): List<String> = when {
    visibility != View.VISIBLE || height == 0 -> emptyList()
    this is TextView -> listOf(text.toString()).filter { it.isNotEmpty() }
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).shownTexts() }
    else -> emptyList()
}

/** Clicks the shown view under this one whose text is [text], or the item that holds it. */
fun View.clickText(text: String) {
    var view: View = findShown(text) ?: throw AssertionError("'$text' not shown in ${shownTexts()}")
    while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
    view.performClick()
    idle()
}

private fun View.findShown(text: String): View? = when {
    visibility != View.VISIBLE || height == 0 -> null
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).findShown(text) }.firstOrNull()
    else -> null
}
