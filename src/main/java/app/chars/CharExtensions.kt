package app.chars

fun Char.isWhitespaceOrSpace(): Boolean = Character.isWhitespace(this) || Character.isSpaceChar(this)
