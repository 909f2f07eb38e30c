package app.notes2

import app.ui.common.UiUtils

/**
 * Extends UiUtils so it can serve as Note.content; textNormalized may be null.
 */
data class RawContent(
    val text: String,
    val textNormalized: String?
) : UiUtils()
