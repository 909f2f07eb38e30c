/*
 * Returns a composable lambda for a RowScope that places icon, title block and trailing actions in
 * that order. Because the title block has weight(1f), the actions are pushed to the row's end, and
 * the change callback, enabled flag, state and item are only forwarded to OverflowActions.
 */
package ui.compose.layout

import N.o0_2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ui.compose.actions.TrailingActions
import ui.compose.row.LeadingIcon
import ui.compose.text.TitleColumn
import ui.model.Item

/** Leading icon, then a title block that takes the remaining width, then the trailing actions. */
internal fun RowScope.weightedRowContent(
    icon: @Composable () -> Unit,
    title: @Composable () -> Unit,
    subtitle: @Composable () -> Unit,
    onChange: (Boolean) -> Unit,
    enabled: Boolean,
    state: o0_2,
    item: Item,
): @Composable () -> Unit = {
    LeadingIcon(icon = icon)
    TitleColumn(Modifier.weight(1f), title, subtitle)
    TrailingActions {
        OverflowActions(onChange, enabled, state, item)
    }
}
