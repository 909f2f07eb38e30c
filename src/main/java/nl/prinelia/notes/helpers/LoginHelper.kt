package nl.prinelia.notes.helpers

import android.app.Activity
import nl.prinelia.notes.activities.LoginActivity

/**
 * Helper to keep track if a location is 'locked', and thus requires login.
 *
 * Usage:
 *
 * - Call onResume() in onResume().
 * - Call onPause() in onPause().
 * - Call unlock() each time you want to ask for app usage.
 * - Call markUnlocked() if the user successfully logged in.
 * - Call [markLocked] if the user locked the app.
 */
class LoginHelper(private val prefs: PreferenceHelper) {

    var callback: LoginHelper.Callback? = null

    /* Whether the current screen is unlocked now. */
    private var unlocked: Boolean = false
    private var lockTimeoutExtended: Boolean = false

    /**
     * Check if the login screen should be shown.
     */
    fun isLocked(): Boolean =
            prefs.isLocked || !unlocked

    /**
     * Called when the user actively requests a lock.
     */
    fun markLocked() {
        unlocked = false
        prefs.setBackLockTimeout()
    }

    /**
     * Adds a minute to the lock timeout on the next update, if unlocked.
     */
    fun increaseLockTimeoutWithOneMinute() {
        if (unlocked) {
            lockTimeoutExtended = true
        }
    }

    /**
     * Call if the user has just completed the login.
     */
    fun markUnlocked() {
        if (prefs.isLocked) {
            prefs.storeIsLocked(false)
        }
        unlocked = true
        prefs.updateLockTimeout()
        callback?.onUnlock()
    }

    /**
     * Call from [AppCompatActivity.onPause].
     */
    fun onPause() {
        updateLockTimeout()
        unlocked = false
    }

    /**
     * Call from [AppCompatActivity.onResume].
     */
    fun onResume(now: Long) {
        val secondsSinceLastActive = now - prefs.lastActivityTime
        val loginTimeout = prefs.lockTimeout
        val shouldLogin = prefs.isLocked || (loginTimeout >= 1 && secondsSinceLastActive > loginTimeout)
        unlocked = !shouldLogin
    }

    /**
     * Call when the user action requires the app to be unlocked.
     */
    fun unlock(activity: Activity) {
        activity.startActivityForResult(LoginActivity.obtainIntent(activity), 4)
    }

    /**
     * Update timestamp.
     */
    fun updateLockTimeout() {
        if (unlocked) {
            if (lockTimeoutExtended) {
                prefs.increaseLockTimeoutWithOneMinute()
            } else {
                prefs.updateLockTimeout()
            }
        }
        lockTimeoutExtended = false
    }

    interface Callback {
        fun onUnlock()
    }
}
