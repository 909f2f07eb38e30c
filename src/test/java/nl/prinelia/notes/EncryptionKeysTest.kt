/*
 * Drives the encryption key screen under Robolectric along two paths: creating a key while the
 * settings wait for one, and unlocking a key saved without its key so that a note encrypted with
 * it gets decrypted. Every test gets the key store, note database and encryptor from the Koin
 * global context, and setUp and tearDown run the acceptTerms and stopApp helpers around it. Each
 * step that starts work is followed by idle() before its result is asserted.
 */
package nl.prinelia.notes

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.di.NoteEncryptor
import app.keystore.KeyRepository
import app.keystore.createKey
import app.keystore.loadAllKeys
import app.keystore.saveKey
import app.metadata.FileMetadata
import app.notes2.EncryptedContent
import app.notes2.EncryptionKey
import app.notes2.Note
import app.notes2.NoteTitle
import app.notes2.RawContent
import app.notes.util.findStringValueByKey
import domain.AppDatabase
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity
import nl.prinelia.notes.security.encryption.DecryptActivity
import nl.prinelia.notes.security.encryption.EncryptionKeyActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import text.normalizeText
import time.Timestamp

/** The encryption keys screen and its dialogs, opened as the settings open them. */
@RunWith(RobolectricTestRunner::class)
class EncryptionKeysTest {

    /**
     * Getters, not stored values: each access resolves again, so the lookup happens after setUp
     * has run instead of when the test class is constructed.
     */
    private val app get() = ApplicationProvider.getApplicationContext<NotesApplication>()
    private val keys get() = GlobalContext.get().get<KeyRepository>()

    @Before
    fun setUp() = acceptTerms()

    @After
    fun tearDown() = stopApp()

    /**
     * Searches only the dialog's own view tree; the !! fails the test at once if the layout has no
     * view with that id.
     */
    private fun AlertDialog.field(id: Int) = findViewById<EditText>(id)!!

    @Test
    fun aKeyCreatedOnTheKeyScreenIsListedAndChosenForTheSync() {
        // The setupSyncEncryption extra makes the settings start the key screen for a result;
        // Robolectric only records that start, so the recorded intent is taken from the shadow and
        // used to build a real EncryptionKeyActivity.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java,
            Intent(app, SettingsActivity::class.java).putExtra("setupSyncEncryption", true)).setup().get()
        val open = shadowOf(settings).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(EncryptionKeyActivity::class.java, open.intent).setup().get()
        idle()
        screen.binding.fabAdd.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val password = dialog.field(R.id.password)
        val repeat = dialog.field(R.id.repeat_password)

        // Too short, then two different passwords: refused, nothing stored.
        password.setText("short")
        repeat.setText("short")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Each refusal shows up as an error on the password field, and the same dialog and fields
        // are used again for the next attempt.
        assertNotNull(password.error)
        password.setText("a long password")
        repeat.setText("another password")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertNotNull(password.error)
        idle()
        // After idling the store must still hold zero keys, so neither refused attempt wrote
        // anything in the background.
        assertEquals(0, runBlocking { keys.loadAllKeys() }.size)

        // With the repeat field now matching the long password, this is the first input that
        // passes both checks.
        repeat.setText("a long password")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // single() fails unless exactly one item is listed, so one accepted submit gives one key.
        val key = screen.adapter.items.single() as EncryptionKey
        // Once the key is listed, the add button must be gone from the screen.
        assertEquals(View.GONE, screen.binding.fabAdd.visibility)

        // In selection mode a tap hands the key to the settings.
        screen.onItemClick(screen.binding.recycler, 0, screen.binding.recycler)
        assertEquals(key.id, shadowOf(screen).resultIntent.getStringExtra("keyId"))
        // receiveResult delivers the screen's result intent to the settings as an activity result;
        // the settings must then store the chosen key id under syncEncryptionKeyId.
        shadowOf(settings).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        idle()
        assertEquals(key.id, settings.settings.sharedPreferences.getString("syncEncryptionKeyId", null))
    }

    @Test
    fun aLockedKeyUnlockedWithItsPasswordDecryptsTheNotesEncryptedWithIt() {
        // createKey stores a key guarded by this password, and loadAllKeys().single() reads it
        // back with its id.
        val key = runBlocking {
            keys.createKey("the key password".toCharArray())
            keys.loadAllKeys().single()
        }
        // A note encrypted with the key, as the sync stores it.
        runBlocking {
            // encrypt returns a serialized file; deserializing it separates metadata from content,
            // and the metadata's encryption_iv entry is what EncryptedContent needs beside the key
            // id.
            val file = GlobalContext.get().get<NoteEncryptor>().let { it.parser.deserialize(it.encrypt("secret text", FileMetadata(emptyList()), key.id)) }
            val content = EncryptedContent(key.id, 1, file.metadata!!.findStringValueByKey("encryption_iv")!!, file.content)
            GlobalContext.get().get<AppDatabase>().createNote(Note(createdDate = Timestamp.fromEpochSeconds(1), updatedDate = Timestamp.fromEpochSeconds(1),
                notebookId = 0L, title = NoteTitle("Secret", titleNormalized = normalizeText("Secret")), content = content))
            // The key as it comes from another device: locked.
            keys.saveKey(key.copy(key = null))
        }

        // Opened without the settings' intent, so a tap on the locked key brings up a password
        // dialog instead of handing back a result.
        val screen = Robolectric.buildActivity(EncryptionKeyActivity::class.java).setup().get()
        idle()
        screen.onItemClick(screen.binding.recycler, 0, screen.binding.recycler)
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val password = dialog.field(R.id.password_edit)
        password.setText("a wrong password")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // A wrong password sets an error and starts no activity, so the decrypt screen is only
        // reached with the right one.
        assertNotNull(password.error)
        assertNull(shadowOf(screen).nextStartedActivity)

        password.setText("the key password")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The right password starts DecryptActivity; building it from that intent is what decrypts
        // the stored note.
        val decrypt = shadowOf(screen).nextStartedActivity
        assertEquals(DecryptActivity::class.java.name, decrypt.component!!.className)
        Robolectric.buildActivity(DecryptActivity::class.java, decrypt).setup()
        idle()
        // The note stored as EncryptedContent must now be RawContent holding the original text;
        // the cast fails the test otherwise.
        val note = runBlocking { GlobalContext.get().get<AppDatabase>().getAllNotes() }.single()
        assertEquals("secret text", (note.content as RawContent).text)
    }
}
