/*
 * Wraps a template row binding with its ItemCallbacks; at creation it posts a
 * TouchDelegateCompat.expand call for the menu button with the icon_touch_padding offset to the
 * button's parent, so the call runs later on the UI thread rather than inside the constructor.
 */
package app.notes.ui4

import android.view.View
import app.list.ListHolder
import app.ui.common.ActionItemBinding

class ActionViewHolder(val binding: ActionItemBinding, val callback: ItemCallbacks) :
    ListHolder(binding.root) {

    init {
        binding.menu.run {
            (parent as View).post {
                TouchDelegateCompat.expand(
                    this,
                    resources.getDimensionPixelOffset(R.dimen.icon_touch_padding)
                )
            }
        }
    }
}
