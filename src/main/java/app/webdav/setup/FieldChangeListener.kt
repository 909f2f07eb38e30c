package app.webdav.setup

import P0.v_2
import T.V_2

/**
 * Stores the new text field value and reports the change.
 * [kind] tells the field apart (0 base URL, 1 username, 2 password); all are handled alike.
 */
class FieldChangeListener(
    val onInputChanged: () -> Unit,
    val field: V_2<v_2>,
    val kind: Int
) : (v_2) -> Unit {
    override fun invoke(p1: v_2) {
        // Store first, then notify, so onInputChanged runs after field already holds p1.
        field.value = p1
        onInputChanged()
    }
}
