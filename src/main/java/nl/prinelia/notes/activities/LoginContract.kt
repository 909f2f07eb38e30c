/*
 * Defines both sides of the lock screen. The presenter receives passwords and, by extending
 * FingerPrintAuthCallback, fingerprint results, and it answers only through View calls.
 */
package nl.prinelia.notes.activities

import com.multidots.fingerprintauth.FingerPrintAuthCallback

interface LoginContract {

    interface Presenter : FingerPrintAuthCallback {
        fun bind(view: View)
        fun bindFingerPrintAuthHelper()
        fun checkPassword(password: String, quickCheck: Boolean = false)
    }

    interface View {
        fun closeSuccessful()
        fun showIncorrectPasswordError(numberPassword: Boolean)
        fun setNumberPasswordInput()
        fun showEnterPasswordOrFingerMessage()
        fun showEnterPasswordMessage()
        fun showIncorrectFingerError()
        fun showSecurityInitializationError(e: Exception)
    }
}
