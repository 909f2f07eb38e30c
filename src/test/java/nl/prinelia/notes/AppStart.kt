package nl.prinelia.notes

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start, as the host does it: Robolectric creates the application class that the manifest
 * names, launches the launcher activity, and what the screen shows is written to
 * target/start.png. Run with `mvn -Pstart test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(launcher, launch).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // The launcher may hand over to another activity straight away: show that one.
        val next = shadowOf(controller.get()).nextStartedActivity
        val shown = if (next != null && controller.get().isFinishing) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<Activity>
            Robolectric.buildActivity(cls, next).setup().get()
        } else controller.get()
        shadowOf(Looper.getMainLooper()).idle()

        val root = shown.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File(System.getProperty("app.screenshot", "target/start.png"))
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Start: ${app.javaClass.name}, ${shown.javaClass.name}, screen written to $out")
    }
}
