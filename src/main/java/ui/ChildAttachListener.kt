package ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives every row that a list attaches the [clickListener], and takes it away again on detach.
 */
class ChildAttachListener(private val clickListener: View.OnClickListener) : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
        view.setOnClickListener(clickListener)
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        view.setOnClickListener(null)
    }
}
