/*
 * Handles biometric prompt results. Errors are only logged and a failed attempt does nothing. A
 * success completes the login through the presenter, which must be a LoginPresenter2 or the cast
 * throws.
 */
package security

import androidx.biometric.BiometricPrompt
import logging.Log2

class BiometricCallback(
    private val presenter: LoginPresenter
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        Log2.w("Authentication failed with code $errorCode and message '$errString'")
    }

    override fun onAuthenticationFailed() {
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        (presenter as LoginPresenter2).run {
            Log2.i("Fingerprint auth successful")
            onLoginSuccess()
        }
    }
}
