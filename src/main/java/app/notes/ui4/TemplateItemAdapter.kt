/*
 * A row delegate for the templates list. The list's adapter calls isForViewType to pick it, builds
 * holders from the platform's one-line text layout, and binds each TemplateItem's title.
 */
package app.notes.ui4

import adapter.ListItem
import adapter.ListItemHolder
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.templates.TemplateItem

/**
 * Shows [TemplateItem] rows as their title; a long press hands the template to [listener].
 */
class TemplateItemAdapter(private val listener: TemplatesListener) : ListItem<Any>() {

    override fun isForViewType(item: Any) = item is TemplateItem

    override fun onCreateViewHolder(parent: ViewGroup): ListItemHolder =
        ListItemHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        )

    override fun bind(item: Any, holder: ListItemHolder) {
        // The cast relies on isForViewType having matched this item.
        val templateItem = item as TemplateItem
        (holder.itemView as TextView).text = templateItem.template.title
        // Returning true consumes the long press, so no click follows it.
        holder.itemView.setOnLongClickListener {
            listener.onDeleteTemplate(templateItem.template)
            true
        }
    }

    /**
     * Rows count as the same by template id, so a retitled template updates its existing row.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
        oldItem is TemplateItem && newItem is TemplateItem && oldItem.id == newItem.id
}
