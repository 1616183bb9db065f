package com.daltalor.collabmate

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.daltalor.collabmate.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a phone does, with the stand-in Instagram server running, and saves a
 * screenshot of the login screen; with -Dstart.username and -Dstart.password it logs in too and
 * saves one of the main screen. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp : AppHost() {

    @Test
    fun start() {
        val activity = launch()
        settle()
        screenshot(activity, "login")
        val username = System.getProperty("start.username") ?: return
        typeLogin(loginFragment(activity), username, System.getProperty("start.password", ""))
        val main = next<MainActivity>()
        settle()
        screenshot(main, "main")
    }

    /**
     * Lets the app load what it shows for a few seconds.
     */
    private fun settle() {
        val until = System.currentTimeMillis() + 3000
        waitUntil { System.currentTimeMillis() > until }
    }

    private fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshots/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of the ${activity.javaClass.simpleName}: ${file.absolutePath}")
    }
}
