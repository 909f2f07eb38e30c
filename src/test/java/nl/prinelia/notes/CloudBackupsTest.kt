/*
 * Checks cloud backups under Robolectric: the backups list and its details sheet, the upload
 * worker and the clean-up worker, each against a WebDAV, Dropbox or Drive server on this machine.
 * setUp always links WebDAV and picks it for backups, while the Dropbox and Drive tests also link
 * their account through the accounts screen and then overwrite backupCloudService, so the last
 * value written decides where the workers go. runWorker builds workers with the app's own worker
 * factory and calls doWork directly instead of scheduling them. Each test checks its outcome by
 * reading the servers' folders on disk.
 */
package nl.prinelia.notes

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import app.backup4.BackupFragment
import nl.prinelia.notes.backup.BackupsActivity
import nl.prinelia.notes.backup.CleanUpOldBackupsWorker
import nl.prinelia.notes.backup.UploadBackupWorker
import app.storage2.AppFileLocations
import org.koin.core.context.GlobalContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity
import android.accounts.Account
import android.accounts.AccountManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.DriveStandInServer
import standin.DropboxSignIn
import standin.DropboxStandInServer
import standin.WebDavStandInServer
import java.io.File
import java.nio.file.Files
import java.util.UUID

/** Backups in a linked cloud account: listed, uploaded by the upload work and cleaned up, against the stand-in servers. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GoogleConsentStandIn::class])
class CloudBackupsTest {

    /**
     * A getter, so each use returns the application of the test that is running.
     */
    private val app get() = ApplicationProvider.getApplicationContext<NotesApplication>()
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh temporary folder.
     */
    private val folder: File = Files.createTempDirectory("cloud").toFile()
    /**
     * Assigned in setUp before each test and stopped in tearDown.
     */
    private lateinit var server: WebDavStandInServer
    /**
     * The Dropbox and Drive servers a test adds, stopped in tearDown along with server.
     */
    private val extraServers = mutableListOf<standin.StandInServer>()

    /** WebDAV linked as the setup screen stores it and chosen for the backups, as CloudAccountsTest links it. */
    @Before
    fun setUp() {
        // The linked account already holds the app's folder, as after its first sync.
        server = WebDavStandInServer(File(folder, "webdav"), "anna", "secret").also { it.start() }
        // commit writes synchronously, so the accepted terms, the WebDAV link and the choice of
        // WebDAV for backups are all stored before any screen or worker reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("acceptedTerms", true)
            .putString("webDAVURL", server.address).putString("webDAVUsername", "anna").putString("webDAVPassword", "secret")
            .putString("backupCloudService", "WebDAV").commit()
        File(server.root, "Notes for Android").mkdirs()
    }

    @After
    fun tearDown() {
        server.stop()
        extraServers.forEach { it.stop() }
        DropboxSignIn.clear()
        // Deleted only after every server has stopped.
        folder.deleteRecursively()
        stopApp()
    }

    /**
     * About one second per call: 20 rounds of main-looper idling, each followed by a 50 ms sleep.
     */
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    private fun await(condition: () -> Boolean) {
        // Up to 40 calls of idle, about 40 seconds, before the final check fails with timed out.
        repeat(40) { if (condition()) return; idle() }
        assertTrue("timed out", condition())
    }

    /**
     * The folder the WebDAV tests expect backups in: .backups inside the app's folder that setUp
     * creates.
     */
    private val backupsFolder get() = File(server.root, "Notes for Android/.backups")

    /** Runs the worker [type] as WorkManager does: made by the app's worker factory, then doWork. */
    private fun runWorker(type: Class<out ListenableWorker>, input: Data = Data.EMPTY): ListenableWorker.Result {
        // Uses the WorkManager instance the app set up, so the worker gets the app's
        // configuration, executors and factory.
        val work = WorkManagerImpl.getInstance(app)
        val config = work.configuration
        // Builds the parameters by hand: a fresh random id, the given input, no tags, default
        // runtime extras and zero counts, plus the configuration's executors and progress and
        // foreground updaters over WorkManager's own database.
        val params = WorkerParameters(UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            config.executor, config.workerCoroutineContext, work.workTaskExecutor, config.workerFactory,
            WorkProgressUpdater(work.workDatabase, work.workTaskExecutor),
            WorkForegroundUpdater(work.workDatabase, work.processor, work.workTaskExecutor))
        // The app's factory is asked first, with a fallback to the default one; the cast fails the
        // test for any worker that is not a CoroutineWorker.
        val worker = config.workerFactory.createWorkerWithDefaultFallback(app, type.name, params) as androidx.work.CoroutineWorker
        // doWork runs on the test thread until it returns, with no constraints, retries or
        // scheduling, and its result is returned unchanged.
        return kotlinx.coroutines.runBlocking { worker.doWork() }
    }

    /** Opens the backups list, waits for the row titled [name] and taps it; returns the details sheet. */
    private fun openDetails(name: String): Pair<BackupsActivity, BackupFragment> {
        // setup takes the list screen through resume; its rows load afterwards in the background.
        val backups = Robolectric.buildActivity(BackupsActivity::class.java).setup().get()
        val recycler = backups.requireViewById<RecyclerView>(R.id.backups_recycler)
        fun row(): Int = (0 until recycler.adapter!!.itemCount).firstOrNull {
            recycler.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.title)?.text == name
        } ?: -1
        // The RecyclerView gets no size on its own here, so each round measures it and lays it out
        // at 480 by 800 so rows are bound; the wait ends once a bound row shows the title.
        await { recycler.measure(0, 0); recycler.layout(0, 0, 480, 800); row() >= 0 }
        // onItemClick is called directly with the row's position and view, the same arguments a
        // tap on that row passes.
        backups.onItemClick(recycler, row(), recycler.findViewHolderForAdapterPosition(row())!!.itemView)
        idle()
        // single fails unless exactly one details sheet is attached.
        return backups to backups.supportFragmentManager.fragments.filterIsInstance<BackupFragment>().single()
    }

    private fun delete(sheet: BackupFragment) {
        // Delete opens a confirmation dialog, and idle lets it show before its positive button is
        // pressed; callers then wait for the file to go.
        sheet.requireView().requireViewById<Button>(R.id.deleteButton).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun aCloudBackupIsListedShowsItsDetailsIsSharedAndDeleted() {
        // A zero-filled backup of 2048 bytes that exists only on the server.
        val backup = File(backupsFolder.apply { mkdirs() }, "Notes 2026-12-01 10.00.00.notesbackup.zip").apply { writeBytes(ByteArray(2048)) }
        val (backups, sheet) = openDetails(backup.name)

        // A backup only in the cloud is shared once it is downloaded to the device.
        sheet.requireView().requireViewById<Button>(R.id.exportButton).performClick()
        // The device copy is expected in the app's backups directory, taken from Koin, under the
        // same file name.
        val local = File(GlobalContext.get().get<AppFileLocations>().backupsDir.value, backup.name)
        // The download ends with the backup read again from its local copy, which offers its import once more.
        await { sheet.requireView().requireViewById<Button>(R.id.importButton).visibility == android.view.View.VISIBLE }
        // A length of 2048 shows the whole file was downloaded.
        assertEquals(2048L, local.length())
        sheet.requireView().requireViewById<Button>(R.id.shareButton).performClick()
        // Share starts its activity from background work, so the test waits until one is recorded.
        await { shadowOf(backups).peekNextStartedActivity() != null }
        // The started intent carries the send intent in EXTRA_INTENT, and its subject must be the
        // backup's file name.
        val send = shadowOf(backups).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(backup.name, send.getStringExtra(Intent.EXTRA_SUBJECT))

        // Delete takes the device copy first and keeps the cloud one, then the cloud one.
        delete(sheet)
        await { !local.exists() }
        assertTrue(backup.exists())
        // The second delete, on the same open sheet, must remove the server's file.
        delete(sheet)
        await { !backup.exists() }
    }

    @Test
    fun theUploadWorkSendsTheBackupToTheLinkedAccountAndDeletesTheLocalFile() {
        // A local backup file of 3 bytes in the cache directory.
        val local = File(app.cacheDir, "made.notesbackup.zip").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val name = "Notes (automatic) 2026-12-01 10.00.00.notesbackup.zip"
        // The worker gets the file's URI and the target name through the uri and filename input
        // keys.
        val input = Data.Builder().putString("uri", Uri.fromFile(local).toString()).putString("filename", name).build()
        assertTrue(runWorker(UploadBackupWorker::class.java, input) is ListenableWorker.Result.Success)
        // The bytes must arrive unchanged under the given name in .backups, and the local file
        // must be gone afterwards.
        assertEquals(listOf<Byte>(1, 2, 3), File(backupsFolder, name).readBytes().toList())
        assertFalse(local.exists())
    }

    @Test
    fun theCleanUpDeletesTheOldAutomaticBackupsInTheCloudAndKeepsTheRule() {
        val now = System.currentTimeMillis()
        backupsFolder.mkdirs()
        // Six automatic backups, each as old as its day count plus one hour; for 2 days that is
        // 3,600,000 + 2 × 86,400,000 = 176,400,000 ms before now.
        listOf(0, 2, 5, 10, 12, 40).forEach {
            File(backupsFolder, "Notes (automatic) $it days.notesbackup.zip").apply { writeBytes(byteArrayOf(1)) }
                .setLastModified(now - 3_600_000L - it * 86_400_000L)
        }
        // A manual backup, whose name lacks (automatic), is 40 days old with no extra hour.
        File(backupsFolder, "Notes 40 days.notesbackup.zip").apply { writeBytes(byteArrayOf(1)) }.setLastModified(now - 40 * 86_400_000L)
        // Worked through: of 0, 2 and 5 days, 0 and 5 stay and 2 goes; of 10 and 12, 10 stays; 40
        // goes. The expected list is sorted as strings, so "10 days" comes before "5 days".
        assertTrue(runWorker(CleanUpOldBackupsWorker::class.java) is ListenableWorker.Result.Success)
        // The rule keeps the first and last of this week and the newest of each of the three weeks before; a manual backup stays.
        assertEquals(listOf("Notes (automatic) 0 days.notesbackup.zip", "Notes (automatic) 10 days.notesbackup.zip",
            "Notes (automatic) 5 days.notesbackup.zip", "Notes 40 days.notesbackup.zip"), backupsFolder.list()!!.sorted())
    }

    /** A Dropbox account linked as the accounts screen links it once the sign-in hands back, and chosen for the backups; returns its folder. */
    private fun linkDropbox(): File {
        // Registered in extraServers so tearDown stops it.
        val dropbox = DropboxStandInServer(File(folder, "dropbox")).also { it.start(); extraServers += it }
        // Committed so the host is stored before the accounts screen reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("dropboxServer", dropbox.host).commit()
        DropboxSignIn.complete(dropbox, "anna@example.com")
        // Built without backupSetup; the screen's start takes up the completed sign-in.
        Robolectric.buildActivity(CloudAccountsActivity::class.java).setup()
        // The link is complete once dropboxCredential is stored.
        await { PreferenceManager.getDefaultSharedPreferences(app).getString("dropboxCredential", null) != null }
        // Moves backups from the WebDAV account that setUp linked to Dropbox.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("backupCloudService", "Dropbox").commit()
        return dropbox.accountFolder("anna@example.com")
    }

    @Test
    fun theUploadWorkSendsTheBackupToALinkedDropboxAccount() {
        val home = linkDropbox()
        val local = File(app.cacheDir, "made.notesbackup.zip").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val name = "Notes (automatic) 2026-12-01 10.00.00.notesbackup.zip"
        val input = Data.Builder().putString("uri", Uri.fromFile(local).toString()).putString("filename", name).build()
        assertTrue(runWorker(UploadBackupWorker::class.java, input) is ListenableWorker.Result.Success)
        // Searches the whole account folder, and single requires exactly one file of that name, so
        // a second copy anywhere fails the test.
        val sent = home.walkTopDown().single { it.name == name }
        // That one file must sit in a folder named .backups.
        assertEquals(".backups", sent.parentFile!!.name)
        assertEquals(listOf<Byte>(1, 2, 3), sent.readBytes().toList())
        assertFalse(local.exists())
    }

    @Test
    fun theCleanUpDeletesTheOldAutomaticBackupsInDropbox() {
        // .backups is created under the account's folder before the backups are placed in it.
        val backups = File(linkDropbox(), ".backups").apply { mkdirs() }
        val now = System.currentTimeMillis()
        listOf(0, 2, 5, 10, 12, 40).forEach {
            File(backups, "Notes (automatic) $it days.notesbackup.zip").apply { writeBytes(byteArrayOf(1)) }
                .setLastModified(now - 3_600_000L - it * 86_400_000L)
        }
        assertTrue(runWorker(CleanUpOldBackupsWorker::class.java) is ListenableWorker.Result.Success)
        // Same ages and the same survivors as the WebDAV clean-up, without a manual backup.
        assertEquals(listOf("Notes (automatic) 0 days.notesbackup.zip", "Notes (automatic) 10 days.notesbackup.zip",
            "Notes (automatic) 5 days.notesbackup.zip"), backups.list()!!.sorted())
    }

    @Test
    fun aDropboxBackupIsListedAndDeleted() {
        val backup = File(File(linkDropbox(), ".backups").apply { mkdirs() }, "Notes 2026-12-01 10.00.00.notesbackup.zip").apply { writeBytes(ByteArray(2048)) }
        val (_, sheet) = openDetails(backup.name)
        delete(sheet)
        await { !backup.exists() }
    }

    /** A Google Drive account linked as the accounts screen links the account its chooser answers with, and chosen for the backups; returns its folder. */
    private fun linkDrive(): File {
        // The Drive server for this test; its address goes both to the consent shadow and to
        // driveServer.
        val drive = DriveStandInServer(File(folder, "drive")).also { it.start(); extraServers += it }
        GoogleConsentStandIn.server = drive
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("driveServer", drive.rootUrl).commit()
        shadowOf(AccountManager.get(app)).addAccount(Account("anna@example.com", "com.google"))
        val screen = Robolectric.buildActivity(CloudAccountsActivity::class.java).setup().get()
        idle()
        // Collects the merged semantics nodes of every Compose root in the accounts screen, as
        // CloudAccountsTest does, to find the connect button by its text.
        val nodes = (screen.window.decorView as android.view.ViewGroup).let { root ->
            fun all(v: android.view.View): List<android.view.View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
            all(root).filterIsInstance<androidx.compose.ui.platform.ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
        }
        nodes.first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Connect Google Drive" } == true }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        // Answers the chooser that the tap started with the account added to the device.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK,
            Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "anna@example.com"))
        // Linking runs in the background, and the linked toast marks its end.
        await { ShadowToast.getTextOfLatestToast() == "Cloud account linked" }
        // Moves backups from WebDAV to Drive.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("backupCloudService", "Drive").commit()
        return drive.accountFolder("anna@example.com")
    }

    /** A backup zip kept in the Drive account's app folder [home], as the upload stores it (the stand-in keeps <id> and <id>.json), last changed [age] ms ago; returns its id. */
    private fun driveBackup(home: File, name: String, age: Long): String {
        // A 28-character id: a random UUID has 36 characters, 32 once its four dashes are removed,
        // and the first 28 of those are kept.
        val id = UUID.randomUUID().toString().replace("-", "").take(28)
        // The content file is named by the id alone.
        File(home, id).writeBytes(ByteArray(2048))
        // The time is written in UTC with milliseconds and a trailing Z; an age of 0 gives the
        // current time.
        val time = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US)
            .apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(java.util.Date(System.currentTimeMillis() - age))
        // The metadata sits beside the content and gives the file's name, its parent
        // appDataFolder, its size as a string, and its created and modified times, both set to the
        // same time.
        File(home, "$id.json").writeText(org.json.JSONObject().put("kind", "drive#file").put("id", id).put("name", name)
            .put("mimeType", "application/zip").put("parents", org.json.JSONArray().put("appDataFolder")).put("trashed", false)
            .put("size", "2048").put("version", "1").put("createdTime", time).put("modifiedTime", time).toString())
        return id
    }

    @Test
    fun aGoogleDriveBackupIsListedAndDeleted() {
        val home = linkDrive()
        val id = driveBackup(home, "Notes 2026-12-01 10.00.00.notesbackup.zip", 0)
        val (_, sheet) = openDetails("Notes 2026-12-01 10.00.00.notesbackup.zip")
        delete(sheet)
        // The delete is confirmed by the content file disappearing on the server.
        await { !File(home, id).exists() }
    }

    @Test
    fun theCleanUpDeletesTheOldAutomaticBackupsInGoogleDrive() {
        val home = linkDrive()
        // Maps each day count to the id created for it, with an age of that many days plus one
        // hour.
        val ids = listOf(0, 2, 5, 10, 12, 40).associateWith { driveBackup(home, "Notes (automatic) $it days.notesbackup.zip", 3_600_000L + it * 86_400_000L) }
        assertTrue(runWorker(CleanUpOldBackupsWorker::class.java) is ListenableWorker.Result.Success)
        // Only the ids for 0, 5 and 10 days may keep their content files, the same survivors as on
        // WebDAV.
        assertEquals(listOf(0, 5, 10), ids.filterValues { File(home, it).exists() }.keys.sorted())
    }

    @Test
    fun theUploadWorkSendsTheBackupToALinkedGoogleDriveAccount() {
        val home = linkDrive()
        val local = File(app.cacheDir, "made.notesbackup.zip").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val name = "Notes (automatic) 2026-12-01 10.00.00.notesbackup.zip"
        val input = Data.Builder().putString("uri", Uri.fromFile(local).toString()).putString("filename", name).build()
        assertTrue(runWorker(UploadBackupWorker::class.java, input) is ListenableWorker.Result.Success)
        // Names live only in the metadata, so the upload is found through the single .json whose
        // name ends with the backup name.
        val meta = home.listFiles()!!.filter { it.name.endsWith(".json") }
            .map { org.json.JSONObject(it.readText()) }.single { it.optString("name").endsWith(name) }
        // The uploaded bytes sit in the content file named by that metadata's id.
        assertEquals(listOf<Byte>(1, 2, 3), File(home, meta.getString("id")).readBytes().toList())
        assertFalse(local.exists())
    }
}
