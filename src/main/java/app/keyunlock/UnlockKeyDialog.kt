/*
 * Asks for a password to unlock the key named by the "keyId" argument. Both the Enter action and
 * the positive button call unlock, which checks the length and runs KeyRepository.unlockKey in the
 * application scope on the main dispatcher. A failure shows an error on the field. A success can
 * start DecryptActivity and then dismisses.
 */
package app.keyunlock

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.keystore.KeyRepository
import app.keystore.unlockKey
import scope.ApplicationScope
import app.storage2.Dispatchers
import kotlinx.coroutines.launch
import nl.prinelia.notes.R
import nl.prinelia.notes.databinding.DialogUnlockKeyBinding
import nl.prinelia.notes.security.encryption.DecryptActivity
import org.koin.android.ext.android.inject

class UnlockKeyDialog : DialogFragment() {

    private val keyRepository: KeyRepository by inject()
    private lateinit var keyId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment calls onCreate before onCreateDialog, so keyId is set before it is shown. A
        // missing argument throws an error at once.
        keyId = requireArguments().getString("keyId")
            ?: error("Missing ID of key to unlock")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = DialogUnlockKeyBinding.inflate(layoutInflater)
        binding.keyIdText.text = keyId
        binding.passwordEdit.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // Only IME_NULL, the id reported when Enter triggers the action, unlocks.
                // Returning false leaves other action ids to default handling.
                EditorInfo.IME_NULL -> {
                    unlock()
                    true
                }
                else -> false
            }
        }

        val builder = AlertDialog.Builder(requireContext()).apply {
            setView(binding.root)
            setTitle(R.string.unlock_encryption_key)
            setNegativeButton(R.string.cancel, null)
            // The null listener here is replaced in onResume. This keeps the button from closing
            // the dialog by itself, so a wrong password leaves it open.
            setPositiveButton(R.string.unlock_key, null)
            setCancelable(false)
        }
        // Both the builder and the fragment are non-cancelable, so back presses and outside taps
        // do not close the dialog. Only Cancel or a successful unlock does.
        isCancelable = false
        return builder.create()
    }

    override fun onResume() {
        super.onResume()
        // The button only exists once the dialog is shown, so its listener is attached here.
        val alertDialog = dialog as AlertDialog
        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener {
            unlock()
        }
    }

    private fun unlock() {
        val passwordEdit = requireDialog().findViewById<EditText>(R.id.password_edit)!!
        // Example: a 7-character entry sets the error and focus, and the hasErrors check then
        // returns before any unlock starts.
        if (passwordEdit.text.toString().length < 8) {
            passwordEdit.error = getString(R.string.password_validation, 8)
            passwordEdit.requestFocus()
        } else {
            passwordEdit.error = null
        }
        val hasErrors = passwordEdit.error != null
        if (hasErrors) return
        ApplicationScope.launch(Dispatchers.main) {
            // The password is copied into a CharArray sized to the field's length instead of a
            // String.
            val password = CharArray(passwordEdit.length()).also { char ->
                passwordEdit.text.getChars(0, char.size, char, 0)
            }
            val keyUnlocked = keyRepository.unlockKey(keyId, password)
            if (!keyUnlocked) {
                passwordEdit.error = getString(R.string.err_invalid_password)
                passwordEdit.requestFocus()
            } else {
                // decryptData defaults to false. Without it, a successful unlock only dismisses
                // the dialog.
                if (arguments?.getBoolean("decryptData", false) == true) {
                    val intent = Intent(requireContext(), DecryptActivity::class.java)
                    intent.putExtra("keyId", keyId)
                    startActivity(intent)
                }
                dismiss()
            }
        }
    }
}
