/*
 * Puts activities behind the app password. On each resume the activity reports the current time to
 * LoginHelper, and if a locked state is found it hands off to the helper's unlock flow instead of
 * continuing. Results from the password screen either mark the helper unlocked or close the task's
 * activities.
 */
package nl.prinelia.notes.activities

import android.app.Activity
import android.content.Intent
import android.support.annotation.CallSuper
import nl.prinelia.notes.helpers.DateHelper
import nl.prinelia.notes.helpers.LoginHelper
import timber.log.Timber
import javax.inject.Inject

/**
 * Activity which can be secured using a password.
 */

abstract class SecureBaseActivity : BaseActivity() {
    @Inject lateinit var loginHelper: LoginHelper

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result of the password check screen
        if (requestCode == 4) {
            // On success, old-style security is migrated first and only then marked unlocked. On
            // failure, the task is closed only when the whole app is locked.
            if (resultCode == Activity.RESULT_OK) {
                if (prefs.isUsingOldSecurity()) {
                    prefs.updateSecurity(this)
                }
                loginHelper.markUnlocked()
            } else if (prefs.lockEntireApp()) {
                finishAffinity()
            }
        }

    }

    override fun onPause() {
        super.onPause()
        loginHelper.onPause()
    }

    /**
     * This is final, so subclasses put resume work in onResumeAllowed. That method runs only when
     * no password is required, security is not configured, or the helper is not locked.
     */
    final override fun onResume() {
        super.onResume()
        loginHelper.onResume(DateHelper.unixTimestamp())
        if (requirePassword() && prefs.isSecurityConfigured()) {
            if (loginHelper.isLocked()) {
                Timber.i("Locked, moving to login screen")
                // The return skips onResumeAllowed while the unlock flow is in progress.
                loginHelper.unlock(this)
                return
            }
        }

        Timber.d("Not locked")
        onResumeAllowed()
    }

    @CallSuper
    open fun onResumeAllowed() {
        // NOOP
    }

    abstract fun requirePassword(): Boolean
}
