package nl.prinelia.notes

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.settings.ThemeSaveCoroutine
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity
import nl.prinelia.notes.notes.main.NotesActivity
import nl.prinelia.notes.security.LoginActivity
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
import preferences.NightMode
import security.AppLockManager

/** Settings and the app lock, opened as the app opens them. */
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
    fun theLockedAppAsksForThePasswordAndOnlyTheRightOneOpensIt() {
        val lock = GlobalContext.get().get<AppLockManager>()
        lock.setPassword("1234", isNumberPassword = true)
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
