package app.notes.ui

import android.view.KeyEvent
import android.widget.TextView
import app.keyunlock.EditEncryptionKeyDialog

/**
 * Submits the form of [target] when the keyboard's action key is pressed.
 */
class EditorActionListener(private val target: Any, private val kind: Int) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        (target as EditEncryptionKeyDialog).submit()
        return true
    }
}
