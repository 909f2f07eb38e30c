package app.ui2

import app.flags.FeatureFlags
import app.ui.SyncStatusHolder
import preferences.BackupSettings
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashReporter(
    val repository: FeatureFlags,
    val settings: BackupSettings,
    val syncManager: SyncStatusHolder,
) {
    /**
     * Fetches the shared Crashlytics instance when the reporter is constructed.
     */
    val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    /**
     * Attaches the time of the last sync ("lastSync", epoch seconds, 0 when none) to later crash
     * reports.
     */
    /** The id crash reports are filed under (the user id given to Crashlytics). */
    fun getReportingId(): String = settings.getUserId()

    fun updateLastSyncDate() {
        crashlytics.setCustomKey("lastSyncDate", settings.sharedPreferences.getLong("lastSync", 0L))
    }
}
