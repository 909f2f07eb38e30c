package extensions

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.DividerItemDecoration

/**
 * Adds dividers between the rows when the list is laid out by a LinearLayoutManager.
 */
fun RecyclerView.addItemDecorationIfLinear() {
    if (layoutManager is LinearLayoutManager) {
        addItemDecoration(DividerItemDecoration(context))
    }
}
