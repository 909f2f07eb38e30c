package notes.sync

import android.content.Context
import androidx.preference.PreferenceManager
import app.analytics.Analytics
import nl.prinelia.notes.sync.AutoSync
import nl.prinelia.notes.sync.DownloadPictures

/**
 * The sync preferences the sync engine and its scheduler read.
 */
class SyncSettings(val context: Context, val analytics: Analytics) {

    class Settings(val syncEnabled: Boolean, val autoSync: AutoSync, val downloadPictures: DownloadPictures)

    /** Read anew on each access, so a changed preference counts from the next sync on. */
    val settings: Settings
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            return Settings(
                prefs.getBoolean("enableSynchronizationPref", false),
                AutoSync.fromType(prefs.getString("autoSyncPref", "2")!!.toInt()),
                DownloadPictures.fromType(prefs.getString("downloadPicturesPref", "1")!!.toInt())
            )
        }

    /** Spaces the syncs the notes screen starts when it resumes. */
    val rateLimiter = SyncRateLimiter(context)

    fun isAutoSyncEnabled(): Boolean = settings.autoSync != AutoSync.Never
}
