/*
 * Lets the user choose and confirm a new app password, either free text or digits only as
 * requested by the numberPassword extra. The save button and the keyboard action on the confirm
 * field run the same validation. It checks for empty fields, equal entries and a ticked checkbox
 * before storing the password through the base class's lockManager and logging analytics. Only a
 * successful save sets RESULT_OK and closes the screen; any failure leaves it open with the fields
 * marked.
 */
package nl.prinelia.notes.security

import android.os.Bundle
import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import app.analytics.Analytics
import app.datetime.DateTimeUtils
import app.toast.Toasts
import logging.Log2
import nl.prinelia.notes.R
import org.koin.android.ext.android.inject
import security.PasswordBaseActivity
import java.security.NoSuchAlgorithmException

/**
 * Password setup activity.
 */
class PasswordSetupActivity : PasswordBaseActivity(0) {
    private var numberPassword = false

    private val analytics: Analytics by inject()

    /**
     * Each access looks the view up again, so these getters only work after setContentView in
     * onCreate.
     */
    private val passwordInput: EditText
        get() = findViewById(R.id.password_input)!!

    private val confirmInput: EditText
        get() = findViewById(R.id.password_confirm_input)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base class is given 0, and the layout is set here instead, before applySecurityFlags
        // and any view lookup.
        setContentView(R.layout.activity_password)
        applySecurityFlags()
        // Falls back to a text password when the extra is missing or the intent is null.
        numberPassword = intent?.getBooleanExtra("numberPassword", false) ?: false

        // Setup activity
        passwordInput.imeOptions = EditorInfo.IME_ACTION_NEXT
        confirmInput.imeOptions = EditorInfo.IME_ACTION_DONE
        if (numberPassword) {
            passwordInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            confirmInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        }

        // Handle save button
        val saveButton: Button = findViewById(R.id.password_save_button)!!
        DateTimeUtils.setOnClick(saveButton) { onClickSave() }
        // Returning true consumes every editor action on the confirm field, so any keyboard action
        // there triggers a save attempt.
        confirmInput.setOnEditorActionListener { _, _, _ ->
            onClickSave()
            true
        }
        // Focus and the soft keyboard are requested after a 500 ms delay posted on the password
        // field, rather than directly during onCreate.
        passwordInput.postDelayed(
            {
                // Request focus and display keyboard
                Log2.logger.info("Requesting focus on password field")
                passwordInput.requestFocus()
                Log2.logger.info("Showing soft keyboard on password screen")
                val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(passwordInput, 0)
            },
            500
        )
    }

    private fun onClickSave() {
        // Validate input and persist
        if (validateAndSave(passwordInput, confirmInput)) {
            // The settings wait for RESULT_OK (request 22) to show the confirmation.
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun isPasswordRequired(): Boolean {
        // User is setting the password
        return false
    }

    private fun validateAndSave(passwordInput: EditText, confirmInput: EditText): Boolean {
        // Get entered texts
        val pass = passwordInput.text.toString()
        val confirm = confirmInput.text.toString()

        // Clear errors
        val submitCheckbox: CheckBox = findViewById(R.id.password_submit_checkbox)!!
        // Errors from a previous attempt are cleared first, so only the current failure is
        // flagged.
        submitCheckbox.error = null
        passwordInput.error = null
        confirmInput.error = null

        // Validate input
        return when {
            pass.isEmpty() -> {
                passwordInput.error = getText(R.string.password_required)
                passwordInput.requestFocus()
                false
            }
            confirm.isEmpty() -> {
                confirmInput.error = getText(R.string.password_required)
                confirmInput.requestFocus()
                false
            }
            // Checks run in order and stop at the first failure. For example, pass "1234" with
            // confirm "1243" passes both emptiness checks, and both fields are then marked with
            // the mismatch error without moving focus.
            pass != confirm -> {
                passwordInput.error = getString(R.string.err_password_mismatch)
                confirmInput.error = getString(R.string.err_password_mismatch)
                false
            }
            else -> {
                val errorsCheckbox: CheckBox = findViewById(R.id.password_submit_checkbox)!!
                // A matching pair is still rejected until the submit checkbox is ticked, and the
                // unticked checkbox carries an error marker.
                if (!errorsCheckbox.isChecked) {
                    errorsCheckbox.error = ""
                    false
                } else {
                    // Analytics are logged only after setPassword returns, with the password type
                    // as the single parameter.
                    try {
                        // Save password
                        lockManager.setPassword(
                            passwordInput.text.toString(),
                            numberPassword
                        )

                        // Log success
                        analytics.logEvent(
                            mapOf(
                                "password_type" to if (numberPassword) "Number" else "Text"
                            ),
                            "Enabled security"
                        )
                    } catch (e: NoSuchAlgorithmException) {
                        val message = "Failed to initialize security."
                        Log2.logger.error(e, message)
                        Toasts.lastMessage = message
                        Log2.logger.info("Going to show toast $message")
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                        // Returning false keeps the activity open, since onClickSave finishes only
                        // on true.
                        return false
                    }
                    true
                }
            }
        }
    }
}
