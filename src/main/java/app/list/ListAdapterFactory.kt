/*
 * Lets a RecyclerView show mixed rows, each drawn by a delegate. Delegates are added in order with
 * addItemViewDelegate, which returns the adapter so calls can be chained. Setting items diffs the
 * new list against the old one and dispatches the changes. The view type is the delegate's index,
 * and both onCreateViewHolder and onBindViewHolder go back to the delegate through that index.
 */
package app.list

import adapter.ListItem
import adapter.ListItemHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter whose rows are drawn by the [ListItem] delegates added to it; the view
 * type of a row is the index of the first delegate that takes its item.
 */
open class ListAdapterFactory : RecyclerView.Adapter<ListItemHolder>() {
    /**
     * The first delegate that takes an item wins and its position becomes the view type, so adding
     * or reordering delegates after rows are shown changes their types.
     */
    private val delegates = ArrayList<ListItem<Any>>()

    var items: List<Any> = emptyList()
        set(value) {
            val old = field
            // The list is swapped before dispatchUpdatesTo, so binds caused by the update read the
            // new list; the diff runs at once on the calling thread.
            field = value
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = old.size
                override fun getNewListSize() = value.size
                override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                    val oldItem = old[oldPosition]
                    val newItem = value[newPosition]
                    val type = delegateIndex(oldItem)
                    // Items that go to different delegates never count as the same; a header
                    // turning into a text row at one position is a removal plus an insertion.
                    return type == delegateIndex(newItem) && delegates[type].areItemsTheSame(oldItem, newItem)
                }
                override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                    val oldItem = old[oldPosition]
                    // DiffUtil asks this only for pairs that passed areItemsTheSame, so both items
                    // share the old item's delegate.
                    return delegates[delegateIndex(oldItem)].areContentsTheSame(oldItem, value[newPosition])
                }
            }).dispatchUpdatesTo(this)
        }

    @Suppress("UNCHECKED_CAST")
    fun addItemViewDelegate(delegate: ListItem<*>): ListAdapterFactory {
        delegates.add(delegate as ListItem<Any>)
        return this
    }

    private fun delegateIndex(item: Any): Int {
        val index = delegates.indexOfFirst { it.isForViewType(item) }
        // error throws IllegalStateException, during a diff, getItemViewType or a bind alike.
        if (index < 0) error("No delegate for item $item")
        return index
    }

    override fun getItemViewType(position: Int) = delegateIndex(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemHolder =
        delegates[viewType].onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: ListItemHolder, position: Int) {
        // The holder's own view type picks the delegate, the same one that created the holder.
        delegates[holder.itemViewType].bind(items[position], holder)
    }

    override fun getItemCount() = items.size
}
