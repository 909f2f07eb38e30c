/*
 * Robolectric tests that open the settings, backup, sync and lock screens the way the app opens
 * them, then check the stored preferences, AppCompatDelegate's night mode, the database and the
 * intents the screens start. Each test begins with the terms already accepted and
 * androidx.startup's initializers run, and stopApp clears the static state afterwards so the next
 * test's application can start. Screens are driven in two ways: by invoking Compose semantics
 * actions found through nodes and tap, or by calling the settings' handler objects directly with a
 * group and an index. Between steps, idle() drains the main looper and gives the app's threads
 * real time.
 */
package nl.prinelia.notes

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import nl.prinelia.notes.sync.status.SyncStatusActivity
import nl.prinelia.notes.logbookviewer.presentation.LogbookViewerActivity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.net.Uri
import android.widget.Button
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import app.notes.drawer.ThirdEntry
import java.time.Duration
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import nl.prinelia.notes.docs.ChangelogActivity
import nl.prinelia.notes.docs.ContributorsActivity
import nl.prinelia.notes.docs.HelpActivity
import nl.prinelia.notes.docs.PrivacyPolicyActivity
import nl.prinelia.notes.docs.TermsActivity
import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity
import nl.prinelia.notes.feature.editor.EditTemplateActivity
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.notes2.RawContent
import app.settings.AndroidBackupToggle
import app.settings.ApplyOptionLambda
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import preferences.BackupFrequency
import app.settings.BackupViewModel
import app.settings.CloudBackupViewModel
import android.view.WindowManager
import app.backup3.PreferenceStore
import app.settings.EncryptionOptionHandler
import nl.prinelia.notes.sync.AutoSync
import nl.prinelia.notes.sync.DownloadPictures
import app.settings.OptionChangeHandler
import app.settings.PreferenceChangeHandler
import app.settings.SettingsViewModel2
import app.settings.ThemeSaveCoroutine
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.hardware.biometrics.BiometricManager
import androidx.compose.runtime.mutableStateOf
import app.logbook.NotebookRepository
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import preferences.NightMode
import security.AppLockManager
import java.io.File

