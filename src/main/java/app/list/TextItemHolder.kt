package app.list

import adapter.ListItemHolder
import android.view.View

/** Holds a [TextItem] row, a single TextView. */
class TextItemHolder(view: View) : ListItemHolder(view)

/** Holds a [MessageItem] row, a single TextView. */
class MessageItemHolder(view: View) : ListItemHolder(view)
