/*
 * Strips markup markers from text and records where each style applies. parse walks the text one
 * character at a time, copying characters to a builder and storing on each marker the builder
 * index where its span opened. When a span closes, recordMarkup saves a MarkupItem, deletes the
 * marker characters and shifts every stored offset and open position past the deletion. Paired
 * markers need an opening and a closing symbol on one line; unpaired line markers open at a line
 * start and close at the newline or the end of the text.
 */
package app.markup

import app.chars.isWhitespaceOrSpace
import formatting.FormattingMarker as Marker
import formatting.FormatStyle as MarkupType
import markdown.BoldMarker
import markdown.HeadingMarker
import markdown.ItalicMarker
import markdown.StrikeMarker
import markdown.UnderlineMarker

/**
 * Parses text with markup markers into plain text plus style spans.
 */
internal fun parse(formattedText: String): ParseResult {
    var markups = defaultMarkups()
    var offsets = java.util.ArrayList<MarkupItem>()
    var result = StringBuilder()
    var escape: Boolean
    var skipNext = false

    // A position of -1 means the marker is not open.
    for (marker in markups) {
        marker.position = -1
    }
    var markerChars = markups.map { it.symbol() }

    for (i in formattedText.indices) {
        var prev = if (i > 0) formattedText[i - 1] else '\n'
        var ch = formattedText[i]
        var next = if (i < formattedText.length - 1) formattedText[i + 1] else '\n'
        escape = prev == '\\' && markerChars.contains(ch)
        var isInCap = prev.isWhitespaceOrSpace() && next.isWhitespaceOrSpace()
        var lineCap = prev == '\n'

        when {
            skipNext -> {
                skipNext = false
            }
            // A marker character after a backslash is kept as text: the backslash already copied
            // is deleted and the character appended instead.
            escape -> {
                result.deleteCharAt(result.length - 1)
                result.append(ch)
            }
            ch != '\n' -> {
                // Whitespace right after a marker char is dropped while a line marker is open
                var dropSpace = markups.any { it.position > -1 && !it.isPaired() } &&
                    ch.isWhitespaceOrSpace() &&
                    markerChars.contains(prev)
                if (!dropSpace) {
                    result.append(ch)
                }
                // A doubled symbol such as "**" is looked up as a width-2 marker, and skipNext
                // then skips its second character.
                var markerWidth = if (next == ch) 2 else 1
                var markup = markups.find { it.symbol() == ch && it.width() == markerWidth }
                // Paired markers count only when not surrounded by whitespace on both sides;
                // unpaired ones only at a line start followed by whitespace.
                var startEndCap = markup != null && markup.isPaired() && !isInCap
                var lineEndCap = markup != null && !markup.isPaired() && lineCap && next.isWhitespaceOrSpace()
                skipNext = markup != null && markerWidth == 2
                if (markup != null && (startEndCap || lineEndCap)) {
                    if (markup.position == -1) {
                        markup.position = result.length - 1
                    } else {
                        // The closing symbol was just appended at length-1, so the span ends at
                        // length-2; if that is not past the opener, nothing is recorded and the
                        // marker is just reset.
                        var endIndex = result.length - 2
                        if (endIndex > markup.position) {
                            recordMarkup(markups, offsets, markup, endIndex, result)
                        }
                        markup.position = -1
                    }
                }
            }
            else -> {
                result.append(ch)
                // At a newline the open line markers close just before it and every marker is
                // reset, so no span crosses a line.
                var toClose = markups
                    .filter { it.position > -1 && !it.isPaired() }
                for (markup in toClose) {
                    recordMarkup(markups, offsets, markup, result.length - 2, result)
                }
                for (marker in markups) {
                    marker.position = -1
                }
            }
        }
    }

    // Line markers still open at the end of the text close at its last character.
    var toClose = markups
        .filter { it.position > -1 && !it.isPaired() }
    for (markup in toClose) {
        recordMarkup(markups, offsets, markup, result.length - 1, result)
    }

    return ParseResult(result.toString(), offsets)
}

internal fun recordMarkup(
    markups: List<Marker>,
    offsets: MutableList<MarkupItem>,
    markup: Marker,
    i: Int,
    builder: StringBuilder,
) {
    offsets.add(MarkupItem(markup.type(), markup.position, i))
    var start = markup.position
    var end = i
    // Deleting the opener shifts the closing symbol from end+1 to end, which is why the character
    // at end is removed next.
    builder.deleteCharAt(start)
    if (markup.isPaired()) {
        builder.deleteCharAt(end)
    }
    for (item in offsets.filter { it.start == markup.position && markup.type() != it.type }) {
        item.end -= 1
    }
    // Offsets and open marker positions past the removed opener move one left to follow the
    // deletion.
    for (item in offsets.filter { it.start > markup.position }) {
        item.start -= 1
    }
    for (item in offsets.filter { it.end > end }) {
        item.end -= 1
    }
    for (curMarkup in markups.filter { it.position > markup.position }) {
        curMarkup.position -= 1
    }
}

internal fun defaultMarkups(): List<Marker> {
    return listOf(
        BoldMarker(),
        ItalicMarker(),
        StrikeMarker(),
        UnderlineMarker(),
        HeadingMarker(),
    )
}

internal fun List<Marker>.findByType(type: MarkupType): Marker {
    return first { it.type() == type }
}
