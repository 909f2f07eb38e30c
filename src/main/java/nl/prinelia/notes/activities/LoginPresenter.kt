/*
 * Decides the lock screen's outcome from stored preferences. It checks entered passwords through
 * PreferenceHelper and turns fingerprint library callbacks into view messages or a successful
 * close. bind must run first, since every other method calls the view.
 */
package nl.prinelia.notes.activities

import android.hardware.fingerprint.FingerprintManager

import java.security.NoSuchAlgorithmException

import javax.inject.Inject

import nl.prinelia.notes.helpers.PreferenceHelper

class LoginPresenter @Inject constructor(
    private val prefs: PreferenceHelper
) : LoginContract.Presenter {

    private lateinit var view: LoginContract.View

    override fun bind(view: LoginContract.View) {
        this.view = view

        // The input type is chosen at bind time, before the activity attaches its listeners.
        if (prefs.isNumberPassword) {
            view.setNumberPasswordInput()
        }
    }

    override fun checkPassword(password: String, quickCheck: Boolean) {
        // A NoSuchAlgorithmException from the check is shown as a security error rather than as a
        // wrong password.
        try {
            if (prefs.checkPassword(password)) {
                view.closeSuccessful()
            } else if (!quickCheck) {
                // Quick checks while typing don't show an error
                view.showIncorrectPasswordError(prefs.isNumberPassword)
            }
        } catch (e: NoSuchAlgorithmException) {
            view.showSecurityInitializationError(e)
        }
    }

    override fun bindFingerPrintAuthHelper() {
        // When fingerprint unlock is not allowed, the info text keeps whatever the layout set.
        if (prefs.isFingerprintUnlockAllowed) {
            view.showEnterPasswordOrFingerMessage()
        }
    }

    /**
     * Each case where fingerprints cannot be used falls back to the password-only message.
     */
    override fun onNoFingerPrintHardwareFound() {
        view.showEnterPasswordMessage()
    }

    override fun onNoFingerPrintRegistered() {
        view.showEnterPasswordMessage()
    }

    override fun onBelowMarshmallow() {
        view.showEnterPasswordMessage()
    }

    override fun onAuthSuccess(cryptoObject: FingerprintManager.CryptoObject?) {
        view.closeSuccessful()
    }

    override fun onAuthFailed(errorCode: Int, errorMessage: String?) {
        view.showIncorrectFingerError()
    }

}
