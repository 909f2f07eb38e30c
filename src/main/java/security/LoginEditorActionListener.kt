/*
 * Submits the password field as a non-silent login attempt when the keyboard's Done action fires.
 * It returns false in every case, so the editor still runs its own handling of the action.
 */
package security

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import nl.prinelia.notes.security.LoginActivity

class LoginEditorActionListener(
    private val activity: LoginActivity,
    private val passwordField: EditText,
) : TextView.OnEditorActionListener {

    override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val password = passwordField.text.toString()
            (activity.presenter as LoginPresenter2).attemptLogin(password, false)
        }
        return false
    }
}
