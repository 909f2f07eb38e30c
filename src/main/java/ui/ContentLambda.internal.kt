package ui

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.material.DefaultTextFieldColors
import androidx.compose.material.InputPhase
import androidx.compose.runtime.Composer
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color

// The state-dependent branch of ContentLambda, moved out of ContentLambda.kt: it needs the
// library's non-public InputPhase and DefaultTextFieldColors (its label colour fields).
internal fun ContentLambda.labelColorContent(p1: Any?, p2: Any?): Any? {
    val phase = p1 as InputPhase
    val composer = p2 as Composer
    composer.startReplaceableGroup(697243846)
    // The UnfocusedEmpty phase is never highlighted, whatever isActive is.
    val highlighted = if (phase == InputPhase.UnfocusedEmpty) false else isActive
    val settings = config as DefaultTextFieldColors
    composer.startReplaceableGroup(727091888)
    val focused = collectIsFocusedAsState(target as InteractionSource, composer, 0)
    // The order decides the result. When off, disabledLabelColor always wins, then
    // errorLabelColor when highlighted, then focusedLabelColor when focused, and otherwise
    // unfocusedLabelColor.
    val chosen = if (!isOn) {
        settings.disabledLabelColor
    } else if (highlighted) {
        settings.errorLabelColor
    } else if (focused.value as Boolean) {
        settings.focusedLabelColor
    } else {
        settings.unfocusedLabelColor
    }
    val updated = rememberUpdatedState(Color(chosen), composer, 0)
    composer.endReplaceableGroup()
    // The value is read from the returned state, not from chosen, and is wrapped again
    // in Color.
    val result = (updated.value as Color).value
    composer.endReplaceableGroup()
    return Color(result)
}
