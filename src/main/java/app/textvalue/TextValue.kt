package app.textvalue

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/** Text put in at the cursor; [newCursorPosition] 1 puts the cursor after it. */
typealias CommitTextCommand = androidx.compose.ui.text.input.CommitTextCommand

object TextValue {
    /** [value] with [text] and [selection]; bit 4 of [defaults] keeps its composition instead of [composition]. */
    fun copyOf(value: TextFieldValue, text: String, selection: TextRange, composition: TextRange?, defaults: Int): TextFieldValue =
        value.copy(text, selection, if (defaults and 4 != 0) value.composition else composition)
}
