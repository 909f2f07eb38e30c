/*
 * Shows the lock screen, where the user unlocks with a typed password or, when enabled, a
 * biometric prompt. onCreate registers the activity as the presenter's LoginView, and typed
 * passwords are forwarded to the presenter. Every resume starts a BiometricPrompt whose callback
 * also reports to the presenter. The presenter answers through showWrongPasswordDialog or
 * showSecurityError. The lock manager and presenter are cast to concrete types, so the injected
 * objects must be of those types.
 */
package nl.prinelia.notes.security

import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import app.keyunlock.ValidationWatcher
import app.toast.Toasts
import app.ui2.BaseToolbarActivity
import app.ui2.ClickActionListener
import help.HelpLauncher
import logging.Log2
import nl.prinelia.notes.R
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import security.AppLockManager
import security.BiometricCallback
import security.FingerprintHelper
import security.LoginEditorActionListener
import security.LoginPresenter
import security.LoginPresenter2
import security.LoginView
import java.security.NoSuchAlgorithmException

/**
 * Log the user in.
 */
class LoginActivity : BaseToolbarActivity(R.layout.activity_login), LoginView {
    private val helpLauncher: HelpLauncher by inject()
    val presenter: LoginPresenter by inject()
    /**
     * Built lazily, so it is only created when onResume starts fingerprint authentication.
     */
    private val fingerprintHelper: FingerprintHelper by lazy { FingerprintHelper(this) }
    var wrongPasswordDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureActionBar()
        val button: Button = findViewById(R.id.button_login)!!
        val editText: EditText = findViewById(R.id.txtPass)!!

        // Configure button text?
        val extras = intent.extras
        if (extras != null) {
            // Any extras at all make this read run, and the value is then used as a string
            // resource id for both the log line and the button label.
            val buttonText = extras.getInt("loginButtonTextResId")
            Log2.logger.info("Configuring login activity with '${getString(buttonText)}' button text")
            button.setText(buttonText)
        }

        // Connect to the presenter
        presenter.view = this

        // Configure number password?
        val lockManager = presenter.lockManager as AppLockManager
        // Number mode is read from the lock manager's security preferences and falls back to a
        // text password when the key is absent.
        if (lockManager.securityPreferences.prefs.getBoolean("numberPassword", false)) {
            Log2.logger.info("Configuring for number password")
            val input: EditText = findViewById(R.id.txtPass)!!
            // This is the same view as editText above; it switches to a numeric password keyboard
            // and gains a ValidationWatcher.
            input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            input.addTextChangedListener(ValidationWatcher(this, 2))
        }

        // Set listeners
        editText.setOnEditorActionListener(LoginEditorActionListener(this, editText))
        button.setOnClickListener(ClickActionListener { onClickLogin(editText) })

        // Request focus
        editText.requestFocus()
    }

    /**
     * An empty field is ignored without feedback; otherwise the text goes to the presenter, which
     * must be a LoginPresenter2 for the cast to succeed.
     */
    private fun onClickLogin(editText: EditText) {
        // Validate input
        if (editText.text.isEmpty()) {
            return
        }

        (presenter as LoginPresenter2).attemptLogin(
            editText.text.toString(),
            false
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_login, menu)
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val menuItemId = menuItem.itemId
        return when {
            menuItemId == R.id.menu_help -> {
                showHelp()
                true
            }
            else -> super.onOptionsItemSelected(menuItem)
        }
    }

    private fun showHelp() {
        helpLauncher.tracker.logEvent("Help")
        HelpLauncher.showHelp(
            context = this,
            pageUrlResId = R.string.help_locked
        )
    }

    /**
     * Disables the search key on this screen.
     */
    override fun onSearchRequested(): Boolean {
        return false
    }

    /**
     * This runs on every resume, so returning to this screen shows the biometric prompt again
     * while allowFingerprintUnlockPref is on.
     */
    public override fun onResume() {
        super.onResume()

        // Try to authenticate with fingerprint
        if ((presenter.lockManager as AppLockManager).settings.sharedPreferences.getBoolean("allowFingerprintUnlockPref", false)) {
            // presenter.view was set to this activity in onCreate, so the cast yields this same
            // instance.
            val activity = presenter.view as LoginActivity
            Log2.logger.info("Going to request fingerprint")
            val helper = activity.fingerprintHelper
            val callback = activity.presenter
            Log2.logger.info("Going to start fingerprint authentication")
            val fragmentActivity = helper.activity
            val mainExecutor = ContextCompat.getMainExecutor(fragmentActivity)
            // The callback wraps the presenter, and the main executor delivers the biometric
            // results to it on the main thread.
            val biometricPrompt = BiometricPrompt(fragmentActivity, mainExecutor, BiometricCallback(callback))
            val resources = helper.resources
            // BiometricPrompt needs negative button text when device credentials are not allowed;
            // here that button lets the user fall back to typing the password.
            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(resources.getString(R.string.fingerprint_prompt_title))
                .setNegativeButtonText(resources.getString(R.string.use_password))
                .build()
            biometricPrompt.authenticate(promptInfo)
        }
    }

    override fun showWrongPasswordDialog(isPasscode: Boolean) {
        // Showing a dialog on a finishing or destroyed activity would fail, so the presenter's
        // request is dropped in that case.
        if (isDestroyed || isFinishing) {
            Log2.logger.info("Not going to show wrong password dialog")
            return
        }

        Log2.logger.info("Going to show wrong password dialog")

        // Create dialog
        val builder = AlertDialog.Builder(this)
        builder.setIcon(R.drawable.alert_dialog_icon)
        val title = if (isPasscode) R.string.wrong_pincode else R.string.wrong_password
        builder.setTitle(title)
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        // Only text passwords get the extra warning message; a passcode failure shows just the
        // title.
        if (!isPasscode) {
            builder.setMessage(R.string.incorrect_password_warning)
        }

        // Clear typed password
        val editText: EditText = findViewById(R.id.txtPass)!!
        // The field is cleared after the dialog is shown, so the next attempt starts empty.
        wrongPasswordDialog = builder.show()
        editText.setText("")
    }

    override fun showSecurityError(e: NoSuchAlgorithmException) {
        // The failure is logged with its exception, remembered in Toasts.lastMessage, then shown
        // as a short toast while the screen stays open.
        val message = "Failed to initialize security."
        Log2.logger.error(e, message)
        Toasts.lastMessage = message
        Log2.logger.info("Going to show toast $message")
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
