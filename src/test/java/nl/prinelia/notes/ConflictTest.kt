/*
 * Builds a sync conflict and resolves it on the conflict screen. conflict() makes a real one: it
 * syncs a note with a local WebDAV server, changes both copies and syncs again. seededConflict()
 * writes the same end state straight through the database and SyncRepository. Screens are read and
 * tapped through Compose semantics: nodes() gathers an activity's semantics nodes, texts() and
 * side() read them, and click() invokes a node's click action. Each test builds
 * ResolveConflictActivity from the intent the previous screen recorded as started, picks a side
 * and confirms. It then checks the note's text, its sync flags and that the conflict row is gone.
 */
package nl.prinelia.notes

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.notes.list.NoteListContent
import app.notes.ui3.NoteEntry
import app.notes2.Note
import app.notes2.NoteTitle
import app.notes2.RawContent
import app.notes2.SyncConflict
import app.notes2.SyncIssue
import app.logbook.SyncRepository
import domain.AppDatabase
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.database.NotesRoomDb
import nl.prinelia.notes.feature.sync.presentation.ResolveConflictActivity
import nl.prinelia.notes.sync.SyncWorker
import nl.prinelia.notes.sync.status.SyncStatusActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import androidx.lifecycle.LiveData
import app.ui2.ContentResource
import nl.prinelia.notes.notes.main.NotesActivity
import org.robolectric.Shadows.shadowOf
import standin.WebDavStandInServer
import text.normalizeText
import time.Timestamp
import java.io.File
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.nio.file.Files

/**
 * The sync conflict screen: a note changed on this device and on the WebDAV stand-in is synced by
 * SyncWorker (or the same conflict stored through the app's repositories); the sync status
 * screen's conflict list and the shown note's conflict mark open the conflict screen, and the side
 * chosen there becomes the note's text.
 */
@RunWith(RobolectricTestRunner::class)
class ConflictTest {

    /**
     * A getter, not a stored value, so each access asks for the application Robolectric set up for
     * the running test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<NotesApplication>()
    /**
     * A new temporary directory for each test instance; the WebDAV server keeps its files under it
     * and tearDown deletes it.
     */
    private val folder: File = Files.createTempDirectory("conflict").toFile()
    /**
     * Looked up in Koin on every access instead of being kept, so it resolves against the Koin
     * context running at that moment.
     */
    private val db get() = GlobalContext.get().get<AppDatabase>()
    /**
     * Set only by conflict(); it stays null in tests that seed the conflict directly, hence the ?.
     * in tearDown.
     */
    private var server: WebDavStandInServer? = null

    @Before
    fun setUp() {
        // commit() writes synchronously, so the flag is stored before any activity in the test is
        // built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("acceptedTerms", true).commit()
        onWifi()
    }

    @After
    fun tearDown() {
        // The server is stopped before its folder is deleted and before the app is stopped.
        server?.stop()
        folder.deleteRecursively()
        stopApp()
    }

    /**
     * Checks the condition up to 60 times, calling idle() between checks, then checks once more
     * after the loop. A condition that turns true during the last idle still passes; otherwise the
     * assert fails with "timed out".
     */
    private fun await(condition: () -> Boolean) {
        repeat(60) { if (condition()) return; idle() }
        assertTrue("timed out", condition())
    }

    /** SyncWorker made by the app's worker factory and run as WorkManager runs it. */
    private fun runSyncWorker() = runWorker(SyncWorker::class.java, "sync")

