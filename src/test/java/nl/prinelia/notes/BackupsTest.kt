/*
 * Robolectric tests that drive backups through the real activities and the objects held in the
 * running app's Koin context. They cover the settings' manual backup, the list of backups and its
 * details sheet, sharing, deleting and restoring, refusal of a broken archive, and the automatic
 * worker and its interval. They also cover the teaser on the notes screen, the backup agent named
 * in the manifest, scheduling of the periodic work, and which cloud backups the cleaner keeps.
 * Terms are accepted before each test and the app is stopped after it.
 */
package nl.prinelia.notes

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.backup.AutoBackupCreator
import app.backup4.BackupFragment
import app.backup.CloudBackupCleaner
import notes.model.CloudFile
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.settings.ApplyOptionLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import android.app.backup.BackupAgent
import android.app.backup.FullBackupDataOutput
import android.content.Context
import android.os.ParcelFileDescriptor
import app.backup.BackupWriter
import app.backup3.PreferenceStore
import nl.prinelia.notes.backup.NotesBackupAgent
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import app.backup3.BackupTeaserDialog
import nl.prinelia.notes.notes.main.NotesActivity
import app.ui2.EmptyResource
import app.notes2.RawContent
import app.settings.BackupViewModel
import app.storage2.AppFileLocations
import domain.AppDatabase
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.backup.BackupsActivity
import nl.prinelia.notes.backup.CreateBackupActivity
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity
import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity
import nl.prinelia.notes.util.views.ProgressView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import app.logbook.NotebookRepository
import app.notes2.Notebook2
import time.Timestamp
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import nl.prinelia.notes.backup.BackupWorker
import preferences.BackupFrequency
import preferences.BackupSettings
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import java.io.File

/** The backups list, as the settings open it. */
@RunWith(RobolectricTestRunner::class)
class BackupsTest {

    /**
     * A getter, not a stored value, so each access yields the application of the test that is
     * running.
     */
    private val app get() = ApplicationProvider.getApplicationContext<NotesApplication>()
    /**
     * Resolved from the Koin context on every access, so it is always the database of the current
     * app.
     */
    private val db get() = GlobalContext.get().get<AppDatabase>()

    @Before
    fun setUp() = acceptTerms()

    @After
    fun tearDown() = stopApp()

    /**
     * Sorting by title makes comparisons independent of storage order. The cast fails the test if
     * any note's content is not RawContent.
     */
    private fun texts() = runBlocking { db.getAllNotes() }.map { it.title.title to (it.content as RawContent).text }.sortedBy { it.first }

    /** Opens the backups list and taps the row at [position]; returns the details sheet. */
    private fun openDetails(position: Int = 1): Pair<BackupsActivity, BackupFragment> {
        // Position 1 is the default because position 0 of the list holds the header, as the
        // listing test shows.
        val backups = Robolectric.buildActivity(BackupsActivity::class.java).setup().get()
        idle()
        val recycler = backups.requireViewById<RecyclerView>(R.id.backups_recycler)
        // The recycler is measured and laid out by hand at 480 by 800, so that
        // findViewHolderForAdapterPosition returns bound rows.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 480, 800)
        // The item click is called directly with the row's view rather than through a simulated
        // touch.
        backups.onItemClick(recycler, position, recycler.findViewHolderForAdapterPosition(position)!!.itemView)
        idle()
        // single() fails the test if the tap opened no details sheet or more than one.
        return backups to backups.supportFragmentManager.fragments.filterIsInstance<BackupFragment>().single()
    }

    private fun click(sheet: BackupFragment, id: Int) {
        val button = sheet.requireView().requireViewById<Button>(id)
        // The visibility check comes first because performClick runs the listener even on a hidden
        // view, which would hide a missing button.
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        idle()
    }

