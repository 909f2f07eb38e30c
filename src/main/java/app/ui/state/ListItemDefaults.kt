package app.ui.state

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Paddings of the rows in the notes list. */
object ListItemDefaults {
    val horizontalPadding: Dp = 16.dp

    object Spacing {
        val big: Dp = 16.dp
    }
}
