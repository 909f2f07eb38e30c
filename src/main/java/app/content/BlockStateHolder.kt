package app.content

/** Holds the editor blocks; undo and redo hand it the state to show. */
interface BlockStateHolder {
    fun onStateChanged(state: UndoState)
}
