/*
 * Maps a clicked RecyclerView child to its adapter position and forwards both to an
 * ItemClickListener.
 */
package app.ui2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerClickListener(
    val recyclerView: RecyclerView,
    val itemClickListener: ItemClickListener
) :
    BaseClickListener() {
    override fun onViewClicked(v: View) {
        // v must be a direct child of recyclerView.
        val holder = recyclerView.getChildViewHolder(v)
        val position = holder.getAdapterPosition()
        // Clicks that land while the item is removed or pending an adapter update are dropped.
        if (position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClick(recyclerView, position, v)
        }
    }
}
