package app.ui2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Told which row of a list was clicked.
 */
interface ItemClickListener {
    fun onItemClick(recyclerView: RecyclerView, position: Int, view: View)
}
