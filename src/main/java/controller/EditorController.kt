package controller

import app.content.BlockStateHolder
import app.content.UndoState
import app.richcontent.FormatNode

/**
 * The editor's undo history: snapshots of its content in stored form, the one shown at [index].
 * Undo and redo hand the snapshot to the [holder].
 */
class EditorController(private val holder: BlockStateHolder) {
    private val history = ArrayList<List<FormatNode>>()
    private var index = -1

    /** Starts the history anew with the loaded content. */
    fun setInitialState(items: List<FormatNode>) {
        history.clear()
        history.add(items)
        index = 0
    }

    /** Records the content after an edit. Undone snapshots after [index] are dropped; unchanged content adds none. */
    fun submit(items: List<FormatNode>) {
        if (history.getOrNull(index) == items) return
        while (history.lastIndex > index) history.removeAt(history.lastIndex)
        history.add(items)
        index = history.lastIndex
    }

    fun canUndo(): Boolean = index > 0

    fun canRedo(): Boolean = index < history.lastIndex

    fun undo() {
        if (canUndo()) {
            index--
            holder.onStateChanged(UndoState(history[index]))
        }
    }

    fun redo() {
        if (canRedo()) {
            index++
            holder.onStateChanged(UndoState(history[index]))
        }
    }
}
