/*
 * Runs the app's sync end to end under Robolectric against servers started per test for WebDAV,
 * Dropbox and Google Drive, each rooted in a temporary folder. Each test writes the sync
 * preferences, creates notes or notebooks in the app database, then either runs SyncWorker
 * directly or drives the setup, accounts, key and notes screens. It then checks the files the
 * server holds and the rows in the database. setUp accepts the terms and calls onWifi and startUp
 * before every test. tearDown stops every server listed in `servers`, deletes the temporary folder
 * and stops the app, so a test must add each server it starts to that list. The provider numbers
 * used are 1 with Dropbox, 2 with Drive and 3 with WebDAV.
 */
package nl.prinelia.notes

import android.widget.Button
import android.widget.TextView
import android.content.Intent
import android.widget.EditText
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import nl.prinelia.notes.security.encryption.EncryptionKeyActivity
import nl.prinelia.notes.security.encryption.DecryptActivity
import org.robolectric.shadows.ShadowToast
import app.keystore.createKey
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import app.notes2.Note
import app.notes2.NoteTitle
import app.notes2.RawContent
import domain.AppDatabase
import app.keystore.KeyRepository
import app.keystore.loadAllKeys
import app.keystore.saveKey
import app.storage2.AppFileLocations
import android.os.Looper
import java.time.Duration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import nl.prinelia.notes.database.NotesRoomDb
import app.logbook.LogbookContext
import feature.cloudaccounts.ui.AccountType
import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity
import nl.prinelia.notes.sync.setup.SyncSetupActivity
import org.robolectric.Robolectric
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.sync.SyncWorker
import nl.prinelia.notes.notes.main.NotesActivity
import app.notes.drawer.FirstEntry
import app.noteslist.events.NoteLongClickedEvent
import app.notes2.NoteId
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import nl.prinelia.notes.logbookviewer.presentation.LogbookViewerActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.DropboxStandInServer
import standin.DriveStandInServer
import app.logbook.NotebookRepository
import app.notes2.Notebook2
import app.media.Picture
import photo.AttachmentRepository
import android.accounts.Account
import android.accounts.AccountManager
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL
import standin.WebDavStandInServer
import text.normalizeText
import time.Timestamp
import java.io.File
import java.nio.file.Files

/** Two-way sync with each service's stand-in server, run by SyncWorker as WorkManager runs it. */
@RunWith(RobolectricTestRunner::class)
class SyncTest {

    /**
     * This is a getter, so each use asks ApplicationProvider again instead of keeping the instance
     * from construction time.
     */
    private val app get() = ApplicationProvider.getApplicationContext<NotesApplication>()
    /**
     * JUnit 4 builds a new test-class instance for every test method, so each test gets its own
     * directory. Every server root is a subfolder of it, and tearDown deletes it.
     */
    private val folder: File = Files.createTempDirectory("sync").toFile()
    /**
     * This is resolved from Koin's GlobalContext on every use. After stopApp and app.onCreate in
     * the logbook test it therefore returns the restarted container's database, not the one from
     * before the restart.
     */
    private val db get() = GlobalContext.get().get<AppDatabase>()

    @Before
    fun setUp() {
        // commit() writes synchronously, so the flag is in place before startUp runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("acceptedTerms", true).commit()
        onWifi()
        startUp()
    }

    /**
     * Servers are collected here as they start, so tearDown can stop them even when an assertion
     * fails partway through a test.
     */
    private val servers = mutableListOf<standin.StandInServer>()

    @After
    fun tearDown() {
        // The server roots live inside folder, so the servers are stopped before the folder is
        // deleted and before the app is stopped.
        servers.forEach { it.stop() }
        folder.deleteRecursively()
        stopApp()
    }

    /** SyncWorker made by the app's worker factory and run as WorkManager runs it. */
    private fun runSyncWorker() = runWorker(SyncWorker::class.java, "sync")

    /**
     * The fixed created date comes back as the "created: 1700000000" line of the uploaded file.
     * The default notebookId 0L puts the file at the top of the notes folder (Shopping.txt), and a
     * notebook's id puts it in that notebook's folder (Work/Plan.txt). The function returns
     * createNote's result, whose id several tests read.
     */
    private fun note(title: String, text: String, notebookId: Long = 0L) = runBlocking {
        db.createNote(Note(createdDate = Timestamp.fromEpochSeconds(1_700_000_000), notebookId = notebookId,
            title = NoteTitle(title, titleNormalized = normalizeText(title)), content = RawContent(text, null)))
    }

