/*
 * Draws a section heading of the notes list in the accent colour.
 */
package app.notes.ui3

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.common.UiUtils
import app.ui.state.ListItemDefaults
import app.ui.state.UiText

/** The title of a section of the notes list, in the accent colour. */
@Composable
fun SectionDivider(modifier: Modifier = Modifier, title: UiText) {
    // The UiText is resolved to a string through UiUtils. The horizontal padding matches the list
    // items' padding, so headings align with the cards.
    Text(
        text = UiUtils.resolveUiText(title),
        modifier = modifier.padding(horizontal = ListItemDefaults.horizontalPadding),
        style = MaterialTheme.typography.subtitle2,
        color = MaterialTheme.colors.primary,
    )
}
