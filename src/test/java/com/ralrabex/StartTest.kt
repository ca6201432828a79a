/*
 * Launches the app on a 411 by 891 dp screen and checks the home list and the toolbar title. It
 * then draws the window with native graphics into a bitmap and saves it as a PNG for a person to
 * inspect.
 */
package com.ralrabex

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: App and MainActivity open the home list. Also writes target/home.png to look at. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartTest {
    @Test
    fun opensHomeListWithPackNamesFromRaw() {
        val activity = launch()
        val home = activity.findViewById<RecyclerView>(R.id.home_recyclerview)
        val texts = home.shownTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Every Day", "Fantasy Hero", "Animal")))
        assertEquals("Drawing Ideas", activity.title())

        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, so the image matches the configured
        // screen.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; if the target folder does not exist,
        // opening the stream throws.
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