    /**
     * The server accepts anna/secret. Its dav directory is created before webDAVURL points at it.
     * This does not set syncProvider: worker tests set 3 themselves, and the setup test gets it
     * through the screens.
     */
    private fun webDav(): WebDavStandInServer {
        val server = WebDavStandInServer(File(folder, "webdav"), "anna", "secret").also { it.start(); servers += it }
        File(server.root, "dav").mkdirs()
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("webDAVURL", server.address + "/dav").putString("webDAVUsername", "anna").putString("webDAVPassword", "secret").commit()
        return server
    }

    /**
     * The sync writes under "Notes for Android" inside the dav folder, and notebooks are
     * subfolders, as in "Work/Plan.txt" or ".media/beach.jpg".
     */
    private fun serverFile(server: WebDavStandInServer, name: String) = File(server.root, "dav/Notes for Android/$name")

    /**
     * This checks the condition at most 61 times: up to 60 times with idle() after each miss, then
     * once more in the assertion. It returns at the first true.
     */
    private fun await(condition: () -> Boolean) {
        repeat(60) { if (condition()) return; idle() }
        assertTrue("timed out", condition())
    }

    @Test
    fun theSetupWizardChoosesTheLinkedWebDavAccountAndRunsTheFirstSync() {
        // The server prefs are written before the setup opens, so choosing WebDAV on the accounts
        // screen links this server.
        val server = webDav()
        note("Shopping", "milk")
        // The settings' Synchronization "connect" item opens the setup.
        val setup = Robolectric.buildActivity(SyncSetupActivity::class.java).setup().get()
        idle()
        // The first page (EmptyStateFragment) asks for the service.
        assertEquals("Step 1", setup.findViewById<TextView>(R.id.emptyTitle)!!.text.toString())
        setup.findViewById<Button>(R.id.emptyButton)!!.apply { assertEquals("Choose a service", text.toString()) }.performClick()
        // This captures the intent the setup launched for a result, so the accounts screen can be
        // built from exactly that intent.
        val choose = shadowOf(setup).nextStartedActivityForResult
        assertEquals(CloudAccountsActivity::class.java.name, choose.intent.component!!.className)
        val accounts = Robolectric.buildActivity(CloudAccountsActivity::class.java, choose.intent).setup().get()
        idle()
        accounts.onSelect(AccountType.WebDAV)
        // The accounts screen's result code and intent are handed to the setup as the answer to
        // the request it started.
        shadowOf(setup).receiveResult(choose.intent, shadowOf(accounts).resultCode, shadowOf(accounts).resultIntent)
        idle()
        // Page 1 follows once a service has been chosen.
        assertEquals(1, setup.binding.pager.currentItem)

        setup.findViewById<Button>(R.id.sync_setup_start)!!.performClick()
        // The pager reaches page 2 only after the first sync, so by then Shopping.txt is on the
        // server. Its last line is the note text after the metadata block.
        await { setup.binding.pager.currentItem == 2 }
        assertEquals("milk", serverFile(server, "Shopping.txt").readLines().last())
        setup.findViewById<Button>(R.id.sync_setup_done)!!.performClick()
        idle()
        assertTrue(setup.isFinishing)
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // 3 is the WebDAV provider value, the same one the worker tests write by hand.
        assertEquals(3, prefs.getInt("syncProvider", -1))
        assertTrue(prefs.getBoolean("enableSynchronizationPref", false))
    }

    /**
     * A note of this device reaches the server of the [provider] in the note file format, as [read]
     * finds a file there by name; a change to it and a new note, each put there by [write] (another
     * device), come back into notes.db.
     */
    private fun syncsBothWays(provider: Int, read: (String) -> String, write: (String, String) -> Unit) {
        // The caller must already have written the server's own preferences, because only the
        // provider and the enabling flag are set here.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("syncProvider", provider).putBoolean("enableSynchronizationPref", true).commit()
        note("Shopping", "milk")
        // The first run uploads the note. Its created date 1700000000 comes from note().
        assertEquals(ListenableWorker.Result.success(), runSyncWorker())
        // The note file format (app/format/FileFormat): a metadata block between "---" lines, then the text.
        assertEquals(listOf("---", "created: 1700000000", "title: Shopping", "---", "milk"), read("Shopping.txt").lines())

        // Changed and added on the server (another device).
        write("Shopping.txt", read("Shopping.txt").replace("milk", "milk, bread"))
        write("Todo.txt", listOf("---", "title: Todo", "---", "call the bank").joinToString(System.lineSeparator()))
        assertEquals(ListenableWorker.Result.success(), runSyncWorker())
        val all = runBlocking { db.getAllNotes() }
        // Notes are keyed by title. Every note must hold RawContent here, because any other
        // content makes the cast throw.
        val notes = all.associate { it.title.title to (it.content as RawContent).text }
        // The full note list is the failure message, so a mismatch shows what was actually stored.
        assertEquals(all.toString(), mapOf("Shopping" to "milk, bread", "Todo" to "call the bank"), notes)
        // The logbook records what the sync did.
        assertTrue(GlobalContext.get().get<LogbookContext>().entries.isNotEmpty())
    }

