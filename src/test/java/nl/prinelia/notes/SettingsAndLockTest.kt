package nl.prinelia.notes

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.notes2.Note
import app.notes2.NoteTitle
import app.notes2.RawContent
import app.settings.ThemeSaveCoroutine
import domain.AppDatabase
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.backup.BackupsActivity
import nl.prinelia.notes.backup.CreateBackupActivity
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity
import nl.prinelia.notes.notes.main.NotesActivity
import nl.prinelia.notes.security.LoginActivity
import nl.prinelia.notes.security.PasswordSetupActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import preferences.NightMode
import security.AppLockManager
import text.normalizeText
import time.Timestamp
import java.io.File

/** Settings, backups and the app lock, opened as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class SettingsAndLockTest {

    private val app get() = ApplicationProvider.getApplicationContext<NotesApplication>()

    @Before
    fun setUp() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("acceptedTerms", true).commit()
    }

    @After
    fun tearDown() = stopApp()

    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    @Test
    fun aThemeChosenInTheSettingsIsStoredAndApplied() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java,
            Intent(app, SettingsActivity::class.java).putExtra("viewBackupsSection", true)).setup().get()
        idle()
        @Suppress("UNCHECKED_CAST")
        val dark = settings.appearanceViewModel.themeOptions.first { (it as Pair<NightMode, Int>).first == NightMode.ENABLED } as Pair<NightMode, Int>
        runBlocking { ThemeSaveCoroutine(dark, settings.appearanceViewModel)(this) }
        idle()
        assertEquals(NightMode.ENABLED, settings.settings.getNightMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun aBackupExportedFromTheSettingsIsImportedBack() {
        val db = GlobalContext.get().get<AppDatabase>()
        runBlocking {
            db.createNote(Note(createdDate = Timestamp.fromEpochSeconds(1), updatedDate = Timestamp.fromEpochSeconds(1),
                notebookId = 0L, title = NoteTitle("Kept", titleNormalized = normalizeText("Kept")), content = RawContent("kept text", null)))
        }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        settings.showCreateBackupDialog()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The document picker answers with the file the backup goes to.
        val file = Uri.fromFile(File(app.cacheDir, "Notes.notesbackup.zip"))
        shadowOf(settings).receiveResult(shadowOf(settings).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(file))
        Robolectric.buildActivity(CreateBackupActivity::class.java, shadowOf(settings).nextStartedActivity).setup()
        idle()
        assertTrue(File(file.path!!).length() > 0)

        runBlocking { db.clearNotes() }
        Robolectric.buildActivity(BackupsActivity::class.java, BackupsActivity.newIntent(app, file)).setup()
        idle()
        assertEquals(listOf("kept text"), runBlocking { db.getAllNotes() }.map { (it.content as RawContent).text })
    }

    @Test
    fun aPinSetInTheSettingsLocksTheAppAndOnlyTheRightOneOpensIt() {
        // A PIN chosen in the settings' lock options is set on the password screen.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java,
            Intent(app, SettingsActivity::class.java).putExtra("configureSecurity", true)).setup().get()
        idle()
        val options = ShadowDialog.getLatestDialog() as AlertDialog
        options.listView.performItemClick(null, 1, 1)
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val setup = Robolectric.buildActivity(PasswordSetupActivity::class.java, shadowOf(settings).nextStartedActivityForResult.intent).setup().get()
        setup.findViewById<EditText>(R.id.password_input)!!.setText("1234")
        setup.findViewById<EditText>(R.id.password_confirm_input)!!.setText("1234")
        setup.findViewById<CheckBox>(R.id.password_submit_checkbox)!!.isChecked = true
        setup.findViewById<Button>(R.id.password_save_button)!!.performClick()
        assertTrue(setup.isFinishing)

        val lock = GlobalContext.get().get<AppLockManager>()
        assertTrue(lock.securityPreferences.prefs.getBoolean("numberPassword", false))
        lock.securityPreferences.prefs.edit().putBoolean("lockEntireApp", true).commit()
        lock.lockApp()

        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        val ask = shadowOf(notes).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, ask.intent.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, ask.intent).setup().get()
        val password = login.findViewById<EditText>(R.id.txtPass)!!
        password.setText("4321")
        login.findViewById<Button>(R.id.button_login)!!.performClick()
        assertTrue(login.wrongPasswordDialog!!.isShowing)
        assertFalse(login.isFinishing)

        password.setText("1234")
        login.findViewById<Button>(R.id.button_login)!!.performClick()
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        shadowOf(notes).receiveResult(ask.intent, Activity.RESULT_OK, null)
        assertFalse(lock.locked)
    }
}
