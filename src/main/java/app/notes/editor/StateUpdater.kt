/*
 * Writes an incoming value into one MutableState, with kind choosing how the value is cast. Kind 0
 * first strips line breaks from the text.
 */
package app.notes.editor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import app.notes2.Notebook

class StateUpdater(
    val state: MutableState<Any?>,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // For example, "a\nb" becomes "ab". Only \n is removed, and copy keeps the
                // previous selection and composition.
                val value0 = value as TextFieldValue
                // Titles are single-line, so line breaks are dropped.
                state.value = value0.copy(
                    value0.annotatedString.text.replace("\n", ""),
                )
            }
            // Kind 1 stores a Notebook, and every other kind stores a TextLayoutResult.
            1 -> state.value = value as Notebook
            else -> state.value = value as TextLayoutResult
        }
    }
}
