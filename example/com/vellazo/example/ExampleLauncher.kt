/*
 * Launches the example activity under Robolectric with native graphics, waits until the composed
 * screen shows a "VS" text, then copies the window's pixels into a bitmap and writes it out as a
 * PNG. The steps run in a fixed order: the activity is registered, the image loader is replaced,
 * the activity is launched, the UI is awaited, and only then is the copy requested and the main
 * looper drained so that the copy's callback runs.
 */
package com.vellazo.example

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.hasText
import android.content.ComponentName
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import coil.Coil
import coil.ImageLoader
import java.io.File
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the example host under Robolectric and writes target/screenshots/example.png.
 * Run with `mvn -B test -Dtest=ExampleLauncher`; left out of the default test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class ExampleLauncher {
    /**
     * An empty rule: it launches nothing itself and works on the activity that ActivityScenario
     * starts.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware")
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The example is no part of the library's manifest: register it with the package manager.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ExampleActivity::class.java))
        // Image loading runs on the immediate main dispatcher, so it stays on the main thread that
        // the test drives.
        Coil.setImageLoader(ImageLoader.Builder(app).dispatcher(Dispatchers.Main.immediate).build())
        lateinit var activity: ExampleActivity
        ActivityScenario.launch(ExampleActivity::class.java).onActivity { activity = it }
        // Waits up to 10 seconds for a node with the text VS, taken as the sign that the game rows
        // are on screen.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("VS")).fetchSemanticsNodes().isNotEmpty() }
        compose.waitForIdle()
        val window = activity.window
        val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        // -1 marks that the callback has not run; the assert fails unless it ran and reported
        // success.
        var result = -1
        PixelCopy.request(window, bitmap, { result = it }, Handler(Looper.getMainLooper()))
        // Runs the posted callback: its handler is on the main looper, which Robolectric only runs
        // when told to idle.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PixelCopy.SUCCESS, result)
        val out = File("target/screenshots/example.png")
        // Creates the screenshots folder if it is missing; the path is relative to the working
        // directory.
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
    }
}
