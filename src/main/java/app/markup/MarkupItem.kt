package app.markup

import app.markers.MarkupType

internal data class MarkupItem(
    val type: MarkupType,
    var start: Int,
    var end: Int,
)
