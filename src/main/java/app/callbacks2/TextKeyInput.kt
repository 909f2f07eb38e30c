package app.callbacks2

import android.view.KeyEvent
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue

/** A text field's key input, as its key handler (kind 0) reads and changes it. */
interface TextKeyInput {
    val deadKeyCombiner: DeadKeyCombiner
    val selectionState: TextSelectionState
    val editable: Boolean
    val keyMapping: KeyMapping
    val layoutState: TextLayoutState
    val value: TextFieldValue
    val offsetMapping: OffsetMapping
    val onValueChange: (TextFieldValue) -> Unit
    val undoTracker: UndoTracker?
    fun applyCommands(commands: List<EditCommand>)
}

/** The accent of a dead key, kept until the next key. */
class DeadKeyCombiner {
    var deadChar: Int? = null
}

/** The selection's remembered horizontal position, for moving up and down. */
class TextSelectionState {
    var cachedX: Float? = null
}

/** Maps a key to a KeyCommands command (0: none). */
fun interface KeyMapping {
    fun commandFor(event: KeyEvent): Int
}

fun interface TextLayoutState {
    fun layout(): TextLayoutResult?
}

/** Takes an undo snapshot at the next change when [forceSnapshot] is set. */
class UndoTracker {
    var forceSnapshot = false
}