    /** "Shopping" synced with the WebDAV stand-in, then changed to "milk, eggs" here and to "milk, bread" on the server. */
    private fun conflict(): Note {
        // The started server is also stored in the field so tearDown can stop it.
        val server = WebDavStandInServer(File(folder, "webdav"), "anna", "secret").also { it.start(); server = it }
        // The collection directory must exist on disk, matching the "/dav" path the app is pointed
        // at below.
        File(server.root, "dav").mkdirs()
        // Points the app's sync at the server with its credentials and turns sync on; the provider
        // value is written as the app reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("webDAVURL", server.address + "/dav").putString("webDAVUsername", "anna").putString("webDAVPassword", "secret")
            .putInt("syncProvider", 3).putBoolean("enableSynchronizationPref", true).commit()
        runBlocking {
            // The local note before any sync: body "milk" and a fixed creation time in epoch
            // seconds.
            db.createNote(Note(createdDate = Timestamp.fromEpochSeconds(1_700_000_000), notebookId = 0L,
                title = NoteTitle("Shopping", titleNormalized = normalizeText("Shopping")), content = RawContent("milk", null)))
        }
        // The first sync uploads the note, giving it sync info.
        runSyncWorker()
        // single() also asserts that the sync did not create a second note.
        val synced = runBlocking { db.getAllNotes() }.single()
        runBlocking {
            // Local side of the conflict: new text, updatedDate 100 s after creation, and isSynced
            // cleared so the next sync treats the note as changed here.
            db.updateNote(synced.copy(updatedDate = Timestamp.fromEpochSeconds(1_700_000_100), content = RawContent("milk, eggs", null),
                syncInfo = synced.syncInfo.copy(isSynced = false)))
        }
        // The uploaded file is named after the note's title inside the app's folder on the server.
        val shopping = File(server.root, "dav/Notes for Android/Shopping.txt")
        // replace() rewrites every "milk" in the file and keeps the rest of its content.
        shopping.writeText(shopping.readText().replace("milk", "milk, bread"))
        // Pushes the modification time 5 s later so the server copy reads as changed since the
        // first sync.
        shopping.setLastModified(shopping.lastModified() + 5000)
        // The second sync finds both copies changed; the helper asserts that a conflict id was
        // recorded and returns the note that holds it.
        runSyncWorker()
        return runBlocking { db.getAllNotes() }.single().also { assertTrue(it.syncInfo.issue?.syncConflictId != null) }
    }

    /** The same conflict as the sync records it, stored through the app's own repositories (no sync runs). */
    private fun seededConflict(): Long = runBlocking {
        // Mirrors what the sync leaves behind: the note's content is the server's text.
        val id = db.createNote(Note(createdDate = Timestamp.fromEpochSeconds(1_700_000_000), notebookId = 0L,
            title = NoteTitle("Shopping", titleNormalized = normalizeText("Shopping")), content = RawContent("milk, bread", null))).id
        val note = db.getNoteById(id)!!
        // This device's text and its update time go into a conflict row; the id of the returned
        // row, not the 0 passed in, is what links the note to it.
        val conflict = GlobalContext.get().get<SyncRepository>().saveConflict(SyncConflict(0L, "milk, eggs", Timestamp.fromEpochSeconds(1_700_000_100)))
        // isSynced stays true and the issue carries the conflict id; the false flag is passed as
        // it stands.
        db.updateNote(note.copy(syncInfo = note.syncInfo.copy(isSynced = true, issue = SyncIssue(conflict.id, false))))
        conflict.id
    }

    /**
     * Walks the whole view tree under the decor view, keeps each Compose root and collects its
     * semantics nodes. Passing true asks for the merged tree, so a button's text sits on the same
     * node as its click action.
     */
    private fun nodes(activity: Activity): List<SemanticsNode> {
        fun roots(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { roots(it) }?.toList() ?: emptyList())
        return roots(activity.window.decorView).filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
    }

