package app.textselection

import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import app.callbacks2.TextSelectionState

/** The text and selection a key command works on, starting from [value]; read back once the command ran. */
class PreparedSelection(
    value: TextFieldValue,
    val offsetMapping: OffsetMapping,
    val layout: TextLayoutResult?,
    val state: TextSelectionState
) {
    var text: String = value.text
    var selection = value.selection
}
