package preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.dropbox.core.DbxHost
import com.google.api.services.drive.Drive

/**
 * The app's settings, read from and written to the default SharedPreferences. Keys that callers
 * read directly (installTime, startupCount, appOfTheDay, lastBackup, ...) go through
 * [sharedPreferences].
 */
class BackupSettings(context: Context) {

    @JvmField
    val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    val prefs: SharedPreferences get() = sharedPreferences

    /**
     * The dark theme list stores its choice as an integer string under "darkThemePref", "0" when
     * nothing is stored. The number is read as the NightMode ordinal.
     */
    fun getNightMode(): NightMode =
        NightMode.entries[sharedPreferences.getString("darkThemePref", "0")!!.toInt()]

    fun getDonationVersionFeatures(): Boolean = sharedPreferences.getBoolean("donated", false)

    /**
     * The sync provider ids are stored as Dropbox 1, Drive 2 and WebDAV 3; -1 means none is set.
     */
    fun getSyncer(): String? = when (sharedPreferences.getInt("syncProvider", -1)) {
        1 -> "Dropbox"
        2 -> "Drive"
        3 -> "WebDAV"
        else -> null
    }

    /** The stored dark-theme setting, as the settings handlers name it. */
    val themeMode: NightMode get() = getNightMode()

    /** Whether the feedback mail's subject marks the sender as a pro user. */
    val feedbackInfo: Boolean get() = getDonationVersionFeatures()

    /** The folder chosen for backups, when one was chosen. */
    val backupLocation: String? get() = sharedPreferences.getString("backupLocation", null)

    fun getUserId(): String = sharedPreferences.getString("userId", "")!!

    /**
     * Stored as an integer string under "backupReminderPref": Weekly 1, BiWeekly 2, Monthly 3 and
     * Never 4. Nothing stored, or an unknown number, reads as BiWeekly.
     */
    fun getBackupFrequency(): BackupFrequency =
        when (sharedPreferences.getString("backupReminderPref", "2")!!.toInt()) {
            1 -> BackupFrequency.Weekly
            3 -> BackupFrequency.Monthly
            4 -> BackupFrequency.Never
            else -> BackupFrequency.BiWeekly
        }

    fun setBackupFrequency(frequency: BackupFrequency) {
        val value = when (frequency) {
            BackupFrequency.Weekly -> 1
            BackupFrequency.BiWeekly -> 2
            BackupFrequency.Monthly -> 3
            BackupFrequency.Never -> 4
        }
        sharedPreferences.edit { putString("backupReminderPref", value.toString()) }
    }

    /**
     * The provider tag ("Drive", "Dropbox", "WebDAV") of the cloud service backups go to, or null.
     */
    fun getLinkedCloudServiceId(): String? = sharedPreferences.getString("backupCloudService", null)

    fun isSyncEnabled(): Boolean = sharedPreferences.getBoolean("enableSynchronizationPref", false)

    /** The key the sync encrypts with, under the name the index syncer reads it by (the index serves encrypted notes). */
    fun syncFolder(): String? = syncEncryptionKeyId()

    fun syncToken(): String? = sharedPreferences.getString("syncLinked", null)

    fun accountName(): String? = sharedPreferences.getString("syncAccountName", null)

    /** Automatic sync, stored as an integer string under "autoSyncPref" ("2", always, by default). */
    fun syncFrequency(): nl.prinelia.notes.sync.AutoSync =
        nl.prinelia.notes.sync.AutoSync.fromType(sharedPreferences.getString("autoSyncPref", "2")!!.toInt())

    /** Picture downloads, stored as an integer string under "downloadPicturesPref" ("1" by default). */
    fun downloadOption(): nl.prinelia.notes.sync.DownloadPictures =
        nl.prinelia.notes.sync.DownloadPictures.fromType(sharedPreferences.getString("downloadPicturesPref", "1")!!.toInt())

    fun getEncryptionPassword(): String? = sharedPreferences.getString("encryptionPassword", null)

    fun setDriveAccessToken(token: String?) {
        sharedPreferences.edit { putString("driveAccessToken", token) }
    }

    /**
     * The note font size in sp, stored as a string under "fontSizePref"; null when none is stored.
     */
    fun getFontSize(): Float? = sharedPreferences.getString("fontSizePref", null)?.toFloat()

    /**
     * Marks the first start as done, so the first start is not handled again.
     */
    fun markFirstStartDone() {
        sharedPreferences.edit { putBoolean("firstStart", false) }
    }

    fun clearSyncState() {
        sharedPreferences.edit(commit = true) {
            remove("enableSynchronizationPref")
            remove("autoSyncPref")
            remove("downloadPicturesPref")
            remove("syncLinked")
            remove("syncProvider")
            remove("syncCursor")
            remove("syncCursorPictures")
            remove("lastSync")
            remove("lastSyncPictures")
            remove("needFirstSync")
        }
    }

    /**
     * Resets the sync cursors before the local copy is dropped, so the next sync reads everything
     * again; throws when they could not be stored, leaving the local copy as it was.
     */
    fun check() {
        val stored = sharedPreferences.edit()
            .remove("syncCursor")
            .remove("syncCursorPictures")
            .remove("lastSync")
            .remove("lastSyncPictures")
            .commit()
        check(stored) { "Could not reset the sync state" }
    }

    /** The id of the key synced notes are encrypted with (CloudBackupViewModel stores it); null for none. */
    fun syncEncryptionKeyId(): String? = sharedPreferences.getString("syncEncryptionKeyId", null)

    /**
     * The Dropbox servers: "dropboxServer" (a host name, as DbxHost takes it) names one server for
     * the API, content, web and notify calls, such as the stand-in in stubs/standin; unset,
     * Dropbox's own.
     */
    fun dropboxHost(): DbxHost =
        sharedPreferences.getString("dropboxServer", null)?.let { DbxHost(it, it, it, it) } ?: DbxHost.DEFAULT

    /** The Drive API's root URL: "driveServer" (such as the stand-in's https://host:port/), else Google's. */
    fun driveRootUrl(): String = sharedPreferences.getString("driveServer", null) ?: Drive.DEFAULT_ROOT_URL
}
