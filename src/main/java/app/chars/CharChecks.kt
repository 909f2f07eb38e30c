package app.chars

/**
 * True for whitespace and for space chars such as the no-break space.
 */
fun Char.isWhitespaceOrSpace(): Boolean = Character.isWhitespace(this) || Character.isSpaceChar(this)
