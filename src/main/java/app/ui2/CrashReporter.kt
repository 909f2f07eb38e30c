package app.ui2

import app.flags.FeatureFlags
import preferences.BackupSettings
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashReporter(
    val repository: FeatureFlags,
    val settings: BackupSettings,
) {
    /**
     * Fetches the shared Crashlytics instance when the reporter is constructed.
     */
    val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
}
