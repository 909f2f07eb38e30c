/*
 * Binds one of three kinds of list rows, picked once per instance by itemType: message rows, text
 * rows, and EncryptionKey rows for any other value. isForViewType decides which items an instance
 * accepts, onCreateViewHolder inflates the matching layout and holder, and bind fills that holder,
 * so all three rely on the same itemType branch. Message rows also override the diff checks,
 * comparing only their text and text resource id.
 */
package app.list

import adapter.ListItem
import adapter.ListItemHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.keyunlock.ItemViewHolder
import binding.LayoutBinding
import dates.DateTimeUtils
import app.notes2.EncryptionKey
import kotlinx.datetime.toJavaLocalDateTime
import nl.prinelia.notes.R
import views.findChildView
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Each instance serves exactly one row kind, so for example ItemAdapter(0) accepts only TextItem
 * and ItemAdapter(7) only EncryptionKey.
 */
class ItemAdapter(private val itemType: Int) : ListItem<Any>() {

    /**
     * Every itemType other than 0 or 1 falls to the key branch, which keeps this check in step
     * with the unchecked casts in bind and the holder chosen in onCreateViewHolder.
     */
    override fun isForViewType(item: Any) = when(itemType){
        TYPE_MESSAGE -> item is MessageItem
        TYPE_TEXT -> item is TextItem
        else -> item is EncryptionKey
    }

    override fun bind(item: Any, holder: ListItemHolder) {

        when(itemType){
            TYPE_MESSAGE -> {
                // Message rows span every column of a staggered grid; the safe cast leaves other
                // layout managers' params untouched.
                val lp = holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams
                lp?.run { isFullSpan = true }
                val localItem = item as MessageItem
                // A resource id wins over literal text; with neither set, error throws
                // IllegalStateException.
                when{
                    localItem.textResId != null -> (holder.itemView as TextView).setText(localItem.textResId)
                    localItem.text != null -> (holder.itemView as TextView).setText(localItem.text)
                    else -> error("Missing text")
                }
            }
            TYPE_TEXT -> {
                val textView = holder.itemView as TextView
                val localItem = item as TextItem
                // Literal text takes precedence, and resId is read only when text is null.
                val text = localItem.text ?: textView.resources.getString(localItem.resId)
                textView.text = text
                textView.setTextColor(ContextCompat.getColor(holder.itemView.context, if(localItem.highlighted) R.color.orange else R.color.indigo_200))
            }
            else -> {
                // Key rows need the ItemViewHolder built by the else branch of onCreateViewHolder;
                // any other holder makes this cast throw ClassCastException.
                val keyHolder = holder as ItemViewHolder
                val key = item as EncryptionKey
                val binding = keyHolder.binding
                (binding.title as TextView).text = key.id
                // The count string is formatted with a fixed argument of 0.
                val count = "" + keyHolder.itemView.resources.getString(2131886814, 0)
                (binding.count as TextView).text = count
                val time = key.created
                val style = FormatStyle.MEDIUM
                // Date and time are formatted separately in the MEDIUM localized style of the
                // default locale, then joined after a resource label and a colon.
                val date = DateTimeUtils.toLocalDateTime(time).toJavaLocalDateTime().format(DateTimeFormatter.ofLocalizedDate(style))
                val clock = DateTimeUtils.toLocalDateTime(time).toJavaLocalDateTime().toLocalTime().format(DateTimeFormatter.ofLocalizedTime(style))
                (binding.date as TextView).text = keyHolder.itemView.resources.getString(2131886248) + ": " + date + " " + clock
                val action = binding.action as TextView
                // A key whose key value is null shows the action label; otherwise the action is
                // set to GONE, which also frees its space in the layout.
                if (key.key == null) {
                    action.setText(2131886787)
                }
                action.visibility = if (key.key != null) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * attachToRoot is false in every branch, leaving it to the RecyclerView to attach the inflated
     * view.
     */
    override fun onCreateViewHolder(parent: ViewGroup) : ListItemHolder {
        return when(itemType){
            TYPE_MESSAGE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false)
                view.setTag("no_divider")
                MessageItemHolder(view)
            }
            TYPE_TEXT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_text, parent, false)
                view.setTag("no_divider")
                TextItemHolder(view)
            }
            else -> {
                val id = R.layout.browse_item
                val view = LayoutInflater.from(parent.context).inflate(id, parent, false)
                val id_title = R.id.title
                // Required children are checked one after another; the first missing one ends the
                // chain, its resource name flows into the let block, and a NullPointerException
                // naming that id is thrown.
                val id_title1 = findChildView(id_title, view) as TextView?
                if(id_title1 != null){
                    val id_subtitle = R.id.subtitle
                    val id_subtitle1 = findChildView(id_subtitle, view) as TextView?

                    if(id_subtitle1 != null){
                        val id_thinLockIcon = R.id.thinLockIcon
                        val id_thinLockIcon1 = findChildView(id_thinLockIcon, view) as ImageView?
                        if(id_thinLockIcon1 != null){
                            val id_timestamp = R.id.timestamp
                            val id_timestamp1 = findChildView(id_timestamp, view) as TextView?
                            if(id_timestamp1 != null){
                                val id_action = R.id.action
                                val id_action1 = findChildView(id_action, view) as TextView?
                                if(id_action1 != null){
                                    // The root cast requires browse_item's root to be a
                                    // RelativeLayout, otherwise ClassCastException.
                                    val itemBinding = LayoutBinding(
                                        view as RelativeLayout,
                                         id_title1,
                                        id_subtitle1,
                                        id_timestamp1,
                                        id_action1,
                                        5,
                                    )
                                    return ItemViewHolder(itemBinding)
                                } else {
                                    view.resources.getResourceName(id_action)
                                }
                            } else {
                                view.resources.getResourceName(id_timestamp)
                            }
                        } else {
                            view.resources.getResourceName(id_thinLockIcon)
                        }
                    } else {
                        view.resources.getResourceName(id_subtitle)
                    }
                } else {
                    view.resources.getResourceName(id_title)
                }.let {
                    val errorMessage = "Missing required view with ID: "
                    throw NullPointerException(errorMessage + it)
                }
            }
        }
    }

    /**
     * Two messages count as the same only when both are MessageItem and text and textResId are
     * both equal, e.g. two items with null text and the same textResId match; other kinds use
     * ListItem's default.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when(itemType){
            TYPE_MESSAGE -> {
                val localOldItem = oldItem as? MessageItem
                localOldItem != null && newItem is MessageItem && localOldItem.text == newItem.text && localOldItem.textResId == newItem.textResId
            }
            else -> super.areItemsTheSame(oldItem, newItem)
        }
    }

    /**
     * For messages, identity and content are the same test, since text and textResId are all that
     * bind shows.
     */
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when(itemType){
            TYPE_MESSAGE -> areItemsTheSame(oldItem, newItem)
            else -> super.areContentsTheSame(oldItem, newItem)
        }
    }

    companion object {
        /**
         * Only these two values have named branches; every other itemType means key rows.
         */
        const val TYPE_TEXT = 0
        const val TYPE_MESSAGE = 1
    }
}
