package security

import androidx.biometric.BiometricPrompt
import timber.log.Timber

class BiometricCallback(
    private val presenter: LoginPresenter
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        Timber.w("Authentication failed with code $errorCode and message '$errString'")
    }

    override fun onAuthenticationFailed() {
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        (presenter as LoginPresenter2).run {
            Timber.i("Fingerprint auth successful")
            onLoginSuccess()
        }
    }
}
