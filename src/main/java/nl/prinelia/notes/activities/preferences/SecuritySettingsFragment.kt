/*
 * Runs the security settings screen. It loads the preference XML, attaches change listeners to the
 * password and auto-lock preferences, and refreshes the checkboxes from the injected
 * PreferenceHelper each time the fragment resumes. Turning security off launches LoginActivity for
 * a result, and only an OK result clears security and marks all notebooks unlocked. Turning it on
 * goes through a password-type dialog and then PasswordSetupDialogFragment, whose onPasswordSetup
 * callback checks the box. A FingerPrintAuthHelper is started in onResume and stopped in onPause,
 * and its availability callbacks turn the fingerprint preference off when it cannot be used.
 */
package nl.prinelia.notes.activities.preferences

import android.app.Activity
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.support.v7.preference.CheckBoxPreference
import android.support.v7.preference.Preference
import android.support.v7.preference.PreferenceFragmentCompat
import android.view.View
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.multidots.fingerprintauth.FingerPrintAuthCallback
import com.multidots.fingerprintauth.FingerPrintAuthHelper
import javax.inject.Inject
import nl.prinelia.notes.R
import nl.prinelia.notes.activities.LoginActivity
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.di.Dagger
import nl.prinelia.notes.dialogs.PasswordSetupDialogFragment
import nl.prinelia.notes.helpers.DialogHelper
import nl.prinelia.notes.helpers.LoginHelper
import nl.prinelia.notes.helpers.PreferenceHelper

