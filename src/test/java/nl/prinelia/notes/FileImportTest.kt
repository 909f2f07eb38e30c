/*
 * Checks how the notes app takes in files under Robolectric: files another app hands over with a
 * view intent, and files picked in the built-in file browser behind the settings' Import item.
 * Both paths end in a dialog that confirm() accepts, after which texts() reads the database back.
 * A backup zip is handed on to the backups screen, while a plain JSON backup and picked text and
 * XML files are imported in place. A text file opened with a generic type and a broken XML file
 * leave the database empty.
 */
package nl.prinelia.notes

import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import app.main.core.backup.picker.BackupFileInfo
import app.notes.drawer.ThirdEntry
import nl.prinelia.notes.backup.picker.FileImportActivity
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity
import org.robolectric.annotation.Config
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

    /**
     * Getters so the lookups happen after setUp, not when the test class is constructed.
     */
    private val app get() = ApplicationProvider.getApplicationContext<NotesApplication>()
    private val db get() = GlobalContext.get().get<AppDatabase>()

    @Before
    fun setUp() = acceptTerms()

    @After
    fun tearDown() = stopApp()

    /**
     * Sorted so assertions do not depend on the order the database returns notes; the cast fails
     * the test if any stored note is not RawContent.
     */
    private fun texts() = runBlocking { db.getAllNotes() }.map { (it.content as RawContent).text }.sorted()

    /** Another app's "open with": the intent resolves to the notes screen, which starts with it. */
    private fun open(file: File, type: String): NotesActivity {
        // Uri.fromFile gives a file uri, and the MIME type set here is what the app's intent
        // filters are matched against.
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type)
        // single() asserts that exactly one activity of the app answers the intent, as the system
        // would find it for another app.
        val target = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        assertEquals(NotesActivity::class.java.name, target.name)
        // setClassName makes the intent explicit so Robolectric builds the resolved activity with
        // the same data and type.
        val notes = Robolectric.buildActivity(NotesActivity::class.java, intent.setClassName(app, target.name)).setup().get()
        idle()
        return notes
    }

    /**
     * Accepts whichever dialog was shown last, then idles so the work started by the positive
     * button can finish.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun aBackupZipOpenedFromAnotherAppIsImportedIntoTheNotes() {
        // The note that must survive: it is written into the backup, the database is emptied, and
        // only the import can bring it back.
        runBlocking { db.createNote(note("Kept", "kept text")) }
        val file = File(app.cacheDir, "Shared.notesbackup.zip")
        // getOrThrow fails the test if writing the backup returned a failure.
        runBlocking { GlobalContext.get().get<BackupWriter>().backupToUri(Uri.fromFile(file)) }.getOrThrow()
        runBlocking { db.clearNotes() }

        val notes = open(file, "application/zip")
        confirm()
        // Confirming makes the notes screen start the backups screen; building that screen from
        // the started intent carries out the restore.
        Robolectric.buildActivity(BackupsActivity::class.java, shadowOf(notes).nextStartedActivity).setup()
        idle()
        assertEquals(listOf("kept text"), texts())
    }

    @Test
    fun aPlainJsonBackupIsImportedWhereTheZipGoesToTheBackupsScreen() {
        // Without the .zip ending the file holds the backup JSON directly: a version, a date, no
        // notebooks and one note.
        val file = File(app.cacheDir, "Old.notesbackup").apply {
            writeText("""{"version":1,"date":1,"notebooks":[],"notes":[{"created":1,"updated":1,"title":"Old","text":"old text"}]}""")
        }
        val notes = open(file, "application/json")
        confirm()
        // No activity is started: this backup is imported inside the notes screen itself.
        assertEquals(null, shadowOf(notes).nextStartedActivity)
        assertEquals(listOf("old text"), texts())
    }

    @Test
    fun aTextFileIsRefusedAsUnsupported() {
        val file = File(app.cacheDir, "note.txt").apply { writeText("a note") }
        // With a generic type the file still resolves to the notes screen, which shows the
        // unsupported toast and finishes without storing anything.
        val notes = open(file, "application/octet-stream")
        assertEquals(app.getString(R.string.unsupported_file), ShadowToast.getTextOfLatestToast())
        assertEquals(true, notes.isFinishing)
        assertEquals(emptyList<String>(), texts())
    }

    /** The settings' Import item opens the file browser; the picked file goes back to the settings. */
    private fun importFromSettings(settings: SettingsActivity, name: String) {
        // Collects a view and all its descendants depth first; the Compose content is reached
        // through the ViewRootForTest views among them.
        fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { views(it) }?.toList() ?: emptyList())
        // Searches the merged semantics nodes for the one whose text equals the Import string and
        // runs its click action, as a tap would.
        views(settings.window.decorView).filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
            .first { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == app.getString(R.string.import_) } == true }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        // The Import item starts the file browser for a result, and the browser is built from that
        // same intent.
        val asked = shadowOf(settings).nextStartedActivityForResult
        val browser = Robolectric.buildActivity(FileImportActivity::class.java, asked.intent).setup().get()
        val list = browser.requireViewById<ListView>(android.R.id.list)
        // Matches the row by the BackupFileInfo name; first() throws if the file is not listed.
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as BackupFileInfo).name == name }
        // performItemClick calls the list's item click listener directly, so no row view is
        // needed.
        list.performItemClick(null, row, row.toLong())
        confirm()
        // The browser must be finishing with its result set; that result code and intent are then
        // delivered to the settings.
        assertEquals(true, browser.isFinishing)
        shadowOf(settings).receiveResult(asked.intent, shadowOf(browser).resultCode, shadowOf(browser).resultIntent)
        idle()
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun aTextAndAnXmlFilePickedThroughTheSettingsImportBecomeNotes() {
        // The browser opens in the Notes folder of the external storage.
        val folder = File(Environment.getExternalStorageDirectory(), app.getString(R.string.note_plural_safe)).apply { mkdirs() }
        // Two lines and no final newline; the stored text gains one, as the later assertion shows.
        File(folder, "Shopping.txt").writeText("milk\neggs")
        // Two notes in one XML file, each with title, date, lastedited and text, so this one
        // import must give two notes.
        File(folder, "Old notes.xml").writeText(
            "<notes><note><title>Recipe</title><date>100</date><lastedited>200</lastedited><text>flour and water</text></note>" +
                "<note><title>Plan</title><date>300</date><lastedited>400</lastedited><text>go north</text></note></notes>")
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        // The drawer's ThirdEntry starts the settings, which are then built from that started
        // intent.
        notes.onDrawerOptionSelected(ThirdEntry)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(notes).nextStartedActivity).setup().get()
        idle()

        importFromSettings(settings, "Shopping.txt")
        // The imported count in the toast is 1 for the text file and then 2 for the XML file's two
        // notes.
        assertEquals(app.getString(R.string.backup_imported, 1), ShadowToast.getTextOfLatestToast())
        importFromSettings(settings, "Old notes.xml")
        assertEquals(app.getString(R.string.backup_imported, 2), ShadowToast.getTextOfLatestToast())

        val stored = runBlocking { db.getAllNotes() }.associate { it.title.title to (it.content as RawContent).text }
        // The text file's title is its name without the extension and its text gains a trailing
        // newline; the XML notes keep their title and text elements.
        assertEquals(mapOf("Shopping" to "milk\neggs\n", "Recipe" to "flour and water", "Plan" to "go north"), stored)
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun aBrokenXmlFileIsRefusedWhole() {
        val folder = File(Environment.getExternalStorageDirectory(), app.getString(R.string.note_plural_safe)).apply { mkdirs() }
        // The first note is complete but the second is cut off inside its title, so the XML is not
        // well-formed.
        File(folder, "Broken.xml").writeText("<notes><note><title>Whole</title><text>whole text</text></note><note><title>Cut")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()

        importFromSettings(settings, "Broken.xml")
        // The failure toast and an empty store: even the complete first note is not kept.
        assertEquals(app.getString(R.string.import_failed), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), texts())
        // The store takes notes again afterwards.
        runBlocking { db.createNote(note("Later", "later text")) }
        // After the failed import the database still accepts new notes.
        assertEquals(listOf("later text"), texts())
    }
}
