package app.ui.state

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Spaces of the drawer's list: the gap below its header and the padding around its dividers. */
object Spacing {
    val spacerSize: Dp = 8.dp

    val dividerPadding: Dp = 8.dp
}
