package adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The view holder of a [ListItem] row.
 */
open class ListItemHolder(view: View) : RecyclerView.ViewHolder(view)
