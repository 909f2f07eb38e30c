package app.focus

import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * Which block of the editor has focus, which block is asked to take it, and the selection and
 * table cell within the focused block.
 */
class BlockFocusManager {
    /** The block asked to take focus; cleared once the request has run. */
    val requestedIndex: MutableState<Int?> = mutableStateOf(null)
    /** The block asked last, kept after the request has run. */
    var lastIndex: Int? = null
    /** When the last focus request ran. */
    val timestamp = mutableLongStateOf(0L)
    /** The block that has focus now; state, so the list and the toolbar follow it. */
    var focusedIndex: Int? by mutableStateOf(null)
    var selectionStart: Int? = null
    var selectionEnd: Int? = null
    var focusedRow: Int? = null
    var focusedColumn: Int? = null

    fun currentIndex(): Int? = requestedIndex.value

    fun requestFocus(index: Int) {
        requestedIndex.value = index
    }

    fun moveFocusTo(index: Int) {
        focusedIndex = index
        requestFocus(index)
    }

    /** A block reports gaining or losing focus. */
    fun setState(index: Int, focused: Boolean) {
        if (focused) {
            focusedIndex = index
        } else if (focusedIndex == index) {
            focusedIndex = null
        }
    }
}