    /** [syncsBothWays] over the files of the folder [notesFolder] (a changed file gets a later time, as a server gives it). */
    private fun syncsBothWays(provider: Int, notesFolder: () -> File) = syncsBothWays(provider, { File(notesFolder(), it).readText() }) { name, text ->
        File(notesFolder(), name).apply { writeText(text); setLastModified(lastModified() + 5000) }
    }

    /**
     * WebDAV keeps the notes as plain files under serverFile's folder, so the folder form of
     * syncsBothWays reads and writes them directly.
     */
    @Test
    fun webDavSyncsNotesBothWaysThroughTheWorker() {
        val server = webDav()
        syncsBothWays(3) { File(server.root, "dav/Notes for Android") }
    }

    @Test
    fun dropboxSyncsNotesBothWaysThroughTheWorker() {
        // The access token is issued by the server for the account, so the sync's requests are
        // made as that account.
        val server = DropboxStandInServer(File(folder, "dropbox")).also { it.start(); servers += it }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("dropboxServer", server.host)
            .putString("dropboxAccessToken", server.issueToken("anna@example.com")).commit()
        syncsBothWays(1) { server.accountFolder("anna@example.com").walkTopDown().first { it.isFile && it.name == "Shopping.txt" }.parentFile!! }
    }

    /** A call to the Drive stand-in's API as another device of the account makes it; returns the answer's JSON. */
    private fun driveCall(server: DriveStandInServer, method: String, path: String, body: String, type: String): JSONObject {
        // Every request is sent as POST, with the real method in X-HTTP-Method-Override. A fresh
        // token for the account is issued on each call.
        val connection = URL(server.address + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.setRequestProperty("X-HTTP-Method-Override", method)
        connection.setRequestProperty("Authorization", "Bearer " + server.issueToken("anna@example.com"))
        connection.setRequestProperty("Content-Type", type)
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        // HttpURLConnection throws on reading inputStream for an error status, so a rejected call
        // fails the test instead of returning JSON.
        return JSONObject(connection.inputStream.use { it.readBytes().decodeToString() })
    }

    /** The Drive stand-in, its account linked as the accounts screen links the device's Google account (CloudAccountsTest). */
    private fun drive(): DriveStandInServer {
        // GoogleConsentStandIn.server is pointed at this server for the shadow configured on the
        // Drive tests. The device account is added with type "com.google".
        val server = DriveStandInServer(File(folder, "drive")).also { it.start(); servers += it }
        GoogleConsentStandIn.server = server
        shadowOf(AccountManager.get(app)).addAccount(Account("anna@example.com", "com.google"))
        // The access token stored is the account name itself, unlike Dropbox, whose token comes
        // from issueToken.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("driveServer", server.rootUrl)
            .putString("driveAccessToken", "anna@example.com").commit()
        return server
    }

    @Test
    @Config(shadows = [GoogleConsentStandIn::class])
    fun googleDriveSyncsNotesBothWaysThroughTheWorker() {
        val server = drive()
        // The account folder holds each file's content under its id and its metadata as a .json
        // file. meta returns null when no metadata has the given name.
        val home = server.accountFolder("anna@example.com")
        fun meta(name: String) = home.listFiles()!!.filter { it.name.endsWith(".json") }.map { JSONObject(it.readText()) }.firstOrNull { it.optString("name") == name }
        // A read goes from the name to the id in the metadata, then to the file named by that id.
        syncsBothWays(2, { name -> File(home, meta(name)!!.getString("id")).readText() }) { name, text ->
            // A new file is made beside the app's notes (the same parents and notebook), then its content is uploaded.
            val id = meta(name)?.getString("id") ?: driveCall(server, "POST", "/drive/v3/files",
                JSONObject(meta("Shopping.txt")!!, arrayOf("parents", "appProperties")).put("name", name).toString(), "application/json").getString("id")
            driveCall(server, "PATCH", "/upload/drive/v3/files/$id?uploadType=media", text, "text/plain")
        }
    }

    @Test
    fun theSyncsLogbookIsWrittenToItsFileReadBackAfterARestartAndCleared() {
        webDav()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("syncProvider", 3).putBoolean("enableSynchronizationPref", true).commit()
        note("Shopping", "milk")
        // The run writes the logbook entries that the rest of the test compares.
        runSyncWorker()
        val logged = GlobalContext.get().get<LogbookContext>().entries.toList()
        assertTrue(logged.isNotEmpty())
        // This file is read back after the restart below and must be gone after the clear.
        val file = GlobalContext.get().get<LogbookContext>().file
        // The writer is done once the whole log reads back from the file.
        await { LogbookContext(file).entries == logged }

        // The app starts again: its logbook comes from the file, and the logbook screen shows it.
        stopApp()
        // Calling onCreate again starts a fresh Koin container, so the LogbookContext fetched next
        // is a new instance that loads from the file.
        app.onCreate()
        val logbook = GlobalContext.get().get<LogbookContext>()
        assertEquals(logged, logbook.entries.toList())
        val viewer = Robolectric.buildActivity(LogbookViewerActivity::class.java).setup().get()
        // The viewer must show at least the last message logged by the sync.
        assertTrue(viewer.findViewById<TextView>(R.id.logbook_text)!!.text.contains(logged.last().message))

        // Cleared (ClearCacheJob): the file and the entries go.
        runBlocking { logbook.clear().join() }
        assertFalse(file.exists())
        assertTrue(logbook.entries.isEmpty())
    }

    @Test
    fun aNoteChangedOnBothSidesTakesTheServerTextAndKeepsTheLocalOneAsAConflict() {
        val server = webDav()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("syncProvider", 3).putBoolean("enableSynchronizationPref", true).commit()
        note("Shopping", "milk")
        runSyncWorker()
        // After the first sync exactly one note exists, holding the sync info of the upload.
        val synced = runBlocking { db.getAllNotes() }.single()
        runBlocking {
            // The local edit gets a later updatedDate and isSynced false, so the next run sees it
            // as changed here.
            db.updateNote(synced.copy(updatedDate = Timestamp.fromEpochSeconds(1_700_000_100), content = RawContent("milk, eggs", null),
                syncInfo = synced.syncInfo.copy(isSynced = false)))
        }
        val shopping = serverFile(server, "Shopping.txt")
        shopping.writeText(shopping.readText().replace("milk", "milk, bread"))
        // The server copy gets a modification time 5 seconds later, so it counts as changed since
        // the last sync as well.
        shopping.setLastModified(shopping.lastModified() + 5000)
        runSyncWorker()

        val note = runBlocking { db.getAllNotes() }.single()
        assertEquals("milk, bread", (note.content as RawContent).text)
        // The note keeps the server text, and its sync issue points to a row of sync_conflicts
        // whose localContent keeps the local text.
        val conflictId = note.syncInfo.issue!!.syncConflictId!!
        // The conflict row is read with raw SQL from the Room database's helper.
        GlobalContext.get().get<NotesRoomDb>().openHelper.readableDatabase
            .query("SELECT localContent FROM sync_conflicts WHERE id = ?", arrayOf<Any?>(conflictId)).use {
                assertTrue(it.moveToFirst())
                assertEquals("milk, eggs", it.getString(0))
            }
    }

    @Test
    fun leavingTheAppWithUnsyncedNotesSchedulesTheSyncWork() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("syncProvider", 3).putBoolean("enableSynchronizationPref", true).commit()
        note("Shopping", "milk")
        // The notes screen is set up so its pause and stop below have a running screen.
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup()
        idle()
        // The app goes to the background: its screen paused and stopped, the process lifecycle reports it once it stayed away.
        notes.pause().stop()
        // Moving the main looper on by a second lets the lifecycle's delayed report of the
        // background run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The unique work name "sync" is the same one runSyncWorker uses.
        await { WorkManager.getInstance(app).getWorkInfosForUniqueWork("sync").get().any { it.state == WorkInfo.State.ENQUEUED } }
    }

