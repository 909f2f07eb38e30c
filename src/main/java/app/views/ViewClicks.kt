package app.views

import android.view.View
import app.ui2.ClickActionListener

/**
 * Runs [action] when this view is clicked.
 */
fun View.setOnClickHandler(action: () -> Unit) {
    setOnClickListener(ClickActionListener { action() })
}
