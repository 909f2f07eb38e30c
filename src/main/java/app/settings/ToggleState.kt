package app.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * The checked state of a settings checkbox row, starting at the stored value.
 */
fun ToggleState(checked: Boolean): MutableState<Boolean> = mutableStateOf(checked)
