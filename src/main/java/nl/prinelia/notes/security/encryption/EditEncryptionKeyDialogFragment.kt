/*
 * Shows a dialog where the user types a new password twice, checks it, and hands it to the
 * encryption key repository on a background coroutine. onCreate takes the dependencies from the
 * app component before onCreateDialog builds the AlertDialog from a layout. onResume then takes
 * over the Save button's click handling so that a failed check leaves the dialog open. The Save
 * button and the Done key on the second field both lead to submitNewKey. Typing in either field
 * clears the errors shown on both through clearPasswordErrors.
 */
package nl.prinelia.notes.security.encryption

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import nl.prinelia.notes.R
import nl.prinelia.notes.util.CoroutineContextProvider
import nl.prinelia.notes.util.di.Injector
import nl.prinelia.notes.util.setOnClick

class EditEncryptionKeyDialogFragment : DialogFragment() {

    /**
     * Both fields are set in onCreate from the app component, so they are ready before the dialog
     * or any click handler reads them.
     */
    lateinit var coroutineContextProvider: CoroutineContextProvider
    lateinit var encryptionKeyRepository: EncryptionKeyRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = Injector.appComponent
        coroutineContextProvider = component.provideCoroutineContextProvider
        encryptionKeyRepository = component.encryptionKeyRepository
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = View.inflate(context, R.layout.dialog_encryption_key, null).apply {
            // Any edit to either field clears the error on both, so a mismatch message does not
            // linger once the user changes the other field.
            findViewById<EditText>(R.id.password1).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    clearPasswordErrors()
                }
            })
            findViewById<EditText>(R.id.password2).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    clearPasswordErrors()
                }
            })
            // Pressing Done on the second field submits just as Save does; returning false leaves
            // the action unconsumed, so the keyboard's default handling still runs.
            findViewById<EditText>(R.id.password2).setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitNewKey()
                }
                false
            }
        }

        // The positive button gets a null listener here because an AlertDialog button closes the
        // dialog after any click; onResume installs the real handler.
        return AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .setTitle(R.string.new_encryption_key)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.save, null)
            .setCancelable(false)
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // We need to add the onClick listener here to override default behavior
        with(dialog as AlertDialog) {
            getButton(DialogInterface.BUTTON_POSITIVE).setOnClick {
                submitNewKey()
            }
        }
    }

    private fun clearPasswordErrors() {
        requireDialog().findViewById<EditText>(R.id.password1).error = null
        requireDialog().findViewById<EditText>(R.id.password2).error = null
    }

    private fun submitNewKey() {
        val input1Field = requireDialog().findViewById<EditText>(R.id.password1)
        val input2Field = requireDialog().findViewById<EditText>(R.id.password2)
        val password = input1Field.text.toString()
        val password2 = input2Field.text.toString()

        // The first failing rule wins: "abcdefg" (7 chars) marks the first field, "abcdefgh" with
        // an empty second field marks the second, "abcdefgh" against "abcdefgx" marks the first,
        // and a match clears the first field's error.
        when {
            password.length < 8 -> {
                input1Field.error = getString(
                    R.string.length_required_error,
                    8
                )
                input1Field.requestFocus()
            }
            password != password2 -> {
                if (password2.isEmpty()) {
                    input2Field.error = getString(R.string.passwords_do_not_match)
                    input2Field.requestFocus()
                } else {
                    input1Field.error = getString(R.string.passwords_do_not_match)
                    input1Field.requestFocus()
                }
            }
            else -> input1Field.error = null
        }

        // Saving happens only when neither field shows an error. The repository call runs on the
        // provider's io context, and the dialog closes at once without waiting for it to finish.
        if (input1Field.error == null && input2Field.error == null) {
            GlobalScope.launch(coroutineContextProvider.io) {
                encryptionKeyRepository.saveNewEncryptionKey(input1Field.text.toString())
            }
            dismiss()
        }
    }
}
