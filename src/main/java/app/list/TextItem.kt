package app.list

import androidx.annotation.StringRes

/**
 * A row of text, given as a string or, when [text] is null, as the string resource [resId];
 * [highlighted] shows it in the accent colour.
 */
data class TextItem(
    val text: String? = null,
    @param:StringRes val resId: Int = 0,
    val highlighted: Boolean = false,
)
