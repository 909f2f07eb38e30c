package app.list

import androidx.annotation.StringRes

/**
 * A row of plain text in a list, given as a string or a string resource; links in it can be made
 * clickable.
 */
data class MessageItem(
    val text: String? = null,
    @param:StringRes val textResId: Int? = null,
    val linksEnabled: Boolean = false,
)
