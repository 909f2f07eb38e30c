/*
 * Stores and reads every app setting through the default SharedPreferences: security, lock timing,
 * sync state, backups, drafts, theme and display options. Both prefs and editor are created once
 * in the constructor, and all methods share that one editor. Writes through it use commit() to
 * save at once, or apply() to save in the background. reloadPreferences() replaces both objects.
 * The password methods work together: storePassword writes a salted hash and checks it with
 * checkPassword, and updateSecurity moves a plaintext password from the old format to the hashed
 * one.
 */
package nl.prinelia.notes.helpers

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Build
import android.preference.PreferenceManager
import nl.prinelia.notes.R
import nl.prinelia.notes.SortMode
import nl.prinelia.notes.backup.BackupReminder
import nl.prinelia.notes.exceptions.WrongPasswordException
import nl.prinelia.notes.models.Note
import nl.prinelia.notes.sync.AutoSync
import nl.prinelia.notes.sync.DownloadPictures
import nl.prinelia.notes.sync.providers.SyncProvider
import timber.log.Timber
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit

class PreferenceHelperImpl(private val context: Context) : PreferenceHelper {

    /**
     * Set by loadPreferences(), which the init block runs, so these are ready before any method is
     * called.
     */
    private lateinit var prefs: SharedPreferences
    /**
     * One editor shared by most writers, so changes queued on it by one call are saved by the next
     * commit() or apply() on it.
     */
    private lateinit var editor: SharedPreferences.Editor

    init {
        loadPreferences()
    }

