package nl.prinelia.notes

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.backup.BackupWriter
import app.notes2.RawContent
import domain.AppDatabase
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.backup.BackupsActivity
import nl.prinelia.notes.notes.main.NotesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Files another app opens with the notes app. */
@RunWith(RobolectricTestRunner::class)
class FileImportTest {

    private val app get() = ApplicationProvider.getApplicationContext<NotesApplication>()
    private val db get() = GlobalContext.get().get<AppDatabase>()

    @Before
    fun setUp() = acceptTerms()

    @After
    fun tearDown() = stopApp()

    private fun texts() = runBlocking { db.getAllNotes() }.map { (it.content as RawContent).text }.sorted()

    /** Another app's "open with": the intent resolves to the notes screen, which starts with it. */
    private fun open(file: File, type: String): NotesActivity {
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type)
        val target = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        assertEquals(NotesActivity::class.java.name, target.name)
        val notes = Robolectric.buildActivity(NotesActivity::class.java, intent.setClassName(app, target.name)).setup().get()
        idle()
        return notes
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun aBackupZipOpenedFromAnotherAppIsImportedIntoTheNotes() {
        runBlocking { db.createNote(note("Kept", "kept text")) }
        val file = File(app.cacheDir, "Shared.notesbackup.zip")
        runBlocking { GlobalContext.get().get<BackupWriter>().backupToUri(Uri.fromFile(file)) }.getOrThrow()
        runBlocking { db.clearNotes() }

        val notes = open(file, "application/zip")
        confirm()
        Robolectric.buildActivity(BackupsActivity::class.java, shadowOf(notes).nextStartedActivity).setup()
        idle()
        assertEquals(listOf("kept text"), texts())
    }

    @Test
    fun aPlainJsonBackupIsImportedWhereTheZipGoesToTheBackupsScreen() {
        val file = File(app.cacheDir, "Old.notesbackup").apply {
            writeText("""{"version":1,"date":1,"notebooks":[],"notes":[{"created":1,"updated":1,"title":"Old","text":"old text"}]}""")
        }
        val notes = open(file, "application/json")
        confirm()
        assertEquals(null, shadowOf(notes).nextStartedActivity)
        assertEquals(listOf("old text"), texts())
    }

    @Test
    fun aTextFileIsRefusedAsUnsupported() {
        val file = File(app.cacheDir, "note.txt").apply { writeText("a note") }
        val notes = open(file, "application/octet-stream")
        assertEquals(app.getString(R.string.unsupported_file), ShadowToast.getTextOfLatestToast())
        assertEquals(true, notes.isFinishing)
        assertEquals(emptyList<String>(), texts())
    }
}
