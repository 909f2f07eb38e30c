/*
 * Text watcher shared by two screens, with the screen chosen by mode. For modes 0 and 1, every
 * finished edit clears the errors on both password fields of EditEncryptionKeyDialog, so a message
 * set by submit disappears once the user types. Any other mode treats target as LoginActivity and,
 * on each non-empty change, asks its presenter to attempt a silent login with the current text.
 */
package app.keyunlock

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import nl.prinelia.notes.R
import nl.prinelia.notes.security.LoginActivity
import security.LoginPresenter2

/**
 * Clears the password errors of [EditEncryptionKeyDialog] for modes 0 and 1,
 * and attempts a login on [LoginActivity] for any other mode
 */
class ValidationWatcher(
    val target : Any,
    val mode : Int,
) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        when (mode) {
            0, 1 -> {
                val dialog = target as EditEncryptionKeyDialog
                dialog.requireDialog().findViewById<EditText>(R.id.password)!!.error = null
                dialog.requireDialog().findViewById<EditText>(R.id.repeat_password)!!.error = null
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) {
            0, 1 -> Unit
            else -> if (s?.isNotEmpty() == true) {
                ((target as LoginActivity).presenter as LoginPresenter2).attemptLogin(s.toString(), silent = true)
            }
        }
    }
}
