/*
 * Composable lambda that captures a row's checked state, its label, its annotated text and two
 * callbacks, then hands drawing to checkedRowContent unless the composer can skip.
 */
package ui.dialog2

import androidx.compose.runtime.Composer
import androidx.compose.ui.text.AnnotatedString

class CheckedRow(
    private val checked: Boolean,
    private val onCheckedChange: () -> Unit,
    private val label: String?,
    private val text: AnnotatedString,
    private val onClick: () -> Unit
) : (Composer, Int) -> Unit {

    /**
     * The captured values are fixed for each instance, so a change of state needs a new
     * CheckedRow.
     */
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Moved to CheckedRow.internal.kt (inlined Row and Column need Compose internals).
            checkedRowContent(checked, onCheckedChange, label, text, onClick, composer)
        }
    }
}
