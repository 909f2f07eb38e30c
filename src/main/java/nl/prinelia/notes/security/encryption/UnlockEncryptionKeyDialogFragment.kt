/*
 * Asks for the password of one stored key and passes it to the repository to unlock on a
 * background coroutine. newInstance stores the key's ID in the fragment arguments, and onCreate
 * reads it back together with the dependencies. As in the new-key dialog, onResume takes over the
 * Unlock button so that a password that is too short keeps the dialog open. The only check made
 * here is a minimum length of 8.
 */
package nl.prinelia.notes.security.encryption

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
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

class UnlockEncryptionKeyDialogFragment : DialogFragment() {

    lateinit var coroutineContextProvider: CoroutineContextProvider
    lateinit var encryptionKeyRepository: EncryptionKeyRepository

    /**
     * Set in onCreate from the arguments; reading it before then throws, because it is lateinit.
     */
    lateinit var keyId: String

    companion object {
        /**
         * Passing the ID through arguments rather than a constructor means it is kept when the
         * system recreates the fragment.
         */
        fun newInstance(keyId: String) =
            UnlockEncryptionKeyDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("keyId", keyId)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = Injector.appComponent
        coroutineContextProvider = component.provideCoroutineContextProvider
        encryptionKeyRepository = component.encryptionKeyRepository
        // A fragment built without newInstance has no "keyId", so it fails here instead of
        // unlocking an unknown key.
        keyId = requireArguments().getString("keyId") ?: error("Missing ID of key to unlock")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = View
            .inflate(context, R.layout.dialog_unlock_encryption_key, null)
            .apply {
                // Done on the keyboard runs the same check as the Unlock button; returning false
                // keeps the default editor action.
                findViewById<EditText>(R.id.password).setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        validateAndUnlock()
                    }
                    false
                }
            }

        return AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .setTitle(R.string.unlock_encryption_key)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.unlock, null)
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
                validateAndUnlock()
            }
        }
    }

    private fun validateAndUnlock() {
        val editText = requireDialog().findViewById<EditText>(R.id.password)
        val password = editText.text.toString()

        when {
            // A 7-character password sets the error and keeps focus on the field; 8 or more clears
            // any earlier error.
            password.length < 8 -> {
                editText.error = getString(
                    R.string.length_required_error,
                    8
                )
                editText.requestFocus()
            }
            else -> editText.error = null
        }

        // The unlock runs on the io context while the dialog closes right away; a wrong password
        // is not reported back here.
        if (editText.error == null) {
            GlobalScope.launch(coroutineContextProvider.io) {
                encryptionKeyRepository.unlockEncryptionKey(keyId, editText.text.toString())
            }
            dismiss()
        }
    }
}
