/*
 * Builds a cancelable confirm-password alert. Its Cancel button only closes the dialog, and its OK
 * button goes to a DialogClickListener that holds this fragment and the code 5.
 */
package security

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.notes.ui.DialogClickListener

class ConfirmDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(requireActivity())

        dialogBuilder.run {
            setTitle(R.string.title_confirm_password)
            setNegativeButton(R.string.action_cancel, null)
            setPositiveButton(R.string.action_ok, DialogClickListener(this@ConfirmDialogFragment, 5))
            setCancelable(true)
        }

        return dialogBuilder.create()
    }
}
