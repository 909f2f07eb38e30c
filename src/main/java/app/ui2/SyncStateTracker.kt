/*
 * Stores per-name completion times in the backup settings' shared preferences: markSynced writes
 * the current time under a key built from the name, and wasSyncedWithin reads it back.
 */
package app.ui2

import java.util.concurrent.TimeUnit
import preferences.BackupSettings

/**
 * Remembers when a sync step last completed, by name.
 */
class SyncStateTracker(private val settings: BackupSettings) {

    fun wasSyncedWithin(name: String, unit: TimeUnit, amount: Long): Boolean {
        val last = settings.sharedPreferences.getLong("lastSynced_$name", 0L)
        // A missing key reads as 0 and gives false; marked 30 minutes ago, HOURS with amount 1
        // gives true.
        return last > 0L && System.currentTimeMillis() - last < unit.toMillis(amount)
    }

    fun markSynced(name: String) {
        settings.sharedPreferences.edit().putLong("lastSynced_$name", System.currentTimeMillis()).apply()
    }
}
