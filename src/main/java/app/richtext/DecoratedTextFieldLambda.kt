package app.richtext

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import nl.prinelia.notes.R

/**
 * Decoration box of a text field. Lays out the field's inner text
 * field and, on top of it, a placeholder text while [showPlaceholder]
 * is set and [isTextFieldFocused] is false.
 */
internal fun decoratedTextFieldLambda(
    showPlaceholder: Boolean,
    isTextFieldFocused: MutableState<Boolean>,
): @Composable (innerTextField: @Composable () -> Unit) -> Unit = { innerTextField ->
    Box {
        // The inner field goes in first, so the placeholder draws over it.
        innerTextField()
        // Focus hides the placeholder even when showPlaceholder is still true.
        if (showPlaceholder && !isTextFieldFocused.value) {
            Text(
                text = stringResource(R.string.rich_text_placeholder),
                color = colorResource(2131100566),
                fontSize = 16.sp,
            )
        }
    }
}
