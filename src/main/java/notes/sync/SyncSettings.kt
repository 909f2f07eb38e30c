package notes.sync

import android.content.Context
import androidx.preference.PreferenceManager
import app.analytics.Analytics
import nl.prinelia.notes.sync.AutoSync
import nl.prinelia.notes.sync.DownloadPictures
import java.util.concurrent.TimeUnit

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

/**
 * Holds an action back for a time window after it last ran; the last run of each key is kept in
 * the preferences, so the window spans app restarts.
 */
class SyncRateLimiter(private val context: Context) {

    /**
     * True while [key] ran less than [duration] [unit] ago; otherwise records now as its last run
     * and answers false.
     */
    fun shouldRateLimit(key: String, unit: TimeUnit, duration: Long): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val now = System.currentTimeMillis()
        val lastRun = prefs.getLong("rateLimit_$key", 0L)
        if (lastRun > 0L && now - lastRun < unit.toMillis(duration)) {
            return true
        }
        prefs.edit().putLong("rateLimit_$key", now).apply()
        return false
    }
}
