package adapter

import android.view.ViewGroup

/**
 * One row kind of a list: tells which items it shows, makes their holders and binds them.
 */
abstract class ListItem<T : Any> {
    abstract fun isForViewType(item: T): Boolean

    abstract fun onCreateViewHolder(parent: ViewGroup): ListItemHolder

    abstract fun bind(item: T, holder: ListItemHolder)

    /** By default an item is the same item when it is equal. */
    open fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem

    open fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
}
