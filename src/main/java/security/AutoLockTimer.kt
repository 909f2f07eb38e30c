/*
 * Waits 60 seconds when extendedLockDelay is set, otherwise the seconds stored as text under
 * autoLockIntervalPref (0 if absent), then locks the app and clears the extended delay.
 */
package security

import kotlinx.coroutines.delay
import java.util.concurrent.TimeUnit

/**
 * Waits for the auto-lock interval, then locks the app.
 */
internal class AutoLockTimer(private val manager: AppLockManager) {

    suspend fun run() {
        val secondsDelay = if (manager.extendedLockDelay) 60 else manager.settings.sharedPreferences
            .getString("autoLockIntervalPref", "0")!!
            .toInt()
        // If the job is cancelled during this delay, run ends before lockApp.
        delay(TimeUnit.SECONDS.toMillis(secondsDelay.toLong()))
        manager.lockApp()
        manager.extendedLockDelay = false
    }
}
