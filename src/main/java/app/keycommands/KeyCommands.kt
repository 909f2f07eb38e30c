package app.keycommands

/** The commands a key can be mapped to in a text field; 0 is none. */
object KeyCommands {
    const val LEFT = 1
    const val RIGHT = 2
    const val HOME = 3
    const val END = 4
    const val SELECT_ALL = 5
    const val DELETE_PREV_CHAR = 6
    const val DELETE_NEXT_CHAR = 7

    /** Whether [command] changes the text (and so is not run in a read-only field). */
    fun editsText(command: Int): Boolean = command >= DELETE_PREV_CHAR
}