    @Test
    fun aKeyChosenInTheSetupKeepsTheIndexAndTheNotesEncryptedOnTheServerAndOnlyTheKeyReadsThemBack() {
        val server = webDav()
        note("Diary", "secret text")
        // The notes screen stays open through the whole test. A note written later from it goes up
        // when it comes back from the editor.
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup()
        idle()
        // The setup, as the settings' Synchronization "connect" item opens it: the linked WebDAV account, then a new key.
        val wizard = Robolectric.buildActivity(SyncSetupActivity::class.java).setup()
        val setup = wizard.get()
        idle()
        setup.findViewById<Button>(R.id.emptyButton)!!.performClick()
        val choose = shadowOf(setup).nextStartedActivityForResult
        val accounts = Robolectric.buildActivity(CloudAccountsActivity::class.java, choose.intent).setup().get()
        idle()
        accounts.onSelect(AccountType.WebDAV)
        shadowOf(setup).receiveResult(choose.intent, shadowOf(accounts).resultCode, shadowOf(accounts).resultIntent)
        idle()
        // After WebDAV is chosen, the key is picked instead of pressing start. The pager still
        // reaches page 2 once the key comes back.
        setup.findViewById<Button>(R.id.sync_setup_choose_key)!!.performClick()
        val pick = shadowOf(setup).nextStartedActivityForResult
        val keyScreen = Robolectric.buildActivity(EncryptionKeyActivity::class.java, pick.intent).setup().get()
        idle()
        // The add button opens a dialog for the new key's password. Both fields must match before
        // the positive button creates it.
        keyScreen.binding.fabAdd.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.password)!!.setText("the key password")
        dialog.findViewById<EditText>(R.id.repeat_password)!!.setText("the key password")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Row 0 is the key just created, because the key list was empty before.
        keyScreen.onItemClick(keyScreen.binding.recycler, 0, keyScreen.binding.recycler)
        shadowOf(setup).receiveResult(pick.intent, shadowOf(keyScreen).resultCode, shadowOf(keyScreen).resultIntent)
        await { setup.binding.pager.currentItem == 2 }
        setup.findViewById<Button>(R.id.sync_setup_done)!!.performClick()
        idle()
        // The wizard is torn down fully before the key and preference checks.
        wizard.pause().stop().destroy()
        val keys = GlobalContext.get().get<KeyRepository>()
        val key = runBlocking { keys.loadAllKeys().single() }
        // The setup stored the chosen key's id as the sync key, and exactly one key exists.
        assertEquals(key.id, PreferenceManager.getDefaultSharedPreferences(app).getString("syncEncryptionKeyId", null))
        // The index and every note there: no title, no text can be read.
        fun readable() = File(server.root, "dav").walkTopDown().filter { it.isFile }.map { it.name to it.readText() }
            .filter { (name, text) -> listOf("Diary", "secret text", "Recipe").any { it in name || it in text } }.toList()
        // "Recipe" is already in readable()'s list, so the same check holds after the note below
        // is added.
        assertTrue(serverFile(server, "notes.index").exists())
        assertEquals(emptyList<Pair<String, String>>(), readable())