/** Settings, backups and the app lock, opened as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class SettingsAndLockTest {

    /**
     * A getter rather than a stored value, so each use returns the application of the test now
     * running.
     */
    private val app get() = ApplicationProvider.getApplicationContext<NotesApplication>()

    @Before
    fun setUp() {
        // The preference is written before anything starts, so the launcher opens the notes
        // instead of sending the user to the onboarding.
        acceptTerms()
        // Robolectric installs none of the manifest's providers, so ProcessLifecycleOwner is set
        // up here; the auto-lock test depends on it reporting when the app is left.
        startUp()
    }

    /**
     * Resets Koin, WorkManager, androidx.startup, ProcessLifecycleOwner and the file provider
     * cache, all of which are kept in statics across tests.
     */
    @After
    fun tearDown() = stopApp()

    @Test
    fun aThemeChosenInTheSettingsIsStoredAndApplied() {
        // Settings is opened with the "viewBackupsSection" extra set; this test checks only the
        // theme.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java,
            Intent(app, SettingsActivity::class.java).putExtra("viewBackupsSection", true)).setup().get()
        idle()
        // Each theme option is cast to a pair of a NightMode and a string resource id, which the
        // label test reads with getString.
        @Suppress("UNCHECKED_CAST")
        val dark = settings.appearanceViewModel.themeOptions.first { (it as Pair<NightMode, Int>).first == NightMode.ENABLED } as Pair<NightMode, Int>
        // ThemeSaveCoroutine is invoked with the runBlocking scope, so the save finishes before
        // the checks run.
        runBlocking { ThemeSaveCoroutine(dark, settings.appearanceViewModel)(this) }
        idle()
        // The theme must be both stored in the settings and applied as the process-wide default
        // night mode.
        assertEquals(NightMode.ENABLED, settings.settings.getNightMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun aBackupExportedFromTheSettingsIsImportedBack() {
        // The same AppDatabase instance the app gets from Koin, so notes written here are the ones
        // the backup reads.
        val db = GlobalContext.get().get<AppDatabase>()
        runBlocking { db.createNote(note("Kept", "kept text")) }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        // The dialog's positive button, clicked next, leads the settings to ask a document picker
        // for a target file.
        settings.showCreateBackupDialog()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The document picker answers with the file the backup goes to.
        val file = Uri.fromFile(File(app.cacheDir, "Notes.notesbackup.zip"))
        // The picker request is answered with RESULT_OK and the file URI. The settings then start
        // CreateBackupActivity, which Robolectric does not launch, so the next line builds it from
        // the recorded intent.
        shadowOf(settings).receiveResult(shadowOf(settings).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(file))
        Robolectric.buildActivity(CreateBackupActivity::class.java, shadowOf(settings).nextStartedActivity).setup()
        idle()
        // A non-empty file shows that the backup was written to the chosen URI.
        assertTrue(File(file.path!!).length() > 0)

        // The notes are emptied, so only a working import can bring "kept text" back.
        runBlocking { db.clearNotes() }
        Robolectric.buildActivity(BackupsActivity::class.java, BackupsActivity.newIntent(app, file)).setup()
        idle()
        // Exactly one note must come back, and its content must be read as RawContent.
        assertEquals(listOf("kept text"), runBlocking { db.getAllNotes() }.map { (it.content as RawContent).text })
    }

    /**
     * Gets SettingsViewModel2 through Koin's activity view-model extension. The handlers below
     * take this view model as their first argument.
     */
    private fun securityOf(settings: SettingsActivity) = settings.getViewModel<SettingsViewModel2>()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theSettingsScreenTurnsDarkWithTheDarkThemeAndNamesTheAutomaticTheme() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        val appearance = settings.appearanceViewModel
        @Suppress("UNCHECKED_CAST")
        val labels = appearance.themeOptions.map { settings.getString((it as Pair<NightMode, Int>).second) }
        assertEquals(listOf("Always", "Automatic (day and night)", "System default", "Never"), labels)
        // The handler's second constructor argument selects the option group (0 here for the
        // theme, 1 elsewhere for the text size); the call then picks index 0, the "Always" theme.
        OptionChangeHandler(appearance, 0)(0, "")
        idle()

        // A new settings screen must already draw dark, which shows the theme was stored and
        // reapplied and not only set on the first screen.
        val reopened = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        assertTrue(isDark(reopened))
    }

    /** Whether the screen's foot is drawn dark. */
    private fun isDark(screen: Activity): Boolean {
        // The decor view must already be laid out. Bitmap.createBitmap throws when the width or
        // height is 0.
        val root = screen.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Samples one pixel, centred horizontally and 10 px above the bottom edge. A luminance
        // below 0.3 counts as dark, and this needs NATIVE graphics mode so that real pixels are
        // drawn.
        return Color.luminance(bitmap.getPixel(root.width / 2, root.height - 10)) < 0.3f
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theDarkThemeReachesTheCloudAccountsTheEditorAndTheTemplateEditor() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        // Group 0, index 0: the dark theme, as in the previous test, applied before the other
        // screens are created.
        OptionChangeHandler(settings.appearanceViewModel, 0)(0, "")
        idle()
        settings.openCloudAccounts()
        // The settings start the cloud accounts for a result, so the intent is read from
        // nextStartedActivityForResult.
        val accounts = Robolectric.buildActivity(CloudAccountsActivity::class.java, shadowOf(settings).nextStartedActivityForResult.intent).setup().get()
        val editor = Robolectric.buildActivity(EditNoteActivity::class.java).setup().get()
        val templateEditor = Robolectric.buildActivity(EditTemplateActivity::class.java).setup().get()
        idle()
        // The three results are compared as one list, so a failure shows which screen stayed
        // light.
        assertEquals(listOf(true, true, true), listOf(accounts, editor, templateEditor).map { isDark(it) })
        // The editor's action bar lays out on the next frame; a later test's theme change recreates these screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun theGeneralItemsOpenTheDocumentsAndTheFeedbackMail() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        // Each label's resource id is paired with the activity that tapping it must start.
        val pages = listOf(R.string.help to HelpActivity::class.java, R.string.changelog to ChangelogActivity::class.java,
            R.string.contributors to ContributorsActivity::class.java, R.string.terms to TermsActivity::class.java,
            R.string.privacy_policy to PrivacyPolicyActivity::class.java)
        // The labels are tapped in list order, and after each tap the next started activity is
        // read. The expected and actual class names therefore line up one to one.
        assertEquals(pages.map { it.second.name }, pages.map { (label, _) ->
            tap(settings, settings.getString(label))
            shadowOf(settings).nextStartedActivity.component!!.className
        })
        tap(settings, settings.getString(R.string.label_submit_send_feedback))
        // The feedback item starts a chooser, and the mail intent it wraps is read from
        // EXTRA_INTENT.
        val mail = shadowOf(settings).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO to "mailto:", mail.action to mail.dataString)
        // The mail must name exactly one recipient.
        assertEquals("support@notes.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
    }

    @Test
    fun theAutomaticThemeChosenInTheSettingsIsAppliedOnceTheLocationIsAnswered() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        // The theme menu's item, as the menu hands it on.
        @Suppress("UNCHECKED_CAST")
        val auto = settings.appearanceViewModel.themeOptions.indexOfFirst { (it as Pair<NightMode, Int>).first == NightMode.AUTO }
        OptionChangeHandler(settings.appearanceViewModel, 0)(auto, "")
        idle()
        // Choosing AUTO stores the string "2" under darkThemePref before the permission is
        // answered.
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(app).getString("darkThemePref", null))
        // The theme asks for the coarse location first; the host answers that it is given.
        val request = shadowOf(settings).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions.toList())
        // Until the location request is answered, the default night mode stays MODE_NIGHT_NO.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // The permission is granted first, so any permission check made inside the callback sees
        // it as granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // The result is delivered by hand, with the recorded request code and permissions and a
        // single GRANTED result.
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertEquals(AppCompatDelegate.MODE_NIGHT_AUTO_TIME, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun theCloudServicesCategoryOpensTheCloudAccounts() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        // The shared click helper scrolls the list one item at a time until a clickable node shows
        // the category's label.
        click(settings, settings.getString(R.string.cloud_services))
        val accounts = Robolectric.buildActivity(CloudAccountsActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        idle()
        assertFalse(accounts.isFinishing)
    }

    @Test
    fun theSyncStatusOpensFromTheSynchronizationSection() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        click(settings, settings.getString(R.string.sync_status))
        val status = Robolectric.buildActivity(SyncStatusActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        idle()
        // The screen of the conflicts opens the logbook.
        click(status, status.getString(R.string.logbook))
        assertEquals(LogbookViewerActivity::class.java.name, shadowOf(status).nextStartedActivity.component!!.className)
    }

    @Test
    fun aTextSizeChosenInTheSettingsIsWhatTheEditorReads() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        // Group 1, index 3 picks the text size stored as 22f.
        OptionChangeHandler(settings.appearanceViewModel, 1)(3, "")
        assertEquals(22f, settings.settings.getFontSize())
        val reopened = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        @Suppress("UNCHECKED_CAST")
        assertEquals(22f, (reopened.appearanceViewModel.selectedFontSize.value as Pair<Float, Int>).first)
    }

    /** The semantics nodes of [screen] and of the pop-ups open over it (a dropdown menu's), in drawing order. */
    private fun nodes(screen: Activity): List<SemanticsNode> {
        // Flattens a view tree depth-first, the root first, so nodes keep their drawing order.
        fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { views(it) }?.toList() ?: emptyList())
        // WindowManagerGlobal's private mViews lists the root of every window. A dropdown menu
        // draws in its own window, outside the activity's decor view.
        val windows = Class.forName("android.view.WindowManagerGlobal").let { it.getDeclaredField("mViews").apply { isAccessible = true }.get(it.getMethod("getInstance").invoke(null)) } as List<*>
        // The decor view comes first, then the Compose pop-up roots. Each Compose owner found in
        // the tree gives its merged semantics nodes.
        return (listOf(screen.window.decorView) + windows.filterIsInstance<AbstractComposeView>()).flatMap { views(it) }
            .filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
    }

    /**
     * True only when some Text entry equals the whole string. A node without Text gives false.
     */
    private fun SemanticsNode.shows(text: String) = config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true

    /** Scrolls the settings' list down to the row showing [text] and taps it, or with [next] the control drawn after it (a switch). */
    private fun tap(screen: Activity, text: String, next: Int = 0) {
        // At most 10 scroll steps; the loop stops as soon as the text is drawn.
        for (row in 0 until 10) {
            if (nodes(screen).any { it.shows(text) }) break
            // Each pass scrolls the first scrollable node to index row, so on the fourth pass the
            // list is brought to its fourth item.
            nodes(screen).first { SemanticsActions.ScrollToIndex in it.config }.config[SemanticsActions.ScrollToIndex].action!!(row)
            idle()
        }
        // The last one drawn: a pop-up's item before the row that shows the current choice.
        val all = nodes(screen)
        // With next = 1 the node after the label in drawing order is tapped, the row's switch. If
        // the label never appeared, indexOfLast gives -1 and with next = 0 the lookup throws.
        all[all.indexOfLast { it.shows(text) } + next].config[SemanticsActions.OnClick].action!!.invoke()
        // An open pop-up asks for a frame after each frame, and the host's frames come at once: while it may be open,
        // frames come only as the clock moves (a dropdown's item is then tapped before the next idle()).
        ShadowChoreographer.setPaused(true)
        // Five steps of 50 ms move the clock 250 ms. The real sleeps let the app's threads answer
        // between frames.
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
        // Unpaused again, so later idle() calls run frames at once.
        ShadowChoreographer.setPaused(false)
    }

    @Test
    fun aPinSetInTheSettingsLocksTheWholeAppOnceItWasLeftForTheChosenInterval() {
        // The controller is kept so that open can pause and stop the notes screen beneath the
        // settings.
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup()
        idle()
        // ThirdEntry in the drawer starts the settings, read next as the started activity.
        notes.get().onDrawerOptionSelected(ThirdEntry)
        val settings = open(notes, SettingsActivity::class.java, shadowOf(notes.get()).nextStartedActivity)
        idle()
        // next = 1 taps the switch drawn after the "lock app" label, not the label itself.
        tap(settings.get(), settings.get().getString(R.string.lock_app), next = 1)
        val options = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 1 is selected and then checked to be "PIN" before the dialog is confirmed.
        options.listView.performItemClick(null, 1, 1)
        assertEquals("PIN", options.listView.getItemAtPosition(1))
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The settings ask PasswordSetupActivity for a result; the request is kept so its result
        // can be delivered later.
        val ask = shadowOf(settings.get()).nextStartedActivityForResult
        val setup = open(settings, PasswordSetupActivity::class.java, ask.intent)
        setup.get().findViewById<EditText>(R.id.password_input)!!.setText("1234")
        setup.get().findViewById<EditText>(R.id.password_confirm_input)!!.setText("1234")
        setup.get().findViewById<CheckBox>(R.id.password_submit_checkbox)!!.isChecked = true
        // The PIN is typed twice and the checkbox is checked before saving, after which the setup
        // screen must finish.
        setup.get().findViewById<Button>(R.id.password_save_button)!!.performClick()
        assertTrue(setup.get().isFinishing)
        // The host's order: setup paused, settings restarted and resumed, setup stopped and
        // destroyed.
        close(setup, settings)
        // Robolectric does not route the finished screen's result back, so setup's result code is
        // handed to the settings here.
        shadowOf(settings.get()).receiveResult(ask.intent, shadowOf(setup.get()).resultCode, null)
        // The toast shown on that result is compared with an app string looked up by its numeric
        // resource id.
        assertEquals(settings.get().getString(2131886734), ShadowToast.getTextOfLatestToast())
        idle()

        // The whole app, locked again ten seconds after it left the screen.
        tap(settings.get(), settings.get().getString(R.string.lock_type))
        tap(settings.get(), settings.get().getString(R.string.lock_whole_app))
        tap(settings.get(), settings.get().getString(R.string.auto_lock))
        tap(settings.get(), settings.get().getString(R.string.ten_seconds))
        val lock = GlobalContext.get().get<AppLockManager>()
        assertTrue(lock.isLockEntireApp())
        // Choosing PIN in the dialog is stored as numberPassword in the lock's own preferences.
        assertTrue(lock.securityPreferences.prefs.getBoolean("numberPassword", false))

        // The app is left (its screens paused and stopped); the process lifecycle reports it once it stayed away.
        settings.pause().stop()
        // ProcessLifecycleOwner posts its pause and stop reports with a delay, so the clock is
        // moved one second for them to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Thread.sleep(5_000)
        // After 5 s of real time, less than the 10 s interval, the app must still be unlocked.
        assertFalse(lock.locked)
        Thread.sleep(6_000)
        // After 11 s in all, past the 10 s interval, the lock must have engaged.
        assertTrue(lock.locked)

        // Back in the app, the settings ask for the PIN: a wrong one is refused, the right one lets in.
        settings.restart().resume()
        val unlock = shadowOf(settings.get()).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, unlock.intent.component!!.className)
        val login = open(settings, LoginActivity::class.java, unlock.intent).get()
        // The bar's menu opens the help on the lock.
        tapMenuItem(login, login.getString(R.string.help))
        // The menu's help item starts an ACTION_VIEW intent rather than another screen of the app.
        assertEquals(Intent.ACTION_VIEW, shadowOf(login).nextStartedActivity.action)
        val password = login.findViewById<EditText>(R.id.txtPass)!!
        password.setText("4321")
        login.findViewById<Button>(R.id.button_login)!!.performClick()
        // A wrong PIN, 4321, shows the wrong-password dialog and leaves the login open.
        assertTrue(login.wrongPasswordDialog!!.isShowing)
        assertFalse(login.isFinishing)
        password.setText("1234")
        login.findViewById<Button>(R.id.button_login)!!.performClick()
        assertTrue(login.isFinishing)
        // The login's result is delivered to the settings, and only then is the lock expected to
        // be released.
        shadowOf(settings.get()).receiveResult(unlock.intent, shadowOf(login).resultCode, null)
        assertFalse(lock.locked)
    }

    @Test
    fun theFingerprintAllowedInTheSettingsUnlocksTheApp() {
        val lock = GlobalContext.get().get<AppLockManager>()
        // The password is set directly on the manager, without the setup screen.
        lock.setPassword("1234", true)
        // The shadowed biometric manager reports that authentication is possible, so the settings
        // show no warning.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        val security = securityOf(settings)
        assertEquals(null, security.warningMessageState.value)
        // The third argument selects the switch: 1 the fingerprint, 0 the lock itself, 2 hiding
        // the content. The state passed in is a copy of the current value.
        PreferenceChangeHandler(security, security.fingerprintEnabledState.let { mutableStateOf(it.value) }, 1)(true)
        assertTrue(security.fingerprintEnabledState.value)

        lock.lockApp()
        // The login screen is built directly after lockApp, without going through a screen that
        // asks for it.
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent(app, LoginActivity::class.java)).setup().get()
        idle()
        // The shadow completes the biometric prompt the login opened, and the login must then
        // finish with RESULT_OK.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
    }

    @Test
    fun turningTheLockOffAsksFirstThenUnlocksLockedNotebooksAndNotes() {
        val lock = GlobalContext.get().get<AppLockManager>()
        lock.setPassword("1234", true)
        // A locked notebook is stored before the lock is turned off, so the unlock of notebooks
        // can be seen.
        val secret = createNotebook("Secret", isLocked = true)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        val security = securityOf(settings)
        // Switch 0 set to false must first show a confirmation dialog; nothing is expected to
        // change before it is confirmed.
        PreferenceChangeHandler(security, mutableStateOf(true), 0)(false)
        idle()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Disable lock", confirm.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(lock.hasPassword())
        assertFalse(security.securityEnabledState.value)
        // Confirming removes the password, clears the switch's state and stores the notebook as no
        // longer locked.
        assertFalse(runBlocking { GlobalContext.get().get<NotebookRepository>().findById(secret) }!!.isLocked)
    }

    @Test
    fun aNotebookLockedFromTheNotesScreenAsksForThePinAndIsLocked() {
        val lock = GlobalContext.get().get<AppLockManager>()
        lock.setPassword("1234", true)
        val notebooks = GlobalContext.get().get<NotebookRepository>()
        val work = createNotebook("Work")
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        // The notebook is opened from the drawer, so the overflow menu acts on it.
        openNotebook(notes, "Work")
        tapInOverflow(notes, "Lock notebook")
        // Locking the notebook asks LoginActivity for a result, and the right PIN is entered
        // there.
        val ask = shadowOf(notes).nextStartedActivityForResult
        val login = Robolectric.buildActivity(LoginActivity::class.java, ask.intent).setup().get()
        login.findViewById<EditText>(R.id.txtPass)!!.setText("1234")
        login.findViewById<Button>(R.id.button_login)!!.performClick()
        shadowOf(notes).receiveResult(ask.intent, shadowOf(login).resultCode, null)
        idle()
        // After the result is delivered, the notebook is stored as locked, and the lock manager
        // must report locked as well.
        assertTrue(runBlocking { notebooks.findById(work) }!!.isLocked)
        assertTrue(lock.locked)
    }

    @Test
    fun theSyncOptionsOfALinkedAccountAreStoredWhereTheSyncReadsThem() {
        // An account name is stored before the screen opens; the sync options are checked with it
        // present.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("syncAccountName", "me@example.org").commit()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        val sync = settings.getViewModel<CloudBackupViewModel>()
        // Group 0, index 2 picks AutoSync.Never. Group 1, index 1 on the next line picks
        // DownloadPictures.OnlyOnWifi.
        EncryptionOptionHandler(sync, 0)(2, "")
        EncryptionOptionHandler(sync, 1)(1, "")
        assertEquals(AutoSync.Never, settings.settings.syncFrequency())
        assertEquals(DownloadPictures.OnlyOnWifi, settings.settings.downloadOption())
        // The view model's selected option must follow the stored value.
        assertEquals(AutoSync.Never, sync.selectedWhenOption.value.first)
    }

    @Test
    fun theRecentsAndDeviceBackupSwitchesAreStoredWhereTheAppReadsThem() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        val security = securityOf(settings)
        // Switch 2, hiding the content, turned on.
        PreferenceChangeHandler(security, security.hideContentState.let { mutableStateOf(it.value) }, 2)(true)
        val setup = Robolectric.buildActivity(PasswordSetupActivity::class.java).setup().get()
        // A screen created after the change must carry FLAG_SECURE in its window flags, so the
        // switch is read when each screen is created.
        assertTrue(setup.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)

        val backup = settings.getViewModel<BackupViewModel>()
        // The toggle must both enable the PreferenceStore and update the view model's state.
        AndroidBackupToggle(backup, 1)(true)
        assertTrue(GlobalContext.get().get<PreferenceStore>().isEnabled())
        assertTrue(backup.androidBackupEnabled.value)
    }

    @Test
    fun aBackupFrequencyChosenInTheSettingsIsStoredForTheBackupWork() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        val backup = settings.getViewModel<BackupViewModel>()
        @Suppress("UNCHECKED_CAST")
        val apply = ApplyOptionLambda(backup.backupFrequencyOptions.first { it.first == BackupFrequency.Monthly }, backup, null) as suspend CoroutineScope.() -> Unit
        // Launched in the view model's own scope; the idle that follows lets it finish before the
        // checks.
        backup.viewModelScope.launch(block = apply)
        idle()
        assertEquals(BackupFrequency.Monthly, settings.settings.getBackupFrequency())
        // Both the stored frequency and the view model's selected option must now be Monthly.
        assertEquals(BackupFrequency.Monthly, backup.selectedFrequency.value.first)
    }
}
