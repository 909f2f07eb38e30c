/*
 * Click handler whose kind decides how target and argument are read. Kind 0 treats them as an
 * ActionViewHolder and a TemplateEntry and opens the template_item popup anchored on the holder's
 * menu button, handing item picks to BillingCallback with the same pair. Any other kind forwards
 * the click to a wrapped listener and then dismisses the Snackbar.
 */
package app.notes.ui4

import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.notes.ui2.BillingCallback
import com.google.android.material.snackbar.Snackbar

class ActionClickListener(val kind: Int, val target: Any, val argument: Any) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val holder = target as ActionViewHolder
                val entry = argument as TemplateEntry

                val context = holder.itemView.context
                val menu = holder.binding.menu
                val popup = PopupMenu(context, menu)
                popup.inflate(R.menu.template_item)
                popup.setOnMenuItemClickListener(
                    BillingCallback(
                        1,
                        holder,
                        entry
                    )
                )
                popup.show()

            }
            else -> {
                val snackbar = target as Snackbar
                val listener = argument as View.OnClickListener
                listener.onClick(v); snackbar.dismiss()

            }
        }
    }
}