        // A note written afterwards goes up when the notes screen comes back from the editor.
        tap(notes.get(), notes.get().getString(R.string.new_note))
        // The editor opens from the intent the notes screen started for the new note.
        val editor = open(notes, EditNoteActivity::class.java, shadowOf(notes.get()).nextStartedActivity)
        idle()
        typeTitle(editor.get(), "Recipe")
        editor.get().onBackPressedDispatcher.onBackPressed()
        idle()
        close(editor, notes)
        // The wait ends only once Recipe is marked synced, so the following readable() check
        // covers its uploaded file.
        await { runBlocking { db.getAllNotes() }.any { it.title.title == "Recipe" && it.syncInfo.isSynced } }
        assertEquals(emptyList<Pair<String, String>>(), readable())

        // Another device with the same key: the notes come back decrypted.
        fun asAnotherDevice() = runBlocking {
            // Notes, the sync tree file and the syncCursor go, but the keys and the provider
            // preferences stay, so the next run downloads everything as a new device would.
            db.clearNotes()
            GlobalContext.get().get<AppFileLocations>().syncTreeFile.value.delete()
            PreferenceManager.getDefaultSharedPreferences(app).edit().remove("syncCursor").commit()
        }
        asAnotherDevice()
        // With the key still unlocked, the download decrypts Diary back to its text.
        assertEquals(ListenableWorker.Result.success(), runSyncWorker())
        assertEquals("secret text", (runBlocking { db.getAllNotes() }.single { it.title.title == "Diary" }.content as RawContent).text)

