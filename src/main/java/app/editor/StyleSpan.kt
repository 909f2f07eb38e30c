package app.editor

import androidx.compose.ui.text.SpanStyle

/** A style applied to the text from [start] to [end]; [tag] names it (bold, italic ...). */
data class StyleSpan(val style: SpanStyle, val tag: String, val start: Int, val end: Int)
