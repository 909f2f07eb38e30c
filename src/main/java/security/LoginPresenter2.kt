/*
 * Checks a typed password through the lock manager and closes the login screen with RESULT_OK on
 * success. attemptLogin is synchronized and does nothing once loggedIn has been set by a success.
 * The lock manager must be an AppLockManager and the view a LoginActivity, since the code casts to
 * both.
 */
package security

import android.app.Activity
import domain.AppLockManagerContract
import logging.Log2
import nl.prinelia.notes.security.LoginActivity
import java.security.NoSuchAlgorithmException

class LoginPresenter2(override val lockManager: AppLockManagerContract) :
    LoginPresenter {

    private var loggedIn: Boolean = false

    override lateinit var view: LoginView

    /**
     * Try to log in with the given password.
     * @param silent Don't show warning message on wrong password input, but instead stay silent.
     */
    @Synchronized
    fun attemptLogin(password: String, silent: Boolean) {
        if (loggedIn) return

        try {
            val isPasswordCorrect = (lockManager as AppLockManager).checkPassword(password)

            if (isPasswordCorrect) {
                onLoginSuccess()
            } else if (!silent) {
                val view = view
                view.showWrongPasswordDialog(
                    (lockManager as AppLockManager).securityPreferences.prefs.getBoolean("numberPassword", false)
                )
            }
        } catch (e: NoSuchAlgorithmException) {
            val view = view
            view.showSecurityError(e)
        }
    }

    fun onLoginSuccess() {
        loggedIn = true

        val activity = view as LoginActivity
        activity.wrongPasswordDialog?.dismiss()

        // Close activity
        Log2.i("Going to close LoginActivity")
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

}
