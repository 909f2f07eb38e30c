package app.list

import adapter.ListItem
import adapter.ListItemHolder
import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter built from [ListItem] delegates: each row is shown by the first delegate added
 * that takes its item.
 */
class ListAdapterFactory : RecyclerView.Adapter<ListItemHolder>() {

    private val delegates = mutableListOf<ListItem<Any>>()

    var items: List<Any> = emptyList()
        private set

    fun addItemViewDelegate(delegate: ListItem<Any>) {
        delegates.add(delegate)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(newItems: List<Any>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return delegates.indexOfFirst { it.isForViewType(item) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemHolder =
        delegates[viewType].onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: ListItemHolder, position: Int) {
        delegates[holder.itemViewType].bind(items[position], holder)
    }

    override fun getItemCount(): Int = items.size
}
