/*
 * Provides the clickable container behind each toolbar icon. It adds an unbounded ripple, click
 * and long-click handling, and a content alpha that depends on enabled.
 */
package editor.toolbar

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/**
 * Radius of the unbounded ripple. At 24 dp it spans the 48 dp width that ToolbarButton gives each
 * button.
 */
val rippleRadius = 24.dp

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ToolbarIconButton(
    onClick: () -> Unit,
    onLongClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    icon: @Composable () -> Unit
) {
    // combinedClickable is always enabled, so taps reach onClick and onLongClick even when enabled
    // is false. Only the content alpha reflects that flag.
    Box(
        modifier = modifier
            .combinedClickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = false, radius = rippleRadius),
                enabled = true,
                role = Role.Button,
                onLongClick = onLongClick,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // Disabled buttons stay clickable but draw their content dimmed
        val contentAlpha = if (enabled) LocalContentAlpha.current else ContentAlpha.disabled
        // Content composed inside icon reads the chosen alpha through LocalContentAlpha.
        CompositionLocalProvider(LocalContentAlpha provides contentAlpha, content = icon)
    }
}