    @SuppressLint("CommitPrefEdits")
    private fun loadPreferences() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
        editor = prefs.edit()
    }

    private val password: String?
        get() = prefs.getString("password", null)

    private val salt: String?
        get() = prefs.getString("salt", null)

    /**
     * Stored passwords come in two formats. The old format keeps the plaintext under
     * "secureNotesPassword". The new one keeps a salted hash under "password" and its salt under
     * "salt".
     */
    @Throws(NoSuchAlgorithmException::class)
    override fun checkPassword(password: String): Boolean {
        val result: Boolean
        if (isUsingOldSecurity()) {
            // Old security
            result = prefs.getString("secureNotesPassword", null) == password
        } else {
            // New security
            val salt = salt!!
            val hash = SecurityHelper.secureHash(password, salt)
            result = hash == this.password
        }
        return result
    }

    override fun clearAll() {
        // Removes every key, including security, sync and draft values. The next reads return each
        // getter's default, for example firstStart true and locked true.
        editor.clear().commit()
    }

    override fun clearDraft() {
        // Written with apply(), so the removal is saved in the background. getDraft reads the
        // editor's in-memory state, so it sees the removal at once.
        editor.remove("draftNoteId")
            .remove("draftNotebookId")
            .remove("draftTitle")
            .remove("draftText")
            .apply()
    }

    override fun clearNotesSyncCursor() {
        editor.remove("syncCursor").commit()
    }

    override fun clearPicturesSyncCursor() {
        editor.remove("syncCursorPictures").commit()
    }

    override fun clearSync() {
        // Removes sync settings, cursors and timestamps but leaves syncAccountName and
        // syncAccountEmail stored.
        editor.remove("enableSynchronizationPref")
                .remove("autoSyncPref")
                .remove("downloadPicturesPref")
                .remove("syncLinked")
                .remove("syncProvider")
                .remove("syncCursor")
                .remove("syncCursorPictures")
                .remove("lastSync")
                .remove("lastSyncPictures")
                .remove("needFirstSync")
                .commit()
    }

    override fun disableSecurity() {
        // Removing "secureNotesPref" as well means lockEntireApp() and isSecurityConfigured() both
        // return false afterwards.
        editor.remove("passwordSetupPref")
                .remove("password")
                .remove("secureNotesPassword")
                .remove("salt")
                .remove("numberPassword")
                .remove("allowFingerprintUnlockPref")
                .remove("hideWindowContentFromRecents")
                .remove("secureNotesPref")
                .commit()
    }

    override fun getAutoSyncMode(): AutoSync {
        // This list preference is stored as a string and parsed to an Int. A missing key gives
        // "2", and a non-numeric value throws NumberFormatException.
        val value = prefs.getString("autoSyncPref", "2")!!.toInt()
        return AutoSync.fromType(value)
    }

    override fun getBackupReminder(): BackupReminder {
        val key = "backupReminderPref"
        val value = prefs.getString(key, "2")!!.toInt()
        return BackupReminder.fromType(value)
    }

    override fun getDarkTheme(): Int {
        // When isDarkThemeAllowed() is false, the stored choice is ignored and 0 is returned.
        if (!isDarkThemeAllowed()) return 0
        return prefs.getString("darkThemePref", "0")!!.toInt()
    }

    override fun getDownloadPicturesMode(): DownloadPictures {
        val value = prefs.getString("downloadPicturesPref", "1")!!.toInt()
        return DownloadPictures.fromType(value)
    }

    override fun getDraft(): Note? {
        val title = prefs.getString("draftTitle", null)
        val text = prefs.getString("draftText", null)
        // The draft counts as absent only when both title and text are missing. Missing ids come
        // back as 0.
        if (title == null && text == null) return null

        val note = Note()
        note.title = title
        note.text = text
        note.notebookId = prefs.getLong("draftNotebookId", 0)
        note.id = prefs.getLong("draftNoteId", 0)
        return note
    }

    override fun getHideWindowContentFromRecents(): Boolean = prefs.getBoolean("hideWindowContentFromRecents", false)

    override fun getLastActivityTime(): Long {
        // With no recorded activity the current time is returned, so the elapsed time since
        // activity starts at zero.
        return prefs.getLong("lastActivity", DateHelper.unixTimestamp())
    }

    override fun getLastBackupTime(): Long {
        val time = prefs.getLong("lastBackup", 0)
        // The first read stores the current time. Later reads then measure from that moment
        // instead of from 0.
        return if (time == 0L) {
            val now = DateHelper.unixTimestamp()
            storeLastBackup(now)
            now
        } else {
            time
        }
    }

    override fun getLastPicturesSyncTime(): Long {
        return prefs.getLong("lastSyncPictures", 0)
    }

    override fun getLockTimeout(): Int {
        // The stored value is a string, parsed to an Int, and defaults to "10".
        return prefs.getString("autoLockIntervalPref", 10.toString())!!.toInt()
    }

    override fun getNotesSyncCursor(): String? {
        return prefs.getString("syncCursor", null)
    }

    override fun getPicturesSyncCursor(): String? {
        return prefs.getString("syncCursorPictures", null)
    }

    override fun getSortMode(): SortMode {
        return SortMode.fromType(prefs.getInt("sortModePref", SortMode.Title.value))
    }

    override fun getSyncAccessToken(): String? {
        return prefs.getString("syncLinked", null)
    }

    override fun getSyncAccountEmail(): String? = prefs.getString("syncAccountEmail", null)

    override fun getSyncAccountName(): String? = prefs.getString("syncAccountName", null)

    override fun getSyncProvider(): SyncProvider? {
        val index = prefs.getInt("syncProvider", -1)
        // -1 marks "no provider stored" and becomes null. Any other index goes to
        // SyncProvider.fromType.
        return if (index > -1) SyncProvider.fromType(index) else null
    }

    override fun getTextSizeMultiplier(resources: Resources): Float {
        val defaultViewTextSize = resources.getDimension(R.dimen.view_note_text_size)
        // The font size is stored in sp, converted to pixels, then divided by the default note
        // text size in pixels. If the stored value is 16 and the dimension resolves to the same
        // pixel size as 16sp, the result is 1.0.
        return Dimens.SP.toPX(
                resources,
                prefs.getString("fontSizePref", 16f.toString())!!.toFloat()
        ) / defaultViewTextSize
    }

    override fun hasAcceptedTerms(): Boolean {
        return prefs.getBoolean("acceptedTerms", false)
    }

    override fun increaseLockTimeoutWithOneMinute() {
        // Sets lastActivity 60 seconds ahead of now. Timestamps here are in seconds, since minutes
        // are added as seconds.
        val time = DateHelper.unixTimestamp() + TimeUnit.MINUTES.toSeconds(1)
        editor.putLong("lastActivity", time).commit()
    }

    override fun isAppOfTheDayVersion(): Boolean = prefs.getBoolean("appOfTheDay", false)

    override fun isDarkThemeAllowed(): Boolean {
        val osCanUseDarkTheme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        val entireAppHasSecurity = isSecurityConfigured() && lockEntireApp()
        // Returns false only when all three hold: API level 26 or higher, security is configured
        // and the entire app is locked. For example, on API 25 it always returns true.
        return !(osCanUseDarkTheme && entireAppHasSecurity)
    }

    override fun isDonationVersion(): Boolean {
        return prefs.getBoolean("donated", false)
    }

    override fun isFingerprintUnlockAllowed(): Boolean {
        return prefs.getBoolean("allowFingerprintUnlockPref", false)
    }

    override fun isFirstStart(): Boolean {
        return prefs.getBoolean("firstStart", true)
    }

    override fun isLocked(): Boolean {
        // Defaults to true, so a fresh install or cleared settings start locked.
        return prefs.getBoolean("locked", true)
    }

    override fun isNumberPassword(): Boolean {
        return prefs.getBoolean("numberPassword", false)
    }

    override fun isOneClickEdit(): Boolean {
        return prefs.getBoolean("oneClickEditPref", true)
    }

    override fun isSecurityConfigured(): Boolean {
        // When "passwordSetupPref" was never written, the value of lockEntireApp() is used
        // instead.
        return prefs.getBoolean("passwordSetupPref", lockEntireApp())
    }

    override fun isSyncEnabled(): Boolean {
        return prefs.getBoolean("enableSynchronizationPref", false)
    }

    override fun isUsingOldSecurity(): Boolean {
        // This tests only whether the key exists, so a stored empty string still counts as old
        // security.
        return prefs.contains("secureNotesPassword")
    }

    override fun lockEntireApp(): Boolean {
        return prefs.getBoolean("secureNotesPref", false)
    }

    override fun lockNotes() {
        storeIsLocked(true)
    }

    override fun needsFirstSync(): Boolean {
        return prefs.getBoolean("needFirstSync", false)
    }

    override fun onAppDataCreated() {
        // Stores a non-zero time 100 seconds in the past, so getLastBackupTime() will not replace
        // it with the current time.
        storeLastBackup(DateHelper.unixTimestamp() - 100)
    }

    override fun reloadPreferences() {
        loadPreferences()
    }

    override fun removeSyncAccessToken() {
        editor.remove("syncLinked").commit()
    }

    @SuppressLint("ApplySharedPref")
    override fun resetDarkTheme() {
        // Uses a fresh editor instead of the shared one and commits only this removal.
        prefs.edit().remove("darkThemePref").commit()
    }

    override fun saveDraft(noteId: Long, notebookId: Long, title: String, text: String) {
        // When the title and text are both empty, the stored draft is removed instead of saving an
        // empty one.
        if (title.isEmpty() && text.isEmpty())
            clearDraft()
        else
            editor.putLong("draftNoteId", noteId)
                    .putLong("draftNotebookId", notebookId)
                    .putString("draftTitle", title)
                    .putString("draftText", text)
                    .apply()
    }

    override fun setBackLockTimeout() {
        // Moves lastActivity 10000 seconds into the past.
        editor.putLong("lastActivity", DateHelper.unixTimestamp() - 10000).commit()
    }

    override fun setSecurityConfigured() {
        // Uses a fresh editor and apply(), so this flag is saved in the background.
        prefs.edit().putBoolean("passwordSetupPref", true).apply()
    }

    override fun storeAcceptedTerms(accepted: Boolean) {
        editor.putBoolean("acceptedTerms", accepted).commit()
    }

    override fun storeBackupReminder(backupReminder: BackupReminder) {
        // Saved as a string because getBackupReminder() reads this key with getString and parses
        // it.
        editor.putString("backupReminderPref", backupReminder.value.toString()).commit()
    }

    override fun storeDonationVersion(donationVersion: Boolean) {
        editor.putBoolean("donated", donationVersion).apply()
    }

    override fun storeEnableSync(enable: Boolean) {
        editor.putBoolean("enableSynchronizationPref", enable).commit()
    }

    override fun storeFirstStart(firstStart: Boolean) {
        editor.putBoolean("firstStart", firstStart).apply()
    }

    override fun storeIsLocked(locked: Boolean) {
        editor.putBoolean("locked", locked).commit()
    }

    override fun storeLastBackup(time: Long) {
        editor.putLong("lastBackup", time).commit()
    }

    override fun storeLastPicturesSync(time: Long) {
        editor.putLong("lastSyncPictures", time).commit()
    }

    override fun storeLastSync(time: Long) {
        editor.putLong("lastSync", time).commit()
    }

    override fun storeNeedsFirstSync(needsFirstSync: Boolean) {
        editor.putBoolean("needFirstSync", needsFirstSync).commit()
    }

    override fun storeNotesSyncCursor(cursor: String) {
        editor.putString("syncCursor", cursor).commit()
    }

    @Throws(NoSuchAlgorithmException::class, WrongPasswordException::class)
    override fun storePassword(password: String, numberPassword: Boolean) {
        // A new salt is generated on every call, so storing the same password twice gives
        // different hashes.
        val salt = SecurityHelper.generateSalt()
        val hash = SecurityHelper.secureHash(password, salt)

        // Store hash, don't store true password
        editor.remove("secureNotesPassword")
                // Password in new security system
                .putString("salt", salt)
                .putString("password", hash)
                .putBoolean("numberPassword", numberPassword)
                .commit()

        // commit() has already saved the values, so this check reads back the stored salt and
        // hash. It throws WrongPasswordException if they do not match the given password.
        if (!checkPassword(password)) throw WrongPasswordException()
    }

    override fun storePicturesSyncCursor(cursor: String) {
        editor.putString("syncCursorPictures", cursor).commit()
    }

    override fun storeSortMode(sortMode: SortMode) {
        editor.putInt("sortModePref", sortMode.value).apply()
    }

    override fun storeSyncAccessToken(token: String?) {
        // A null token is stored as a removal of the key, so getSyncAccessToken() returns null
        // afterwards.
        editor.putString("syncLinked", token).commit()
    }

    fun storeSyncAccountInfo(accountName: String?, email: String?) {
        // This is not part of PreferenceHelper, so callers need this concrete class to use it.
        editor.putString("syncAccountName", accountName).putString("syncAccountEmail", email).commit()
    }

    override fun storeSyncProvider(syncProvider: SyncProvider) {
        editor.putInt("syncProvider", syncProvider.value).commit()
    }

    override fun updateLockTimeout() {
        editor.putLong("lastActivity", DateHelper.unixTimestamp()).commit()
    }

    override fun updateSecurity(context: Context) {
        // Convert old security to new one
        val password = prefs.getString("secureNotesPassword", null)
        // A null or empty old password cannot be migrated, so the else branch turns security off
        // instead.
        if (password != null && password.isNotEmpty()) {
            try {
                // The migrated password is stored with numberPassword false, because the old
                // format does not keep that flag.
                storePassword(password, false)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                // If hashing or the check fails, every security key is removed, the error is
                // logged and the user is told. The notes are then left unlocked and not in a
                // half-migrated state.
                disableSecurity()
                Timber.e(e, "Failed to upgrade security.")
                DialogHelper.showOkDialog(context, "Failed to upgrade security. Security has been disabled.")
            } catch (e: WrongPasswordException) {
                e.printStackTrace()
                disableSecurity()
                Timber.e(e, "Failed to upgrade security.")
                DialogHelper.showOkDialog(context, "Failed to upgrade security. Security has been disabled.")
            }
        } else {
            // No old password set
            disableSecurity()
        }
    }
}
