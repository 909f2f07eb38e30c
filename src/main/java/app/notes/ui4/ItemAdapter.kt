/*
 * Row type for a shared list that draws either template entries or backup files, depending on
 * which public constructor built it. The ItemCallbacks constructor sets view type 0 for
 * TemplateEntry rows held in ActionViewHolder, and the BackupSettings constructor sets 1 for
 * BackupItem rows held in PrefsViewHolder. The constructor argument is stored untyped as source
 * and cast back in createViewHolder, so those casts depend on each constructor pairing its
 * argument with the matching viewType.
 */
package app.notes.ui4

import android.text.SpannableStringBuilder
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.bold
import androidx.core.text.color
import preferences.BackupSettings
import app.list.ListHolder
import app.list.ListItem
import app.notes.ui4.ItemCallbacks
import app.notes.ui4.TemplateEntry
import app.notes.ui4.ActionViewHolder
import app.notes.ui4.ActionClickListener
import app.ui.common.ActionItemBinding
import app.ui.prefs.PrefsViewHolder
import app.ui.prefs.PrefsItemBinding
import notes.model.BackupItem
import notes.model.CloudFileEntry
import notes.model.LocalFile

/**
 * Kept private so that only the two constructors below can pair a source with a viewType.
 */
class ItemAdapter private constructor(val source: Any, val viewType: Int) : ListItem() {
    constructor(prefs: BackupSettings) : this(prefs, viewType = 1) {
    }

    constructor(callback: ItemCallbacks) : this(callback, viewType = 0) {
    }

    override fun accepts(entry: Any): Boolean {
        return when (viewType) {
            // Any viewType other than 0 accepts backup items, so the BackupSettings variant's 1
            // lands in the else branches here and in the methods below.
            TYPE_TEMPLATE_HEADER -> entry is TemplateEntry
            else -> {
                entry is BackupItem
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup): ListHolder {
        return when (viewType) {
            TYPE_TEMPLATE_HEADER -> {
                return ActionViewHolder(
                    ActionItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ), source as ItemCallbacks
                )
            }
            else -> {
                return PrefsViewHolder(
                    PrefsItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ), source as BackupSettings
                )
            }
        }
    }

    override fun bind(entry: Any, holder: ListHolder) {
        when (viewType) {
            TYPE_TEMPLATE_HEADER -> {
                val holder = holder as ActionViewHolder
                val entry = entry as TemplateEntry
                val binding = holder.binding
                // A formatted title is used when present, and a null one falls back to the plain
                // title.
                binding.title.text = entry.formattedTitle ?: entry.title
                // A new listener is set on every bind, so a recycled holder never keeps the entry
                // it showed before.
                binding.menu.setOnClickListener(
                    ActionClickListener(
                        0,
                        holder,
                        entry
                    )
                )

            }
            else -> {
                val holder = holder as PrefsViewHolder
                val item = entry as BackupItem
                val context = holder.itemView.context
                val binding = holder.binding
                binding.subtitle.text = item.name
                val root = binding.root
                val size = Formatter.formatShortFileSize(root.context, item.size)
                val date = nl.prinelia.notes.helpers.DateHelper.getReadableDate(root.context, item.date)
                // The row title is the file size, then the readable date. For example, a local
                // copy with a cloud account set reads as size, date, a bar, and then the bold
                // warning-coloured local-only text.
                val builder = SpannableStringBuilder("$size, $date")
                // The location hint is only shown when a cloud account is set up
                if (holder.prefs.cloudAccount != null) {
                    if (item is LocalFile) {
                        builder.append(" | ")
                        builder.bold {
                            color(ContextCompat.getColor(context, R.color.backup_warning)) {
                                append(context.getString(R.string.backup_local_only))
                            }
                        }
                    } else if (item is CloudFileEntry) {
                        // Cloud copies get their suffix without styling, and a BackupItem of any
                        // other type gets no suffix.
                        builder.append(" | ")
                        builder.append(context.getString(R.string.backup_cloud))
                    }
                }
                // SPANNABLE keeps the bold and colour spans on the text.
                binding.title.setText(builder, TextView.BufferType.SPANNABLE)

            }
        }
    }

    companion object {
        private const val TYPE_TEMPLATE_HEADER = 0
    }
}
