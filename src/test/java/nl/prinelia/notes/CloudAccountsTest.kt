/*
 * Drives the cloud accounts screen and the WebDAV setup screen under Robolectric through their
 * Compose semantics trees, against WebDAV, Dropbox and Drive servers that each test starts on this
 * machine. Each test registers its servers in servers, and tearDown stops them, clears the Dropbox
 * sign-in state, deletes the temporary folder and stops the app. The helpers find nodes by their
 * visible text, click or type into them and pump the main looper, while await repeats that pumping
 * until background work shows its outcome. A result from the setup screen reaches the accounts
 * screen only when the test passes it over with receiveResult.
 */
package nl.prinelia.notes

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.children
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.dropbox.core.android.AuthActivity
import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity
import nl.prinelia.notes.feature.cloudservice.WebDavSetupActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.DriveStandInServer
import standin.DropboxSignIn
import standin.DropboxStandInServer
import standin.WebDavStandInServer
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files

/** Cloud accounts as the settings open them: each service linked against its stand-in server on this machine. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GoogleConsentStandIn::class])
class CloudAccountsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own temporary folder holding
     * every server's files.
     */
    private val folder: File = Files.createTempDirectory("cloud").toFile()
    /**
     * Every server a test starts goes here so tearDown stops it, even when the test fails midway.
     */
    private val servers = mutableListOf<standin.StandInServer>()

    @After
    fun tearDown() {
        servers.forEach { it.stop() }
        DropboxSignIn.clear()
        // Deleted only after the servers have stopped, so no running server still serves files
        // from it.
        folder.deleteRecursively()
        stopApp()
    }

    /**
     * Idles the main looper 20 times with a 50 ms sleep after each, about one second of wall time,
     * so results that background threads post back meanwhile are also handled.
     */
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    private fun nodes(activity: Activity): List<SemanticsNode> {
        // Lists a view and all its descendants, depth first.
        fun roots(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { roots(it) }?.toList() ?: emptyList())
        // A dialog's content sits in its own window outside the activity's view tree, so the
        // latest dialog's window is searched too, but only while it is showing.
        val windows = listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
        // Each Compose root yields its merged semantics nodes (the true argument), so a button's
        // label text sits on the clickable node itself, which lets node and click find OnClick by
        // text.
        return windows.flatMap { roots(it) }.filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
    }

    /**
     * Flattens the Text values of every node into one list of strings; after merging, one node can
     * carry several.
     */
    private fun texts(activity: Activity) = nodes(activity).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Picks the first node whose Text includes exactly text; first throws when none matches,
     * failing the test at once.
     */
    private fun node(activity: Activity, text: String) =
        nodes(activity).first { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

    private fun click(activity: Activity, text: String) {
        // The click action is invoked directly rather than through a touch; !! fails the test if
        // the node has no click action.
        node(activity, text).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /**
     * Counts a node as enabled when it has no Disabled property, which Compose sets only on
     * disabled elements.
     */
    private fun enabled(activity: Activity, text: String) = node(activity, text).config.getOrNull(SemanticsProperties.Disabled) == null

    /** Types into the text field labelled [label], as the keyboard does. */
    private fun type(activity: Activity, label: String, text: String) {
        // Picks the first editable node whose Text includes label; SetText replaces the whole
        // content, so typing again into a field overwrites its value instead of appending.
        nodes(activity).first { it.config.getOrNull(SemanticsProperties.EditableText) != null && label in it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    /** Waits for work on the background dispatchers (a connection test, a link check, a wipe). */
    private fun await(condition: () -> Boolean) {
        // Checks before each round, so a condition that already holds costs no wait; 40 rounds of
        // idle come to about 40 × 20 × 50 ms = 40,000 ms at most.
        repeat(40) { if (condition()) return; idle() }
        // A last check after the final round fails the test with timed out.
        assertTrue("timed out", condition())
    }

    /** The accounts screen as the settings' "Turn on cloud backups" opens it. */
    private fun accounts(): ActivityController<CloudAccountsActivity> = Robolectric.buildActivity(
        CloudAccountsActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), CloudAccountsActivity::class.java).putExtra("backupSetup", true)
    ).setup().also { idle() }

    /**
     * Serves the webdav folder under the temporary folder for one user and password; it starts at
     * once and is registered for tearDown, and tests build their URLs from its address.
     */
    private fun webDavServer() = WebDavStandInServer(File(folder, "webdav"), "anna", "secret").also { it.start(); servers += it }

    /** Connect WebDAV opens the setup screen for a result; returns it with the request that opened it. */
    private fun openWebDavSetup(screen: CloudAccountsActivity): Pair<ActivityController<WebDavSetupActivity>, Intent> {
        click(screen, "Connect WebDAV")
        // The Connect tap must have started an activity for a result; nextStartedActivityForResult
        // consumes that record, so a second call would see the next one.
        val request = shadowOf(screen).nextStartedActivityForResult
        // The request code is checked because the result fed back later through receiveResult is
        // matched to the request that opened the setup screen.
        assertEquals(1030, request.requestCode)
        // The setup screen is built from the very intent the accounts screen sent, so it gets the
        // same extras; that intent is returned for receiveResult.
        return Robolectric.buildActivity(WebDavSetupActivity::class.java, request.intent).setup().also { idle() } to request.intent
    }

    private fun fillIn(setup: Activity, url: String, user: String, password: String) {
        // Each type call pumps the looper, so each field's edit is applied before the next field
        // is filled.
        type(setup, "Server address", url)
        type(setup, "Username", user)
        type(setup, "Password", password)
    }

    @Test
    fun webDavIsTestedSavedShownAndDisconnected() {
        val server = webDavServer()
        val screen = accounts()
        val (setup, request) = openWebDavSetup(screen.get())
        fillIn(setup.get(), server.address + "/dav", "anna", "secret")
        // The dav folder is created on the server before the connection test runs, so the tested
        // address points at an existing path.
        File(server.root, "dav").mkdirs()
        // Save stays disabled until a connection test succeeds.
        assertFalse(enabled(setup.get(), "Save"))
        click(setup.get(), "Test connection")
        await { "Connection successful" in texts(setup.get()) }
        click(setup.get(), "Save")
        assertTrue(setup.get().isFinishing)
        // Robolectric does not deliver a finished activity's result to the activity that started
        // it, so the setup screen's result code and intent are passed back by hand against the
        // original request.
        shadowOf(screen.get()).receiveResult(request, shadowOf(setup.get()).resultCode, shadowOf(setup.get()).resultIntent)
        idle()

        val prefs = PreferenceManager.getDefaultSharedPreferences(screen.get())
        assertEquals(server.address + "/dav", prefs.getString("webDAVURL", null))
        // The screen reads the new settings in the background, so the test waits for the user name
        // to appear.
        await { "anna" in texts(screen.get()) }
        assertEquals("Cloud account linked", ShadowToast.getTextOfLatestToast())

        // After Disconnect the screen must offer Connect WebDAV again and no longer show the user
        // name.
        click(screen.get(), "Disconnect")
        await { "Connect WebDAV" in texts(screen.get()) }
        assertFalse("anna" in texts(screen.get()))
    }

    @Test
    fun webDavTestTellsEmptyFieldsAWrongPasswordAndARefusedConnection() {
        val server = webDavServer()
        val (setup, _) = openWebDavSetup(accounts().get())
        // With every field empty, the first message checked is the one for the empty URL.
        click(setup.get(), "Test connection")
        await { "URL should not be empty" in texts(setup.get()) }

        // Right server and user, wrong password.
        fillIn(setup.get(), server.address, "anna", "wrong")
        click(setup.get(), "Test connection")
        await { "Wrong login details" in texts(setup.get()) }

        // Binding port 0 gets a free port, and use closes it at once, so in a normal run nothing
        // listens there and the connection fails.
        val closed = ServerSocket(0).use { it.localPort }
        // Only the address is replaced; the user and the wrong password stay from the step before.
        type(setup.get(), "Server address", "https://127.0.0.1:$closed")
        click(setup.get(), "Test connection")
        // The message continues with details of the address, so only its start is matched.
        await { texts(setup.get()).any { it.startsWith("Failed to connect to") } }
    }

    @Test
    fun anEditAfterASuccessfulTestAsksForAnotherTest() {
        val server = webDavServer()
        val (setup, _) = openWebDavSetup(accounts().get())
        fillIn(setup.get(), server.address, "anna", "secret")
        click(setup.get(), "Test connection")
        // Save becoming enabled shows that the connection test passed.
        await { enabled(setup.get(), "Save") }
        // Any edit after a passing test must disable Save again while Test connection stays
        // usable.
        type(setup.get(), "Password", "secret2")
        assertFalse(enabled(setup.get(), "Save"))
        assertTrue(enabled(setup.get(), "Test connection"))
    }

    /** WebDAV linked as the setup screen's result stores it. */
    private fun linked(server: WebDavStandInServer) =
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
            .putString("webDAVURL", server.address).putString("webDAVUsername", "anna").putString("webDAVPassword", "secret").apply()

    @Test
    fun inBackupSetupTappingALinkedAccountMakesItTheBackupService() {
        // The account is linked through the settings alone, as a saved setup result leaves them,
        // before the screen opens.
        linked(webDavServer())
        val screen = accounts()
        await { "anna" in texts(screen.get()) }
        // The screen was opened with backupSetup, so tapping the account row picks it for backups
        // and closes the screen.
        click(screen.get(), "anna")
        assertEquals("WebDAV", PreferenceManager.getDefaultSharedPreferences(screen.get()).getString("backupCloudService", null))
        assertTrue(screen.get().isFinishing)
    }

    @Test
    fun wipingWebDavDeletesTheAppsFolderContents() {
        val server = webDavServer()
        // The app's folder on the server gets one file and one subfolder holding a file, so the
        // wipe has to remove nested content too.
        val notes = File(server.root, "Notes for Android").apply { mkdirs() }
        File(notes, "Shopping.txt").writeText("milk")
        File(notes, "Work").mkdirs()
        File(notes, "Work/Plan.txt").writeText("plan")
        linked(server)
        val screen = accounts()
        await { "anna" in texts(screen.get()) }
        click(screen.get(), "Wipe")
        // Wipe only asks for confirmation; the deletion starts with Yes, wipe.
        click(screen.get(), "Yes, wipe")
        await { ShadowToast.getTextOfLatestToast() == "Cloud account wiped" }
        // The folder itself must remain: list returns null for a missing folder, which !! turns
        // into a failure, while an empty list shows only its contents went.
        assertEquals(emptyList<String>(), notes.list()!!.toList())
    }

    /**
     * apply updates the in-memory settings at once, so later reads in the same process see the
     * value immediately.
     */
    private fun setting(key: String, value: String) =
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit().putString(key, value).apply()

    @Test
    fun dropboxIsLinkedThroughItsSignInShownByEmailAndDisconnected() {
        // The server keeps each account's files under the dropbox folder, and its host goes into
        // dropboxServer so the app talks to it.
        val server = DropboxStandInServer(File(folder, "dropbox")).also { it.start(); servers += it }
        setting("dropboxServer", server.host)
        val screen = accounts()
        click(screen.get(), "Connect Dropbox")
        // Connect Dropbox must start the Dropbox SDK's AuthActivity; the test does not run that
        // activity and completes the sign-in itself next.
        assertEquals(AuthActivity::class.java.name, shadowOf(screen.get()).nextStartedActivity.component!!.className)

        // Completes the sign-in for the account's email against this server in place of the
        // AuthActivity flow.
        DropboxSignIn.complete(server, "anna@example.com")
        // Pausing and resuming makes the screen's resume run after the sign-in has completed,
        // which is when the account appears.
        screen.pause().resume()
        await { "anna@example.com" in texts(screen.get()) }
        assertEquals("Cloud account linked", ShadowToast.getTextOfLatestToast())

        click(screen.get(), "Disconnect")
        await { "Connect Dropbox" in texts(screen.get()) }
    }

    /** Connect Google Drive, and the chooser answers with an account on the device. */
    private fun chooseGoogleAccount(server: DriveStandInServer): CloudAccountsActivity {
        // The GoogleConsentStandIn shadow registered through @Config is pointed at this server,
        // and driveServer sends the app's Drive calls to its root URL.
        GoogleConsentStandIn.server = server
        setting("driveServer", server.rootUrl)
        val app = ApplicationProvider.getApplicationContext<NotesApplication>()
        // The shadow account manager gets a Google-type account with the same email the chooser
        // answers with below.
        shadowOf(AccountManager.get(app)).addAccount(Account("anna@example.com", "com.google"))
        val screen = accounts().get()
        click(screen, "Connect Google Drive")
        // The tap must start the account chooser for a result, identified by its request code.
        val chooser = shadowOf(screen).nextStartedActivityForResult
        assertEquals(1011, chooser.requestCode)
        // Answers the chooser as if that account were picked; linking then continues in the
        // background, so callers wait for its outcome.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "anna@example.com"))
        return screen
    }

    @Test
    fun googleDriveIsLinkedWithTheChosenAccountCheckedAndDisconnected() {
        val server = DriveStandInServer(File(folder, "drive")).also { it.start(); servers += it }
        val screen = chooseGoogleAccount(server)
        // Waits until both the account's email is listed and the linked toast has appeared.
        await { "anna@example.com" in texts(screen) && ShadowToast.getTextOfLatestToast() == "Cloud account linked" }

        click(screen, "Disconnect")
        await { "Connect Google Drive" in texts(screen) }
    }

    @Test
    fun googleDriveOutOfReachIsNotLinkedAndSaysSo() {
        // Started and stopped at once, so its root URL is known but nothing answers there; it is
        // not added to servers because it has already stopped.
        val server = DriveStandInServer(File(folder, "drive")).also { it.start(); it.stop() }
        val screen = chooseGoogleAccount(server)
        await { ShadowToast.getTextOfLatestToast() == "Could not link Google Drive" }
        // A failed link must leave no Drive access token in the settings.
        assertEquals(null, PreferenceManager.getDefaultSharedPreferences(screen).getString("driveAccessToken", null))
    }

    @Test
    fun wipingDropboxDeletesTheAccountsFilesAndFolders() {
        val server = DropboxStandInServer(File(folder, "dropbox")).also { it.start(); servers += it }
        setting("dropboxServer", server.host)
        // accountFolder is the server's folder for that account; the files created here before
        // sign-in are what the wipe must clear.
        val home = server.accountFolder("anna@example.com")
        File(home, "Shopping.txt").writeText("milk")
        File(home, "Work").mkdirs()
        File(home, "Work/Plan.txt").writeText("plan")
        // Signed in before the screen opens, so the screen's first setup, which runs through
        // resume, picks the account up without a pause and resume.
        DropboxSignIn.complete(server, "anna@example.com")
        val screen = accounts()
        await { "anna@example.com" in texts(screen.get()) }
        click(screen.get(), "Wipe")
        click(screen.get(), "Yes, wipe")
        await { ShadowToast.getTextOfLatestToast() == "Cloud account wiped" }
        // An empty list rather than null shows the account folder remains and only its files and
        // folders went.
        assertEquals(emptyList<String>(), home.list()!!.toList())
    }
}
