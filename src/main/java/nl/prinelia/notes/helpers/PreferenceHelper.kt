/*
 * Declares the settings contract the app reads and writes: lock and password state, theme,
 * donation flags, backup and sync bookkeeping, sort order, first start, terms acceptance, lock
 * timeout and a saved note draft. Every property is read-only, so callers change state only
 * through the store, set, clear and action methods declared here. How values are kept is left to
 * implementations.
 */
package nl.prinelia.notes.helpers

import android.content.Context
import android.content.res.Resources

import java.security.NoSuchAlgorithmException

import nl.prinelia.notes.SortMode
import nl.prinelia.notes.backup.BackupReminder
import nl.prinelia.notes.exceptions.WrongPasswordException
import nl.prinelia.notes.models.Note
import nl.prinelia.notes.sync.AutoSync
import nl.prinelia.notes.sync.DownloadPictures
import nl.prinelia.notes.sync.providers.SyncProvider

interface PreferenceHelper {

    val isLocked: Boolean
    val isSecurityConfigured: Boolean
    val darkTheme: Int
    val isDarkThemeAllowed: Boolean
    val isDonationVersion: Boolean
    val isAppOfTheDayVersion: Boolean
    val isOneClickEdit: Boolean
    val isFingerprintUnlockAllowed: Boolean
    val hideWindowContentFromRecents: Boolean
    val isNumberPassword: Boolean
    val isUsingOldSecurity: Boolean
    val lastBackupTime: Long
    val lastActivityTime: Long

    val lockTimeout: Int
    val autoSyncMode: AutoSync
    /**
     * Nullable, so callers must handle the case where no provider has been stored yet.
     */
    val syncProvider: SyncProvider?
    val isSyncEnabled: Boolean
    val sortMode: SortMode
    val syncAccountEmail: String?

    val isFirstStart: Boolean

    val lastPicturesSyncTime: Long
    val syncAccessToken: String?
    val syncAccountName: String?
    val notesSyncCursor: String?
    val picturesSyncCursor: String?
    val backupReminder: BackupReminder
    val downloadPicturesMode: DownloadPictures

    /**
     * Null when no draft is held; saveDraft and clearDraft are the declared ways to change it.
     */
    val draft: Note?

    @Throws(NoSuchAlgorithmException::class, WrongPasswordException::class)
    fun storePassword(password: String, numberPassword: Boolean)
    fun removeSyncAccessToken()
    fun setSecurityConfigured()
    fun disableSecurity()
    /**
     * Declares only NoSuchAlgorithmException; a mismatch is reported through the false result.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun checkPassword(password: String): Boolean
    fun lockNotes()
    fun resetDarkTheme()
    fun clearAll()

    fun lockEntireApp(): Boolean
    fun updateSecurity(context: Context)

    fun storeEnableSync(enable: Boolean)
    fun storeNeedsFirstSync(needsFirstSync: Boolean)
    fun storeSyncProvider(syncProvider: SyncProvider)
    fun storeNotesSyncCursor(cursor: String)
    fun storePicturesSyncCursor(cursor: String)
    fun clearSync()
    fun clearNotesSyncCursor()
    fun clearPicturesSyncCursor()
    fun needsFirstSync(): Boolean

    fun storeIsLocked(locked: Boolean)
    fun storeDonationVersion(donationVersion: Boolean)
    fun storeFirstStart(firstStart: Boolean)
    fun storeLastBackup(time: Long)
    fun storeLastSync(time: Long)
    fun storeLastPicturesSync(time: Long)
    fun storeSyncAccessToken(token: String?)
    fun storeSortMode(sortMode: SortMode)
    fun storeAcceptedTerms(accepted: Boolean)
    fun storeBackupReminder(backupReminder: BackupReminder)

    fun hasAcceptedTerms(): Boolean

    fun increaseLockTimeoutWithOneMinute()
    fun setBackLockTimeout()
    fun updateLockTimeout()

    fun clearDraft()
    /**
     * Takes the note and notebook ids together with the title and text, so a draft can be tied
     * back to where it was being edited.
     */
    fun saveDraft(noteId: Long, notebookId: Long, title: String, text: String)
    fun onAppDataCreated()
    fun reloadPreferences()
    fun getTextSizeMultiplier(resources: Resources): Float
}
