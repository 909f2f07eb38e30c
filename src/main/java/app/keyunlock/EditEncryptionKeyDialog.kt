/*
 * Shows a non-cancelable dialog that asks for a password twice, validates the entry and creates a
 * key from it. onCreateDialog inflates the layout and attaches ValidationWatcher instances that
 * clear field errors as the user types. onResume attaches a handler to the positive button so that
 * a press runs submit. submit checks the length and the match, and only when neither field has an
 * error does it launch savePassword on the main-thread scope; savePassword creates the key and
 * dismisses the dialog.
 */
package app.keyunlock

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.keystore.KeyRepository
import app.notes.ui.EditorActionListener
import app.views.setOnClickHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import nl.prinelia.notes.R
import org.koin.android.ext.android.inject

class EditEncryptionKeyDialog : DialogFragment() {
    val viewModel: KeyRepository by inject()

    /**
     * Submit the form
     */
    fun submit() {
        // requireDialog throws if the dialog has not been created yet, so submit only works after
        // onCreateDialog.
        val passwordField = requireDialog().findViewById<EditText>(R.id.password)!!
        val repeatPasswordField = requireDialog().findViewById<EditText>(R.id.repeat_password)!!
        val password = passwordField.text.toString()
        val repeatPassword = repeatPasswordField.text.toString()

        // The first failing rule wins: a 7-character password flags only the password field, even
        // when the repeat differs.
        when {
            password.length < 8 -> {
                passwordField.error = getString(R.string.encryption_key_set_min_length, 8)
                passwordField.requestFocus()
            }

            // A mismatch puts the error on the repeat field when that field is empty, and on the
            // password field otherwise.
            password != repeatPassword -> when {
                repeatPassword.isEmpty() -> {
                    repeatPasswordField.error = getString(R.string.encryption_key_set_mismatch)
                    repeatPasswordField.requestFocus()
                }

                else -> {
                    passwordField.error = getString(R.string.encryption_key_set_mismatch)
                    passwordField.requestFocus()
                }
            }

            else -> passwordField.error = null
        }

        // The rules above only ever clear the password field's error, so a repeat-field error from
        // an earlier submit still blocks saving until a text change clears it.
        if (passwordField.error == null && repeatPasswordField.error == null) {
            // The scope runs on Dispatchers.Main, so the dismiss at the end of savePassword
            // happens on the main thread.
            scope.launch {
                savePassword(passwordField, this@EditEncryptionKeyDialog)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogLayout =
            View.inflate(context, R.layout.dialog_encryption_key_password, null)
        val passwordField = dialogLayout.findViewById<EditText>(R.id.password)!!
        val repeatPasswordField : EditText = dialogLayout.findViewById<EditText>(R.id.repeat_password)!!
        // Modes 0 and 1 behave the same way: any edit in either field clears the errors of both
        // fields.
        passwordField.addTextChangedListener(ValidationWatcher(this, 0))
        repeatPasswordField.addTextChangedListener(ValidationWatcher(this, 1))

        // Bind editor action
        repeatPasswordField.setOnEditorActionListener(EditorActionListener(this, 2))

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(dialogLayout)
        builder.setTitle(R.string.encryption_key_set_dialog_title)
        builder.setNegativeButton(R.string.cancel, null)
        // The null listener is replaced in onResume, once the dialog exists and getButton can
        // return the button.
        builder.setPositiveButton(R.string.ok, null)
        builder.setCancelable(false)
        // Both the builder and the fragment are marked non-cancelable, because the fragment
        // applies its own setting to the dialog it shows.
        isCancelable = false
        return builder.create()
    }

    override fun onResume() {
        super.onResume()

        // Intercept positive button to prevent dismiss
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).also {
            it.setOnClickHandler { submit() }
        }
    }

    /**
     * A SupervisorJob keeps one failed save from cancelling the scope, so later submits can still
     * launch.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
}
