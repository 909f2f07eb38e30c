package notes.sync

import android.content.Context
import androidx.preference.PreferenceManager
import java.util.concurrent.TimeUnit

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