        // Without the key unlocked the text stays unread.
        asAnotherDevice()
        // A copy of the key with key = null is saved, so the record stays without its key
        // material.
        runBlocking { keys.saveKey(key.copy(key = null)) }
        runSyncWorker()
        // The safe cast means notes whose content is not RawContent count as unread too.
        assertTrue(runBlocking { db.getAllNotes() }.none { (it.content as? RawContent)?.text == "secret text" })
    }

    @Test
    fun aSecondInstallUnlocksTheKeyOfTheServersNotesAndReadsThemInPlainText() {
        val server = webDav()
        val keys = GlobalContext.get().get<KeyRepository>()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // The first device syncs its notes encrypted with its key.
        val key = runBlocking { keys.createKey("Correct horse 42".toCharArray()); keys.loadAllKeys().single() }
        note("Diary", "secret text")
        note("Recipe", "flour")
        prefs.edit().putInt("syncProvider", 3).putBoolean("enableSynchronizationPref", true).putString("syncEncryptionKeyId", key.id).commit()
        assertEquals(ListenableWorker.Result.success(), runSyncWorker())
        // The second device: a fresh install against the same folder.
        runBlocking { db.clearNotes() }
        // The encryption_keys rows are deleted with the notes, so the key can only come back from
        // the server.
        GlobalContext.get().get<NotesRoomDb>().openHelper.writableDatabase.execSQL("DELETE FROM encryption_keys")
        GlobalContext.get().get<AppFileLocations>().syncTreeFile.value.delete()
        // The cursor and every sync preference are removed, leaving only the WebDAV connection
        // prefs from webDav().
        prefs.edit().remove("syncCursor").remove("syncProvider").remove("enableSynchronizationPref").remove("syncEncryptionKeyId").commit()

        val setup = Robolectric.buildActivity(SyncSetupActivity::class.java).setup().get()
        idle()
        setup.findViewById<Button>(R.id.emptyButton)!!.performClick()
        val choose = shadowOf(setup).nextStartedActivityForResult
        val accounts = Robolectric.buildActivity(CloudAccountsActivity::class.java, choose.intent).setup().get()
        idle()
        // The account is picked by its entry showing "anna", the server's username.
        click(accounts, "anna")
        shadowOf(setup).receiveResult(choose.intent, shadowOf(accounts).resultCode, shadowOf(accounts).resultIntent)
        idle()
        // Without the key the notes are not read; the setup says so.
        setup.findViewById<Button>(R.id.sync_setup_start)!!.performClick()
        // A start without the key fails on the encrypted data, and the setup reports it in a
        // toast.
        await { ShadowToast.getTextOfLatestToast()?.endsWith("There is encrypted data that needs to be decrypted") == true }

        setup.findViewById<Button>(R.id.sync_setup_choose_key)!!.performClick()
        val pick = shadowOf(setup).nextStartedActivityForResult
        val keyScreen = Robolectric.buildActivity(EncryptionKeyActivity::class.java, pick.intent).setup().get()
        idle()
        // The key list's first row is the key read from the server. Clicking it asks for its
        // password.
        keyScreen.binding.recycler.getChildAt(0).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val password = dialog.findViewById<EditText>(R.id.password_edit)!!
        password.setText("Wrong horse 42")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // A wrong password leaves the dialog open with an error on the field, so the same dialog
        // takes the correct one next.
        assertTrue(password.error != null)
        password.setText("Correct horse 42")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The correct password makes the key screen start DecryptActivity, which finishes once its
        // work is done.
        val decrypt = Robolectric.buildActivity(DecryptActivity::class.java, shadowOf(keyScreen).nextStartedActivity).setup().get()
        await { decrypt.isFinishing }
        assertEquals(keyScreen.getString(R.string.encryption_key_remove_type_decrypt_bug_report_subject), ShadowToast.getTextOfLatestToast())
        // Every note reads in plain text, as the key's sync decrypted it.
        await { runBlocking { db.getAllNotes() }.map { it.title.title to (it.content as RawContent).text }.sortedBy { it.first } ==
            listOf("Diary" to "secret text", "Recipe" to "flour") }
    }

    @Test
    fun aNoteFileRemovedFromTheServerMovesItsNoteToTheTrash() {
        val server = webDav()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("syncProvider", 3).putBoolean("enableSynchronizationPref", true).commit()
        note("Shopping", "milk")
        // A note of the same name in a notebook: its file does not hide the other one's removal.
        note("Shopping", "nails", runBlocking { GlobalContext.get().get<NotebookRepository>().insert(Notebook2(title = "Work", created = Timestamp.now())).id })
        runSyncWorker()
        assertTrue(serverFile(server, "Shopping.txt").delete())
        assertEquals(ListenableWorker.Result.success(), runSyncWorker())
        // Only the note whose file went is in the trash. The Work note stays and keeps "nails".
        assertEquals(listOf("Shopping"), runBlocking { db.getTrashedNotePreviews() }.map { it.title.title })
        assertEquals("nails", runBlocking { db.getAllNotes() }.single { !it.isTrashed }.let { (it.content as RawContent).text })
    }

    @Test
    fun aNoteDeletedForeverInTheTrashIsDeletedOnTheServer() {
        val server = DropboxStandInServer(File(folder, "dropbox")).also { it.start(); servers += it }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("dropboxServer", server.host)
            .putString("dropboxAccessToken", server.issueToken("anna@example.com"))
            .putInt("syncProvider", 1).putBoolean("enableSynchronizationPref", true).commit()
        // The id is kept so the note can be trashed, found by its long click and then checked as
        // gone.
        val id = note("Shopping", "milk").id
        runSyncWorker()
        val home = server.accountFolder("anna@example.com")
        assertTrue(home.walkTopDown().any { it.name == "Shopping.txt" })

        // Trashed, then deleted forever in the trash after the question.
        runBlocking { db.deleteNotes(listOf(NoteId(id)), true) }
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        // FirstEntry is the drawer option opened before the note is long-clicked and deleted after
        // the confirmation.
        notes.onDrawerOptionSelected(FirstEntry)
        idle()
        notes.onListAction(NoteLongClickedEvent(id))
        idle()
        tap(notes, "Delete")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // This run must remove the file from Dropbox and leave no note at all in the database.
        assertEquals(ListenableWorker.Result.success(), runSyncWorker())
        assertFalse(home.walkTopDown().any { it.name == "Shopping.txt" })
        assertTrue(runBlocking { db.getAllNotes() }.isEmpty())
    }

    @Test
    fun notebooksGoToTheServerAsFoldersAndAFolderMadeThereComesBackAsANotebook() {
        val server = webDav()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("syncProvider", 3).putBoolean("enableSynchronizationPref", true).commit()
        val notebooks = GlobalContext.get().get<NotebookRepository>()
        // The note is created inside the new notebook, so its file goes to the Work folder.
        note("Plan", "write the report", runBlocking { notebooks.insert(Notebook2(title = "Work", created = Timestamp.now())).id })
        assertEquals(ListenableWorker.Result.success(), runSyncWorker())
        assertEquals("write the report", serverFile(server, "Work/Plan.txt").readLines().last())

        // Another device makes a notebook with a note in it.
        File(serverFile(server, "Home").apply { mkdirs() }, "Garden.txt").writeText(listOf("---", "title: Garden", "---", "mow the lawn").joinToString("\r\n"))
        assertEquals(ListenableWorker.Result.success(), runSyncWorker())
        val garden = runBlocking { db.getAllNotes() }.single { it.title.title == "Garden" }
        assertEquals("mow the lawn", (garden.content as RawContent).text)
        // The downloaded note's notebook takes the folder's name.
        assertEquals("Home", runBlocking { notebooks.findById(garden.notebookId) }!!.title)
    }

    @Test
    fun picturesGoToTheServersMediaFolderAndOnesAddedThereAreDownloaded() {
        val server = webDav()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("syncProvider", 3).putBoolean("enableSynchronizationPref", true).commit()
        // A picture the editor added to a note: its file and its attachment row.
        val files = GlobalContext.get().get<AppFileLocations>()
        // The picture file needs its folder created before the bytes are written. The attachment
        // row is saved next.
        files.pictureFile("beach.jpg").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        runBlocking { GlobalContext.get().get<AttachmentRepository>().saveAttachment(Picture("beach.jpg")) }
        assertEquals(ListenableWorker.Result.success(), runSyncWorker())
        // Uploads go to the .media folder with the same file name and bytes.
        assertEquals(listOf<Byte>(1, 2, 3), serverFile(server, ".media/beach.jpg").readBytes().toList())

        // Another device adds a picture.
        serverFile(server, ".media/tree.jpg").writeBytes(byteArrayOf(4, 5))
        assertEquals(ListenableWorker.Result.success(), runSyncWorker())
        // A file added to .media is downloaded to the local picture location under its own name.
        assertEquals(listOf<Byte>(4, 5), files.pictureFile("tree.jpg").readBytes().toList())
    }

    @Test
    fun aNoteWhoseFileAnotherDeviceDeletedInDropboxIsTrashedAndTheSyncsGoOn() {
        val server = DropboxStandInServer(File(folder, "dropbox")).also { it.start(); servers += it }
        val token = server.issueToken("anna@example.com")
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("dropboxServer", server.host).putString("dropboxAccessToken", token)
            .putInt("syncProvider", 1).putBoolean("enableSynchronizationPref", true).commit()
        note("Shopping", "milk")
        runSyncWorker()
        // Another device deletes the file through the API, so the change list reports the deletion.
        val home = server.accountFolder("anna@example.com")
        // The API path is relative to the account folder, with forward slashes and a leading "/".
        val path = "/" + home.walkTopDown().first { it.name == "Shopping.txt" }.relativeTo(home).invariantSeparatorsPath
        val delete = URL(server.address + "/2/files/delete_v2").openConnection() as HttpURLConnection
        delete.requestMethod = "POST"
        delete.setRequestProperty("Authorization", "Bearer $token")
        delete.setRequestProperty("Content-Type", "application/json")
        delete.doOutput = true
        delete.outputStream.use { it.write(JSONObject().put("path", path).toString().toByteArray()) }
        // The delete must succeed before the sync runs, so its change list includes the deletion.
        assertEquals(200, delete.responseCode)

        // The trashed note's own deletion in the cloud finds the file gone and the sync ends well.
        assertEquals(ListenableWorker.Result.success(), runSyncWorker())
        assertEquals(listOf("Shopping"), runBlocking { db.getTrashedNotePreviews() }.map { it.title.title })
        assertEquals(ListenableWorker.Result.success(), runSyncWorker())
    }

    @Test
    fun openingTheNotesScreenSyncsWithTheLinkedAccount() {
        val server = webDav()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("syncProvider", 3).putBoolean("enableSynchronizationPref", true).commit()
        note("Shopping", "milk")
        // The screen's resume asks the sync controller for a sync, which runs the syncer itself.
        Robolectric.buildActivity(NotesActivity::class.java).setup()
        // The wait covers both the file on the server and no unsynced notes left in the database.
        await { serverFile(server, "Shopping.txt").exists() && runBlocking { db.getUnsyncedNotes() }.isEmpty() }
        assertEquals("milk", serverFile(server, "Shopping.txt").readLines().last())
    }

    @Test
    @Config(shadows = [GoogleConsentStandIn::class])
    fun aNotebookMadeInsideAnotherOnGoogleDriveComesInsideItHere() {
        val server = drive()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("syncProvider", 2).putBoolean("enableSynchronizationPref", true).commit()
        // This first run happens before another device has made any folders.
        assertEquals(ListenableWorker.Result.success(), runSyncWorker())
        // Another device makes the notebook Work with Plans inside it: Drive keeps both folders side by side, Plans naming Work as its parent notebook.
        fun folder(name: String, parent: String) = driveCall(server, "POST", "/drive/v3/files", JSONObject().put("name", name)
            .put("mimeType", "application/vnd.google-apps.folder").put("parents", JSONArray().put("appDataFolder")).put("appProperties", JSONObject().put("parentNotebook", parent)).toString(), "application/json").getString("id")
        // The inner call runs first, so Work's id is known before Plans is created with it.
        folder("Plans", folder("Work", ""))
        assertEquals(ListenableWorker.Result.success(), runSyncWorker())
        val notebooks = GlobalContext.get().get<NotebookRepository>()
        // Parent 0 is the top level, so Work must be top level and Plans must be found under
        // Work's id.
        val work = runBlocking { notebooks.findByTitleAndParent("Work", 0) }!!
        assertNotNull(runBlocking { notebooks.findByTitleAndParent("Plans", work.id) })
    }

    @Test
    @Config(shadows = [GoogleConsentStandIn::class])
    fun aNoteMovedToTheTrashIsDeletedFromGoogleDrive() {
        val home = drive().accountFolder("anna@example.com")
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("syncProvider", 2).putBoolean("enableSynchronizationPref", true).commit()
        val id = note("Shopping", "milk").id
        runSyncWorker()
        // This scans the metadata files for one named Shopping.txt.
        fun onServer() = home.listFiles()!!.any { it.name.endsWith(".json") && JSONObject(it.readText()).optString("name") == "Shopping.txt" }
        assertTrue(onServer())
        runBlocking { db.deleteNotes(listOf(NoteId(id)), true) }
        assertEquals(ListenableWorker.Result.success(), runSyncWorker())
        assertFalse(onServer())
        // The note stays in the trash here, synced.
        val trashed = runBlocking { db.getNoteById(id) }!!
        // The note is still in the trash locally and is marked synced after the Drive file was
        // deleted.
        assertTrue(trashed.isTrashed && trashed.syncInfo.isSynced)
    }
}
