/*
 * A style span between start and end offsets in the text.
 */
package app.markup

import formatting.FormatStyle as MarkupType

internal data class MarkupItem(
    val type: MarkupType,
    var start: Int,
    var end: Int,
)
