package nl.prinelia.notes

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.onboarding.FirstStartNoteCreator
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.notes.main.NotesActivity
import nl.prinelia.notes.onboarding.presentation.OnboardingActivity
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
 * target/start.png; after the onboarding, the notes screen goes to target/notes.png. Run with
 * `mvn -B test -Dtest=AppStart`.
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

        val out = File(System.getProperty("app.screenshot", "target/start.png"))
        draw(shown, out)
        println("Start: ${app.javaClass.name}, ${shown.javaClass.name}, screen written to $out")

        // Then the terms are accepted as the onboarding's button does, and the notes screen opens.
        if (shown is OnboardingActivity) {
            runBlocking { FirstStartNoteCreator(shown.viewModel).create() }
            shadowOf(Looper.getMainLooper()).idle()
            val notes = Robolectric.buildActivity(NotesActivity::class.java, shadowOf(shown).nextStartedActivity).setup().get()
            repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
            val notesOut = File(out.parentFile, "notes.png")
            draw(notes, notesOut)
            println("After onboarding: ${notes.javaClass.name}, screen written to $notesOut")
        }
    }

    private fun draw(shown: Activity, out: File) {
        val root = shown.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
