/*
 * Registers three row kinds with ListAdapterFactory, and each row kind claims items by type: a
 * message row from ItemAdapter, a section title for each HeaderItem and a backup row for each
 * BackupItem. The title row inflates item_text and shows a string resource. The backup row
 * inflates browse_item and fills its three text views from the item, formatting size and time with
 * the Context passed to the constructor.
 */
package adapters

import adapter.ListItem
import adapter.ListItemHolder
import android.content.Context
import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.list.HeaderItem
import app.list.ItemAdapter
import app.list.ListAdapterFactory
import nl.prinelia.notes.R
import notes.model.BackupItem

/**
 * The backups list: section titles, messages, and one row a backup with its name, size and date.
 */
class ItemsAdapter(context: Context) : ListAdapterFactory() {
    init {
        addItemViewDelegate(ItemAdapter(ItemAdapter.TYPE_MESSAGE))
        addItemViewDelegate(HeaderRow())
        addItemViewDelegate(BackupRow(context))
    }

    private class HeaderRow : ListItem<Any>() {
        override fun isForViewType(item: Any) = item is HeaderItem

        override fun onCreateViewHolder(parent: ViewGroup) =
            ListItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_text, parent, false))

        /**
         * The layout root must be a TextView, because itemView is cast directly; any other root
         * fails with ClassCastException.
         */
        override fun bind(item: Any, holder: ListItemHolder) {
            (holder.itemView as TextView).setText((item as HeaderItem).titleResId)
        }
    }

    /**
     * Keeps the adapter's Context for formatting. Identity is the backup name, while content
     * equality stays the inherited ==, so a same-named backup with a new size is redrawn in place
     * rather than replaced.
     */
    private class BackupRow(private val context: Context) : ListItem<Any>() {
        override fun isForViewType(item: Any) = item is BackupItem

        override fun onCreateViewHolder(parent: ViewGroup) =
            ListItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.browse_item, parent, false))

        // A backup is the same row when it has the same name.
        override fun areItemsTheSame(oldItem: Any, newItem: Any) = (oldItem as BackupItem).name == (newItem as BackupItem).name

        override fun bind(item: Any, holder: ListItemHolder) {
            val backup = item as BackupItem
            // browse_item must contain title, subtitle and timestamp views, because
            // requireViewById throws when an id is missing.
            holder.itemView.requireViewById<TextView>(R.id.title).text = backup.name
            holder.itemView.requireViewById<TextView>(R.id.subtitle).text = Formatter.formatShortFileSize(context, backup.size)
            // date is taken as seconds and scaled to milliseconds for DateUtils; for example 90
            // becomes 90000.
            holder.itemView.requireViewById<TextView>(R.id.timestamp).text =
                DateUtils.formatDateTime(context, backup.date * 1000, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
        }
    }
}
