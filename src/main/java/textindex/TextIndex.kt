package textindex

/** Moves a style range's start past the whitespace it begins with, so a marker sits on text. */
fun adjustStartIndex(start: Int, text: String): Int {
    var index = start.coerceIn(0, text.length)
    while (index < text.length && text[index].isWhitespace()) index++
    return index
}

/** Moves a style range's end back before the whitespace it ends with, so a marker sits on text. */
fun adjustEndIndex(end: Int, text: String): Int {
    var index = end.coerceIn(0, text.length)
    while (index > 0 && text[index - 1].isWhitespace()) index--
    return index
}
