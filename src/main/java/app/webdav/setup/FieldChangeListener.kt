package app.webdav.setup

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Stores the new text field value and reports the change.
 * [kind] tells the field apart (0 base URL, 1 username, 2 password); all are handled alike.
 */
class FieldChangeListener(
    val onInputChanged: () -> Unit,
    val field: MutableState<TextFieldValue>,
    val kind: Int
) : (TextFieldValue) -> Unit {
    override fun invoke(p1: TextFieldValue) {
        // Store first, then notify, so onInputChanged runs after field already holds p1.
        field.value = p1
        onInputChanged()
    }
}
