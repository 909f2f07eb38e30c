package app.spans

import app.editor.StyleSpan

/** True when the span and the range [start, end) share at least one character. */
fun isSpanOverlapping(span: StyleSpan, start: Int, end: Int): Boolean =
    span.start < end && span.end > start

/**
 * Moves the spans after [position] by [delta] characters (negative for removed text). A span
 * around [position] grows or shrinks; one ending exactly there grows only when [extendAtEnd].
 */
fun adjustSpans(delta: Int, position: Int, spans: List<StyleSpan>, extendAtEnd: Boolean): List<StyleSpan> =
    spans.map { span ->
        when {
            span.start >= position -> span.copy(
                start = (span.start + delta).coerceAtLeast(0),
                end = (span.end + delta).coerceAtLeast(0)
            )
            span.end > position || (extendAtEnd && span.end == position) ->
                span.copy(end = (span.end + delta).coerceAtLeast(span.start))
            else -> span
        }
    }
