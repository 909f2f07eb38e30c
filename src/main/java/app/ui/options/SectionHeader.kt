/*
 * Draws a clickable settings row with a dropdown of options anchored in the same Box. Tapping the
 * row sets expanded, which opens the menu. Picking an item closes the menu and passes that item's
 * index to onOptionSelected; dismissing closes it without a report. selection only marks the
 * current entry's radio button and limits label lines, so the caller must pass a new selection to
 * move the mark.
 */
package app.ui.options

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A settings row showing its label and the chosen option; a tap opens the options, and picking one
 * reports its index.
 */
@Composable
fun SectionHeader(
    selection: OptionSelection,
    label: @Composable () -> Unit,
    options: List<String>,
    showDivider: Boolean = true,
    selectedContent: @Composable () -> Unit,
    onOptionSelected: (Int) -> Unit,
) {
    // Local to this row and not saved, so the menu starts closed whenever the row enters
    // composition.
    var expanded by remember { mutableStateOf(false) }
    Box {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded = true }
                .padding(16.dp)
        ) {
            label()
            selectedContent()
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            options.forEachIndexed { index, option ->
                DropdownMenuItem(onClick = {
                    expanded = false
                    onOptionSelected(index)
                }) {
                    // onClick is null so taps go to the menu item; an index of -1 marks no entry.
                    RadioButton(selected = index == selection.index, onClick = null)
                    Text(text = option, maxLines = selection.maxLines)
                }
            }
        }
    }
    // The divider sits below the Box, outside the clickable area.
    if (showDivider) {
        Divider()
    }
}
