/*
 * Builds, as a composable lambda, a full-width row whose left part is one click target for icon,
 * title and subtitle, with optional trailing actions after it. The enabled flag is provided to the
 * whole subtree through ProvideEnabled and is also passed directly to the clickable and to the
 * actions lambda, so both see the same value.
 */
package ui.compose.layout

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ui.compose.actions.TrailingActions
import ui.compose.row.LeadingIcon
import ui.compose.state.ProvideEnabled
import ui.compose.text.TitleColumn

/**
 * Full-width row: a clickable part with icon, title and subtitle, and, when [actions] is set,
 * a vertical divider followed by the actions.
 */
internal fun actionRowContent(
    modifier: Modifier,
    enabled: Boolean,
    onClick: () -> Unit,
    actions: (@Composable (Boolean) -> Unit)?,
    icon: @Composable () -> Unit,
    title: @Composable () -> Unit,
    subtitle: @Composable () -> Unit,
): @Composable () -> Unit = {
    ProvideEnabled(enabled) {
        Row(modifier.fillMaxWidth()) {
            // weight(1f) makes the inner row take all the width the divider and actions leave, so
            // the click area reaches up to the divider.
            Row(
                Modifier.weight(1f).clickable(enabled = enabled, onClick = onClick),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                LeadingIcon(icon = icon)
                TitleColumn(title = title, subtitle = subtitle)
            }
            if (actions != null) {
                // The padding sits outside the height, so the divider spans 64dp of height (4 + 56
                // + 4) and is 1dp wide.
                Divider(Modifier.padding(vertical = 4.dp).height(56.dp).width(1.dp))
                TrailingActions { actions(enabled) }
            }
        }
    }
}
