package app.ui2

import android.view.View

/**
 * Runs [action] with the clicked view.
 */
class ClickActionListener(private val action: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        action(view)
    }
}