class SecuritySettingsFragment : PreferenceFragmentCompat(),
        PasswordSetupDialogFragment.Listener, FingerPrintAuthCallback {

    @Inject lateinit var prefs: PreferenceHelper
    @Inject lateinit var db: NotesDb
    @Inject lateinit var loginHelper: LoginHelper

    private lateinit var passwordSetupPref: CheckBoxPreference
    private lateinit var secureNotesPref: CheckBoxPreference
    private lateinit var autoLockIntervalPref: Preference

    private lateinit var allowFingerprintUnlockPref: CheckBoxPreference
    private var fingerprintHelper: FingerPrintAuthHelper? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_security, rootKey)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Dagger.component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These keys must match the ones in preferences_security. If a key is missing,
        // findPreference returns null and the cast throws.
        passwordSetupPref = findPreference("passwordSetupPref") as CheckBoxPreference
        secureNotesPref = findPreference("secureNotesPref") as CheckBoxPreference
        autoLockIntervalPref = findPreference("autoLockIntervalPref")
        allowFingerprintUnlockPref = findPreference("allowFingerprintUnlockPref") as CheckBoxPreference

        // Returning false stops the checkbox from toggling itself. The checked state is set later
        // by onActivityResult or onPasswordSetup, once the user finishes the login or setup flow.
        passwordSetupPref.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference, o: Any): Boolean {
                requestPasswordChange()
                return false
            }
        }
        // The new value arrives as the selected entry's string, such as "30", and is parsed to
        // seconds. Returning true lets the preference store it.
        autoLockIntervalPref.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference, o: Any): Boolean {
                val seconds = Integer.parseInt(o.toString())
                updateAutoLockSummary(autoLockIntervalPref, seconds)
                return true
            }
        }

        // Initialize description
        updateAutoLockSummary(autoLockIntervalPref, -1)

        // Fingerprint
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The preference is enabled on API 23 and above. The helper's callbacks switch it off
            // again when they report no hardware or no enrolled fingerprint.
            allowFingerprintUnlockPref.isEnabled = true
            fingerprintHelper = FingerPrintAuthHelper.getHelper(requireContext(), this)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireActivity().setTitle(R.string.security)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (fingerprintHelper != null) {
                // Starting authentication lets the helper report hardware or enrollment problems
                // through the callbacks below. Actual scan results are ignored on this screen.
                fingerprintHelper!!.startAuth()
            }
        }
        // These are re-read from the stored preferences on every resume, so changes made outside
        // this fragment show up here.
        passwordSetupPref.isChecked = prefs.isSecurityConfigured
        allowFingerprintUnlockPref.isChecked = prefs.isFingerprintUnlockAllowed
    }

    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintHelper?.stopAuth()
        }
    }

    /**
     * Accepts every selection so the radio choice stays marked. The chosen index is read later in
     * the positive-button callback.
     */
    private object SelectionAcceptor : MaterialDialog.ListCallbackSingleChoice {

        override fun onSelection(dialog: MaterialDialog, view: View?, which: Int, text: CharSequence): Boolean {
            return true
        }
    }

    /**
     * Handler for the "Enable security" setting.
     */
    private fun requestPasswordChange() {
        // A checked box means security is currently on, so toggling it starts the disable flow.
        if (passwordSetupPref.isChecked) {
            // Disable existing password
            val intent = LoginActivity.obtainIntent(requireActivity())
            // Request code 5 is the value onActivityResult matches to finish disabling security.
            startActivityForResult(intent, 5)

        } else {
            // Let the user setup a new password
            showPasswordTypeDialog()
        }
    }

    /**
     * Passing -1 means the stored lockTimeout is used instead of a freshly chosen value.
     */
    private fun updateAutoLockSummary(preference: Preference, lockTimeout: Int) {
        var newLockTimeout = lockTimeout

        if (newLockTimeout == -1) {
            newLockTimeout = prefs.lockTimeout
        }
        var summary = ""

        // Only 0, 10, 30, 60 and 300 produce text, and any other value leaves an empty summary.
        // For example, 60 fills the pref_autolockinterval_sum template with autolock_1_minute, and
        // 0 uses the manual-lock text.
        when (newLockTimeout) {
            0 -> summary = getString(R.string.pref_autolockinterval_sum_manual)
            10 -> summary = String.format(getString(R.string.pref_autolockinterval_sum), getString(R.string.autolock_10_seconds))
            30 -> summary = String.format(getString(R.string.pref_autolockinterval_sum), getString(R.string.autolock_30_seconds))
            60 -> summary = String.format(getString(R.string.pref_autolockinterval_sum), getString(R.string.autolock_1_minute))
            300 -> summary = String.format(getString(R.string.pref_autolockinterval_sum), getString(R.string.autolock_5_minutes))
        }
        preference.summary = summary
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed login leaves security enabled and the box still checked. On
        // success, the stored security settings are cleared and all notebooks are marked unlocked.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            uncheckPasswordSetupPref()
            prefs.disableSecurity()
            db.notebooks.markAllUnlocked()
        }
    }

    /**
     * Shows the dialog used to set up a new password.
     */
    private fun showPasswordSetupDialog(numberPasswordPref: Boolean) {
        PasswordSetupDialogFragment.newInstance(numberPasswordPref).show(fragmentManager, "PasswordSetupDialog")
    }

    private fun checkPasswordSetupPref() {
        passwordSetupPref.isChecked = true
    }

    private fun uncheckPasswordSetupPref() {
        passwordSetupPref.isChecked = false
    }

    private fun showPasswordTypeDialog() {
        MaterialDialog.Builder(requireContext())
                .title(R.string.security_type)
                .items(getString(R.string.number_password), getString(R.string.text_password))
                .itemsCallbackSingleChoice(0, SelectionAcceptor)
                .negativeText(android.R.string.cancel)
                .positiveText(R.string._continue)
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // Index 0 is the number password because it is listed first, and it is
                        // also the default selection.
                        val numberPasswordSelected = dialog.getSelectedIndex() == 0
                        showPasswordSetupDialog(numberPasswordSelected)
                    }
                })
                .show()
    }

    /**
     * Called through the PasswordSetupDialogFragment.Listener interface once setup completes. This
     * is where the box gets checked, because the change listener rejected the toggle itself.
     */
    override fun onPasswordSetup() {
        checkPasswordSetupPref()
        loginHelper.updateLockTimeout()
        loginHelper.markUnlocked()
        DialogHelper.showToast(requireContext(), getString(R.string.security_has_been_enabled))
    }

    /**
     * Fingerprint unlock is unavailable below API 23, so the preference is disabled, unchecked and
     * left without a summary.
     */
    override fun onBelowMarshmallow() {
        allowFingerprintUnlockPref.isEnabled = false
        allowFingerprintUnlockPref.isChecked = false
        allowFingerprintUnlockPref.summary = null
    }

    /**
     * No fingerprint hardware was found, so the preference is disabled, unchecked and left without
     * a summary.
     */
    override fun onNoFingerPrintHardwareFound() {
        allowFingerprintUnlockPref.isEnabled = false
        allowFingerprintUnlockPref.isChecked = false
        allowFingerprintUnlockPref.summary = null
    }

    /**
     * Unlike the other availability callbacks, this one shows a summary telling the user that no
     * fingerprints are enrolled.
     */
    override fun onNoFingerPrintRegistered() {
        allowFingerprintUnlockPref.isEnabled = false
        allowFingerprintUnlockPref.isChecked = false
        allowFingerprintUnlockPref.setSummary(R.string.no_fingerprints_registered)
    }

    /**
     * Only availability matters on this screen, so successful scans are ignored.
     */
    override fun onAuthSuccess(cryptoObject: FingerprintManager.CryptoObject) {
        // Not handled here.
    }

    /**
     * Failed scans are ignored for the same reason, since nothing here depends on a scan result.
     */
    override fun onAuthFailed(errorCode: Int, errorMessage: String?) {
        // Not handled here.
    }
}
