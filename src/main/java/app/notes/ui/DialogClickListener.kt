package app.notes.ui

import android.app.Activity
import android.content.DialogInterface

/**
 * A dialog button's action on [target], chosen by [kind]. Kind 2 declines the import of a backup
 * file: the activity opened for the file finishes, as it does when the file can't be imported.
 */
class DialogClickListener(private val target: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            2 -> (target as Activity).finish()
        }
    }
}
