/*
 * Defers a call to appendLogbookEntry with the string builder, the entry, default, warning and
 * error span styles, and first/last position flags. On invoke it forwards the composer and derives
 * flags from padding with bit 1 set, so padding 4 gives 5 before updateChangedFlags. p2 is
 * ignored.
 */
package app.notes.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import common.appendLogbookEntry
import logs.LogEntry

class MessageLambda(
    val headerEntry: AnnotatedString.Builder,
    val entry: LogEntry,
    val defaultSpanStyle: SpanStyle,
    val warnSpanStyle: SpanStyle,
    val errorSpanStyle: SpanStyle,
    val isFirst: Boolean,
    val isLast: Boolean,
    val padding: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        val changed = updateChangedFlags(padding or 1)
        appendLogbookEntry(headerEntry, entry, defaultSpanStyle, warnSpanStyle, errorSpanStyle, isFirst, isLast,
                           p1, changed)
    }
}
