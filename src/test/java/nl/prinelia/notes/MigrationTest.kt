/*
 * Runs both sides of the migration assistant as two MigrationActivity screens in one Robolectric
 * process. newDevice opens the new device's screen through the intro and the settings open the old
 * one's; choose then taps each screen's side and grants any permissions asked for, and connect
 * brings both to the connection dialog. One test accepts on both sides, wipes the shared store and
 * restores what the old device sent; the other refuses on one side and checks that both screens
 * are back at their start view.
 */
package nl.prinelia.notes

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.logbook.NotebookRepository
import app.storage2.AppFileLocations
import app.notes2.Note
import app.notes2.Notebook2
import app.notes2.NoteTitle
import app.notes2.RawContent
import domain.AppDatabase
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.backup.BackupsActivity
import nl.prinelia.notes.intro.FirstStartActivity
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity
import nl.prinelia.notes.migration.MigrationActivity
import nl.prinelia.notes.util.views.ProgressView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import text.normalizeText
import time.Timestamp
import kotlin.random.Random

/**
 * The migration assistant on two devices in one process: the new device opens it from the intro's
 * restore question, the old one as the settings open it.
 */
@RunWith(RobolectricTestRunner::class)
class MigrationTest {

    /**
     * A getter, so the context is looked up on each use rather than when the test class is
     * constructed.
     */
    private val app get() = ApplicationProvider.getApplicationContext<NotesApplication>()

    @After
    fun tearDown() = stopApp()

    /**
     * Twenty drains of the main looper with 50 ms pauses, giving work on other threads time to
     * post back to the main thread before the next drain; a single drain would run only what is
     * already queued.
     */
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    /** The intro's restore slide: restore, no synchronization, yes an old device. */
    private fun newDevice(): MigrationActivity {
        val intro = Robolectric.buildActivity(FirstStartActivity::class.java).setup().get()
        intro.binding.button.performClick()
        idle()
        val restore = intro.findViewById<Button>(R.id.button_restore)!!
        restore.performClick()
        intro.findViewById<Button>(R.id.button_restore_no)!!.performClick()
        // The restore button is tapped a second time after the no answer; the intro then starts
        // the migration screen.
        restore.performClick()
        // Built from the intent the intro started, so it opens as the intro opens it.
        return Robolectric.buildActivity(MigrationActivity::class.java, shadowOf(intro).nextStartedActivity).setup().get()
    }

    /**
     * Taps the device's button and grants the permissions the screen then asks for. The devices
     * share this process's permissions: once granted, the second device is not asked.
     */
    @Suppress("DEPRECATION")
    private fun choose(screen: MigrationActivity, button: Int) {
        screen.findViewById<Button>(button)!!.performClick()
        // Only if the tap asked for permissions: they are granted on the shadow app and the result
        // is delivered with all zeros, which is PERMISSION_GRANTED for each.
        shadowOf(screen).lastRequestedPermission?.let { request ->
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        }
        idle()
    }

    /**
     * The status message is the text of the progress view's first child.
     */
    private fun shown(screen: MigrationActivity) =
        (screen.findViewById<ProgressView>(R.id.migration_progress)!!.getChildAt(0) as TextView).text.toString()

    /** Both devices choose their side; the connection question then stands on both. */
    private fun connect(): Pair<MigrationActivity, MigrationActivity> {
        val new = newDevice()
        // The old device opens it from the settings' migration assistant category.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        click(settings, settings.getString(R.string.migration_assistant))
        val old = Robolectric.buildActivity(MigrationActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // The new device chooses first and must show the waiting message before the old device
        // chooses.
        choose(new, R.id.migration_new_device)
        assertEquals(app.getString(R.string.migration_waiting), shown(new))
        choose(old, R.id.migration_old_device)
        // Once the old device has chosen too, the connection dialog must be showing on both
        // screens.
        assertTrue(new.connectionDialog!!.isShowing && old.connectionDialog!!.isShowing)
        return new to old
    }

    @Test
    fun twoNotesANotebookAndAPictureMoveToTheNewDevice() {
        val db = GlobalContext.get().get<AppDatabase>()
        val notebooks = GlobalContext.get().get<NotebookRepository>()
        val files = GlobalContext.get().get<AppFileLocations>()
        // Random(1) gives the same 40,000 bytes on every run, so the picture can be compared byte
        // for byte after the restore.
        val bytes = Random(1).nextBytes(40_000)
        val picture = files.newPictureFile().apply { writeBytes(bytes) }
        val work = runBlocking {
            // insert returns the notebook with its id, which both notes then use as their
            // notebook.
            notebooks.insert(Notebook2(title = "Work", parentId = 0L, created = Timestamp.now())).id.also { work ->
                listOf("First", "Second").forEach {
                    db.createNote(Note(createdDate = Timestamp.fromEpochSeconds(1), updatedDate = Timestamp.fromEpochSeconds(1),
                        notebookId = work, title = NoteTitle(it, titleNormalized = normalizeText(it)), content = RawContent("$it text", null)))
                }
            }
        }
        val (new, old) = connect()
        // Both sides accept; the old device must then report the backup as sent, and the new one
        // must be finishing.
        new.connectionDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        old.connectionDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(app.getString(R.string.migration_backup_sent), shown(old))
        assertTrue(new.isFinishing)

        // Both devices share this process's notes.db and files: once the old device's backup is
        // sent, the new device's are the empty ones of a new install.
        runBlocking { db.clearNotes(); notebooks.deleteNotebook(work) }
        (files.backupsDir.value.listFiles()!! + picture).forEach { it.delete() }
        // The new device started the backups screen as it finished; building that screen from the
        // started intent runs the restore.
        Robolectric.buildActivity(BackupsActivity::class.java, shadowOf(new).nextStartedActivity).setup()
        idle()
        val notes = runBlocking { db.getAllNotes() }
        assertEquals(listOf("First text", "Second text"), notes.map { (it.content as RawContent).text }.sorted())
        // distinct().single() asserts that both restored notes sit in one notebook, whose title
        // must still be Work.
        val notebook = runBlocking { notebooks.findById(notes.map { it.notebookId }.distinct().single()) }!!
        assertEquals("Work", notebook.title)
        assertArrayEquals(bytes, picture.readBytes())
    }

    @Test
    fun aRefusedConnectionTakesBothDevicesBackToTheStart() {
        val (new, old) = connect()
        // Only the new device refuses, yet both screens must go back to their start view.
        new.connectionDialog!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        listOf(new, old).forEach {
            assertEquals(View.VISIBLE, it.findViewById<View>(R.id.migration_start)!!.visibility)
            assertEquals(View.GONE, it.findViewById<View>(R.id.migration_progress)!!.visibility)
        }
        // The old device's connection dialog must have closed as well.
        assertTrue(!old.connectionDialog!!.isShowing)
    }
}