    /**
     * Presses the positive button of the newest dialog. The cast fails if that dialog is not an
     * AlertDialog.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun aManualBackupFromTheSettingsShowsItsDateAsTheLastBackup() {
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val settings = controller.get()
        idle()
        val section = settings.getViewModel<BackupViewModel>()
        // Before any backup exists, the last-backup text is filled with the "never" string.
        assertEquals(app.getString(R.string.setting_lastbackup_dynamic, app.getString(R.string.setting_frequency_never)), section.lastBackupText.value)
        settings.showCreateBackupDialog()
        confirm()
        val file = Uri.fromFile(File(app.cacheDir, "Notes.notesbackup.zip"))
        // Answers the activity started for a result with a file URI in the cache directory, as if
        // a place to save had been chosen.
        shadowOf(settings).receiveResult(shadowOf(settings).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(file))
        // That answer makes the settings start the backup screen, which is built here from the
        // intent they started.
        val create = Robolectric.buildActivity(CreateBackupActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        idle()
        // The settings are paused while the backup screen is in front and resumed after it closes.
        // The last-backup text is expected to have changed only after the resume.
        controller.pause()
        // The finished backup's OK button closes the screen and the settings come back.
        val progress = create.requireViewById<ProgressView>(R.id.createbackup_progress)
        (0 until progress.childCount).map { progress.getChildAt(it) }.filterIsInstance<Button>().first { it.isShown }.performClick()
        assertTrue(create.isFinishing)
        controller.resume()
        idle()
        assertEquals(app.getString(R.string.setting_lastbackup_dynamic, app.getString(R.string.now)), section.lastBackupText.value)
    }

    @Test
    fun theSettingsOpenTheListOfTheBackupsOnTheDevice() {
        // The backups directory may not exist yet, so it is created. The 2048 zero bytes only give
        // the list a file to show by name.
        val dir = GlobalContext.get().get<AppFileLocations>().backupsDir.value.apply { mkdirs() }
        File(dir, "notes-backup.zip").writeBytes(ByteArray(2048))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        click(settings, settings.getString(R.string.show_backups))
        val backups = Robolectric.buildActivity(BackupsActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        idle()
        val recycler = backups.requireViewById<RecyclerView>(R.id.backups_recycler)
        recycler.measure(0, 0)
        recycler.layout(0, 0, 480, 800)
        // Row 1 is the first backup below the header.
        assertEquals("notes-backup.zip", recycler.findViewHolderForAdapterPosition(1)!!.itemView.requireViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun aBackupOnTheDeviceIsListedUnderItsHeaderAndOpensItsDetails() {
        val dir = GlobalContext.get().get<AppFileLocations>().backupsDir.value.apply { mkdirs() }
        File(dir, "notes-backup.zip").writeBytes(ByteArray(2048))
        val backups = Robolectric.buildActivity(BackupsActivity::class.java).setup().get()
        idle()
        val recycler = backups.requireViewById<RecyclerView>(R.id.backups_recycler)
        recycler.measure(0, 0)
        recycler.layout(0, 0, 480, 800)
        // One file yields two items: the header and its row.
        assertEquals(2, recycler.adapter!!.itemCount)
        val row = recycler.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("notes-backup.zip", row.requireViewById<TextView>(R.id.title).text.toString())

        backups.onItemClick(recycler, 1, row)
        idle()
        assertTrue(backups.supportFragmentManager.fragments.any { it is BackupFragment })
    }

    @Test
    fun aListedBackupShowsWhatItHoldsIsSharedAndDeleted() {
        runBlocking { db.createNote(note("Kept", "kept text")) }
        // getOrThrow fails the test if the automatic backup could not be written. This file is the
        // only backup, so openDetails finds it at row 1.
        val file = runBlocking { GlobalContext.get().get<AutoBackupCreator>().createAutoBackup() }.getOrThrow()
        val (backups, sheet) = openDetails()
        // With a single note saved, the sheet's message is the format filled with 1 and 0.
        assertEquals(app.getString(R.string.restore_settings_value_format, 1, 0),
            sheet.requireView().requireViewById<TextView>(R.id.messageView).text.toString())

        click(sheet, R.id.shareButton)
        // Sharing starts a chooser; the actual send intent is carried inside it as EXTRA_INTENT.
        val chooser = shadowOf(backups).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(file.name, send.getStringExtra(Intent.EXTRA_SUBJECT))
        // The stream URI must end with the encoded file name, because the name can contain
        // characters that a URI escapes.
        assertTrue(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith(Uri.encode(file.name)))

        click(sheet, R.id.deleteButton)
        confirm()
        assertFalse(file.exists())
        // After the only backup is deleted, the view model reports the empty state.
        assertTrue(backups.getViewModel<app.backup3.BackupViewModel>().uiState.value is EmptyResource)
    }

    @Test
    fun restoringABackupFromItsDetailsTakesBackItsNotesAndKeepsNewerOnes() {
        runBlocking { db.createNote(note("Kept", "kept text")); db.createNote(note("Gone", "gone text")) }
        // A note in a notebook is matched in that notebook, not copied again.
        val work = runBlocking { GlobalContext.get().get<NotebookRepository>().insert(Notebook2(title = "Work", created = Timestamp.now())).id }
        // This note is placed in the Work notebook so that the restore has to match it there.
        runBlocking { db.createNote(note("Plan", "plan text").copy(notebookId = work)) }
        val pictures = GlobalContext.get().get<AppFileLocations>()
        // The parent directory is created first. Three bytes are enough for the backup to carry a
        // picture file.
        val picture = pictures.newPictureFile().apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        runBlocking { GlobalContext.get().get<AutoBackupCreator>().createAutoBackup() }.getOrThrow()
        runBlocking {
            val notes = db.getAllNotes()
            // Kept changes after the backup; the restore is expected to bring back its old text.
            db.updateNote(notes.first { it.title.title == "Kept" }.copy(content = RawContent("changed text", null)))
            db.removeNote(notes.first { it.title.title == "Gone" }.id)
            db.createNote(note("New", "new text"))
        }
        // The picture is deleted, so its presence after the restore shows that it came out of the
        // archive.
        picture.delete()

        val (_, sheet) = openDetails()
        click(sheet, R.id.importButton)
        confirm()
        // Notes are matched by title: the backup's text wins, a removed note comes back, a newer one stays.
        assertEquals(listOf("Gone" to "gone text", "Kept" to "kept text", "New" to "new text", "Plan" to "plan text"), texts())
        // Plan appears exactly once in the list above, so matching within its notebook did not
        // copy it a second time.
        assertTrue(picture.exists())
    }

    @Test
    fun aBackupWithoutItsDataIsRefusedAndChangesNothing() {
        runBlocking { db.createNote(note("Kept", "kept text")) }
        val broken = File(app.cacheDir, "broken.notesbackup.zip")
        // The archive holds only a one-byte picture entry and none of the notes data.
        ZipOutputStream(broken.outputStream()).use { it.putNextEntry(ZipEntry("picture.jpg")); it.write(1); it.closeEntry() }
        // Opening the list with a file URI starts an import of that file as soon as the screen is
        // created.
        Robolectric.buildActivity(BackupsActivity::class.java, BackupsActivity.newIntent(app, Uri.fromFile(broken))).setup()
        idle()
        // The refusal is reported as a toast, and the single existing note is left as it was.
        assertEquals(app.getString(R.string.importConfirmError), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Kept" to "kept text"), texts())
    }

    @Test
    fun theAutomaticBackupIsWrittenWhenDueAndNotAgainUntilTheIntervalEnds() {
        // A weekly interval, so a second run on the same day must not write again.
        GlobalContext.get().get<BackupSettings>().setBackupFrequency(BackupFrequency.Weekly)
        runBlocking { db.createNote(note("Kept", "kept text")) }
        val dir = GlobalContext.get().get<AppFileLocations>().backupsDir.value
        assertTrue(runWorker(BackupWorker::class.java, "backup") is androidx.work.ListenableWorker.Result.Success)
        val made = dir.listFiles()!!.single()
        // The automatic backup is named with the "Notes (automatic) " prefix and the
        // .notesbackup.zip suffix.
        assertTrue(made.name.startsWith("Notes (automatic) ") && made.name.endsWith(".notesbackup.zip"))
        // A successful run records its time under lastAutoBackup, which stays 0 until the first
        // backup.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("lastAutoBackup", 0L) > 0L)

        runBlocking { db.createNote(note("New", "new text")) }
        // Even with a new note added, the second run succeeds without writing a file, because the
        // week has not passed.
        assertTrue(runWorker(BackupWorker::class.java, "backup") is androidx.work.ListenableWorker.Result.Success)
        assertEquals(listOf(made), dir.listFiles()!!.toList())
    }

    @Test
    fun theBackupTeaserShowsOnTheNotesScreenOnceThereAreManyNotesAndNoBackupsAndOpensTheBackupSettings() {
        // With backups turned off, 21 notes and no backup file, the notes screen is expected to
        // show the teaser.
        GlobalContext.get().get<BackupSettings>().setBackupFrequency(BackupFrequency.Never)
        runBlocking { repeat(21) { db.createNote(note("Note $it", "text $it")) } }
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        val teaser = notes.supportFragmentManager.fragments.filterIsInstance<BackupTeaserDialog>().single()
        teaser.requireView().requireViewById<Button>(R.id.button_open).performClick()
        idle()
        val opened = shadowOf(notes).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, opened.component!!.className)
        // The extra asks the settings to open at their backups section.
        assertTrue(opened.getBooleanExtra("viewBackupsSection", false))
    }

    @Test
    fun theBackupAgentNamedInTheManifestRecordsItsBackupAndRestoresTheArchiveItIsGiven() {
        // The agent's switch and its quota figures are read from this preference store.
        val prefs = GlobalContext.get().get<PreferenceStore>().prefs
        prefs.edit().putBoolean("androidBackup", true).commit()
        runBlocking { db.createNote(note("Kept", "kept text")) }
        // The framework makes the agent the manifest names and hands it the app's context.
        val name = app.packageManager.getApplicationInfo(app.packageName, 0).backupAgentName
        // Built through its no-argument constructor, from the class name in the manifest.
        val agent = Class.forName(name).getDeclaredConstructor().newInstance() as NotesBackupAgent
        // attach is not public, so it is called reflectively to give the agent the app as its base
        // context before onCreate.
        ReflectionHelpers.callInstanceMethod<Any>(agent, "attach", ClassParameter.from(Context::class.java, app))
        agent.onCreate()
        val archive = GlobalContext.get().get<AppFileLocations>().backupArchive.value

        // FullBackupDataOutput's quota constructor is likewise called by reflection, with a quota
        // of 25,000,000 bytes.
        agent.onFullBackup(ReflectionHelpers.callConstructor(FullBackupDataOutput::class.java,
            ClassParameter.from(Long::class.javaPrimitiveType, 25_000_000L)))
        // A full backup records a nonzero amount used and the quota it was given. It then removes
        // the archive it wrote.
        assertTrue(prefs.getLong("androidBackupQuotaUsed", 0L) > 0L)
        assertEquals(25_000_000L, prefs.getLong("androidBackupQuotaAvailable", 0L))
        assertFalse(archive.exists())

        // What the transport gives back on a new device: an archive with the notes.
        val sent = File(app.cacheDir, "sent.notesbackup.zip")
        // The archive is written by the same writer that the in-app backups use.
        runBlocking { GlobalContext.get().get<BackupWriter>().backupToUri(Uri.fromFile(sent)) }.getOrThrow()
        // Notes and preferences are wiped to look like a new device, so everything checked
        // afterwards has come from the archive.
        runBlocking { db.clearNotes() }
        prefs.edit().clear().commit()
        ParcelFileDescriptor.open(sent, ParcelFileDescriptor.MODE_READ_ONLY).use {
            // The descriptor is handed over with its length, the archive path as destination,
            // TYPE_FILE, a mode of -1 and a modification time of 0.
            agent.onRestoreFile(it, sent.length(), archive, BackupAgent.TYPE_FILE, -1L, 0L)
        }
        assertEquals(listOf("Kept" to "kept text"), texts())
        // The restore brings back the note and preferences, including the agent switch and the
        // accepted terms, and then deletes the archive.
        assertTrue(prefs.getBoolean("androidBackup", false) && prefs.getBoolean("acceptedTerms", false))
        assertFalse(archive.exists())
    }

    @Test
    fun enablingAutomaticBackupsInTheSettingsSchedulesTheDailyBackupAndNeverEndsIt() {
        // A linked WebDAV account (nothing is sent to it here).
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("webDAVURL", "http://localhost/dav").putString("webDAVUsername", "anna").putString("webDAVPassword", "secret").commit()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        // The Backups section's button opens the cloud accounts; the account tapped there answers OK.
        click(settings, "Turn on cloud backups")
        val choose = shadowOf(settings).nextStartedActivityForResult
        val accounts = Robolectric.buildActivity(CloudAccountsActivity::class.java, choose.intent).setup().get()
        idle()
        click(accounts, "anna")
        // Tapping the account links the WebDAV service before its result has reached the settings.
        assertEquals("WebDAV", settings.settings.getLinkedCloudServiceId())
        // Forwards the accounts screen's result code and intent to the settings, as the system
        // would on return.
        shadowOf(settings).receiveResult(choose.intent, shadowOf(accounts).resultCode, shadowOf(accounts).resultIntent)
        idle()
        // Exactly one unique work named "backup" is enqueued, repeating every day.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("backup").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        assertEquals(TimeUnit.DAYS.toMillis(1), work.periodicityInfo!!.repeatIntervalMillis)

        val backup = settings.getViewModel<BackupViewModel>()
        @Suppress("UNCHECKED_CAST")
        val never = ApplyOptionLambda(backup.backupFrequencyOptions.first { it.first == BackupFrequency.Never }, backup, null) as suspend CoroutineScope.() -> Unit
        backup.viewModelScope.launch(block = never)
        idle()
        // Choosing Never cancels the same unique work rather than leaving it enqueued.
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("backup").get().single().state)
    }

    @Test
    fun theCleanUpKeepsTheFirstAndLastBackupOfThisWeekAndTheNewestOfEachWeekBefore() {
        // Times are in seconds. Each backup is one hour older than its day count, so none falls
        // exactly on a day boundary.
        val now = System.currentTimeMillis() / 1000
        val backups = listOf(0, 2, 5, 10, 12, 40).map { CloudFile(now - 3600 - it * 86400L, 1L, "$it days", null) }
        // Of backups aged 0, 2, 5, 10, 12 and 40 days, only those aged 2, 12 and 40 days are
        // expected to be kept, oldest last.
        assertEquals(listOf("2 days", "12 days", "40 days"), CloudBackupCleaner.pickBackupsToKeep(backups).map { it.name })
    }
}