    /**
     * Flattens every node's Text list into plain strings; nodes without text add nothing.
     */
    private fun texts(activity: Activity) = nodes(activity).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Clicks the first node whose text list holds exactly [text]; first() throws if none does. The
     * action is invoked directly, without touch events, and idle() then lets its work run.
     */
    private fun click(activity: Activity, text: String) {
        nodes(activity).first { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** The shown side of the conflict whose text is [text]: its date, a new line, the text. */
    private fun side(activity: Activity, text: String) = texts(activity).singleOrNull { it.endsWith("\n$text") }

    /** The conflict screen as the sync status screen's conflict list opens it. */
    private fun conflictScreenFromTheStatusScreen(): ResolveConflictActivity {
        val status = Robolectric.buildActivity(SyncStatusActivity::class.java).setup().get()
        // The status screen lists the conflicted note by its title.
        await { "Shopping" in texts(status) }
        click(status, "Shopping")
        // The click only starts an intent; Robolectric records it, and the test builds the next
        // activity from it by hand.
        val intent = shadowOf(status).nextStartedActivity
        assertEquals(ResolveConflictActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(ResolveConflictActivity::class.java, intent).setup().get()
        // The screen is returned only once both sides are shown.
        await { side(screen, "milk, eggs") != null && side(screen, "milk, bread") != null }
        return screen
    }

    /**
     * Counts the rows with this id in sync_conflicts through Room's SQLite helper; 0 means the
     * conflict row was deleted.
     */
    private fun conflictRows(id: Long) = GlobalContext.get().get<NotesRoomDb>().openHelper.readableDatabase
        .query("SELECT COUNT(*) FROM sync_conflicts WHERE id = ?", arrayOf<Any?>(id)).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun theStatusScreenOpensTheConflictAndKeepingThisDevicesTextStoresItToBeUploaded() {
        val conflictId = conflict().syncInfo.issue!!.syncConflictId!!
        // Another sync must leave the recorded conflict in place.
        runSyncWorker()
        assertTrue(runBlocking { db.getAllNotes() }.single().syncInfo.issue?.syncConflictId != null)
        val screen = conflictScreenFromTheStatusScreen()
        // Both sides show their dates: this device's from the conflict row.
        val date = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM).withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(1_700_000_100))
        assertEquals("$date\nmilk, eggs", side(screen, "milk, eggs"))
        // The server side's date is not fixed, so the test checks only that something comes before
        // the newline and text.
        assertTrue(side(screen, "milk, bread")!!.length > "\nmilk, bread".length)
        // The first side's View chooses it and opens the sheet with its text and the kept side.
        nodes(screen).first { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == app.getString(R.string.view) } == true }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // The sheet is recognised by its keep-local label.
        await { app.getString(R.string.conflict_keep_local) in texts(screen) }
        assertTrue("milk, eggs" in texts(screen))
        click(screen, app.getString(android.R.string.ok))

        await { screen.isFinishing }
        val note = runBlocking { db.getAllNotes() }.single()
        assertEquals("milk, eggs", (note.content as RawContent).text)
        // updatedDate is the local side's time from the conflict row, not the time of resolving.
        assertEquals(Timestamp.fromEpochSeconds(1_700_000_100), note.updatedDate)
        // The kept local text goes up with the next sync.
        assertFalse(note.syncInfo.isSynced)
        assertNull(note.syncInfo.issue)
        // Resolving deletes the conflict row.
        assertEquals(0, conflictRows(conflictId))
        // The next sync uploads the kept text: the note becomes synced and the server file now
        // contains it.
        runSyncWorker()
        val after = runBlocking { db.getAllNotes() }.single()
        assertTrue(after.syncInfo.isSynced)
        assertNull(after.syncInfo.issue)
        assertTrue(File(server!!.root, "dav/Notes for Android/Shopping.txt").readText().contains("milk, eggs"))
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    fun theShownNotesConflictMarkOpensTheConflictAndKeepingTheServersTextLeavesTheNoteSynced() {
        // No sync runs in this test, so the server field stays null.
        val conflictId = seededConflict()
        // On a wide screen the chosen note shows beside the list, with its conflict mark.
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        // The list is reached through the view model: noNotesState holds a LiveData whose value is
        // a ContentResource wrapping NoteListContent. The casts fail if the list has not loaded.
        val entry = (((notes.viewModel.noNotesState.value as LiveData<*>).value as ContentResource).content as NoteListContent)
            .items.filterIsInstance<NoteEntry>().single { it.title == "Shopping" }
        // onListAction is called directly with the entry.
        notes.onListAction(entry)
        // The conflict mark is found by the conflict dialog's title string.
        await { app.getString(R.string.conflict_resolution_dialog_title) in texts(notes) }
        click(notes, app.getString(R.string.conflict_resolution_dialog_title))
        val intent = shadowOf(notes).nextStartedActivity
        assertEquals(ResolveConflictActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(ResolveConflictActivity::class.java, intent).setup().get()
        await { side(screen, "milk, bread") != null }

        // Tapping a side chooses it.
        click(screen, side(screen, "milk, bread")!!)
        click(screen, app.getString(android.R.string.ok))

        await { screen.isFinishing }
        val note = runBlocking { db.getAllNotes() }.single()
        assertEquals("milk, bread", (note.content as RawContent).text)
        // Keeping the server's text leaves isSynced true, since the note already matches the
        // server.
        assertTrue(note.syncInfo.isSynced)
        assertNull(note.syncInfo.issue)
        assertEquals(0, conflictRows(conflictId))
    }
}
