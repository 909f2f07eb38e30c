package security

import java.security.NoSuchAlgorithmException

/**
 * The login screen as its presenter sees it.
 */
interface LoginView {
    fun showWrongPasswordDialog(isPasscode: Boolean)

    fun showSecurityError(e: NoSuchAlgorithmException)
}
