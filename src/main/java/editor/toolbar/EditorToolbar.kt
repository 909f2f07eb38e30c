/*
 * Renders the note editor's formatting toolbar in Compose. EditorToolbar turns the show and active
 * flags of a ToolbarState into two lists drawn from formattingItems: the buttons to show and the
 * buttons to highlight. It passes both to ToolbarContent. ToolbarContent lays out a scrollable row
 * of ToolbarButton entries followed by a keyboard button, and every tap goes back through the
 * single onItemClick callback with the tapped item. ToolbarButton maps each item to an icon and
 * hands touch handling to ToolbarIconButton.
 */
package editor.toolbar

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import nl.prinelia.notes.R

/**
 * Sets the left-to-right order of the formatting buttons. Both filters in EditorToolbar keep this
 * order, so reordering this list reorders the toolbar. Close and Open are not listed because
 * ToolbarContent adds the keyboard button separately.
 */
val formattingItems = listOf(
    ToolbarItem.Heading1,
    ToolbarItem.Bold,
    ToolbarItem.Italic,
    ToolbarItem.Underline,
    ToolbarItem.StrikeThrough,
    ToolbarItem.UnorderedList,
    ToolbarItem.Checkbox,
    ToolbarItem.Camera,
    ToolbarItem.Table,
    ToolbarItem.TableAddColumn,
    ToolbarItem.TableRemoveColumn,
    ToolbarItem.TableAddRow,
    ToolbarItem.TableRemoveRow
)

/**
 * Draws one toolbar icon, with a rounded highlight behind it when isSelected is true. A long press
 * shows the item's name in a short toast.
 */
@Composable
fun ToolbarButton(
    item: ToolbarItem,
    enabled: Boolean,
    tintRes: Int = R.color.colorOnSurface,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // Read here during composition, because the long-press lambda runs later, outside composition,
    // where LocalContext cannot be read.
    val context = LocalContext.current

    // Highlight for an active formatting item
    val background = Modifier
        .let {
            // Only a selected item gets the 4 dp rounded highlight. Otherwise the plain Modifier
            // is passed through unchanged.
            if (isSelected) it.background(
                color = colorResource(R.color.selected_toolbar_item),
                shape = RoundedCornerShape(4.dp)
            ) else it
        }

    // The fixed 48 by 44 dp size gives every button the same touch area whatever its icon.
    ToolbarIconButton(
        onClick = { onClick() },
        onLongClick = { Toast.makeText(context, item.name, Toast.LENGTH_SHORT).show() },
        modifier = Modifier.size(48.dp, 44.dp),
        enabled = enabled
    ) {
        Box(modifier = background) {
            val iconRes = when (item) {
                ToolbarItem.Bold -> R.drawable.ic_format_bold
                ToolbarItem.Italic -> R.drawable.ic_format_italic
                ToolbarItem.Underline -> R.drawable.ic_format_underline
                ToolbarItem.StrikeThrough -> R.drawable.ic_format_strikethrough
                ToolbarItem.Heading1 -> R.drawable.ic_format_h1
                ToolbarItem.UnorderedList -> R.drawable.ic_format_list_bulleted
                ToolbarItem.Checkbox -> R.drawable.ic_checkbox_outline
                ToolbarItem.Camera -> R.drawable.ic_add_photo
                ToolbarItem.Table -> R.drawable.ic_table
                ToolbarItem.TableAddColumn -> R.drawable.ic_column_add
                ToolbarItem.TableRemoveColumn -> R.drawable.ic_column_remove
                ToolbarItem.TableAddRow -> R.drawable.ic_row_add
                ToolbarItem.TableRemoveRow -> R.drawable.ic_row_remove
                // Open gets its own keyboard drawable, while Close falls to the else branch, so
                // the two keyboard states show different icons.
                ToolbarItem.Open -> R.drawable.ic_keyboard
                else -> R.drawable.keyboard_icon
            }
            Icon(
                painter = painterResource(id = iconRes),
                contentDescription = when (item) {
                    // The keyboard buttons get a fixed spoken description, and every other item
                    // reuses its name.
                    ToolbarItem.Close -> "Close keyboard"
                    ToolbarItem.Open -> "Open keyboard"
                    else -> item.name
                },
                tint = colorResource(tintRes)
            )
        }
    }
}

/**
 * Turns ToolbarState into the lists ToolbarContent expects. For example, with showTable false and
 * activeBold true, the Table button is dropped and Bold is passed in activeFormat to be
 * highlighted.
 */
@Composable
fun EditorToolbar(
    modifier: Modifier = Modifier,
    viewData: ToolbarState,
    isKeyboardOpen: Boolean,
    formatEnabled: Boolean,
    onItemClick: (ToolbarItem) -> Unit
) {
    val formatItems = formattingItems.filter { item ->
        when (item) {
            ToolbarItem.Heading1 -> viewData.showHeading
            ToolbarItem.Bold -> viewData.showBold
            ToolbarItem.Italic -> viewData.showItalic
            ToolbarItem.Underline -> viewData.showUnderline
            ToolbarItem.StrikeThrough -> viewData.showStrikethrough
            ToolbarItem.UnorderedList -> viewData.showList
            ToolbarItem.Checkbox -> viewData.showCheckbox
            ToolbarItem.Table -> viewData.showTable
            ToolbarItem.TableAddColumn -> viewData.showAddColumn
            ToolbarItem.TableRemoveColumn -> viewData.showRemoveColumn
            ToolbarItem.TableAddRow -> viewData.showAddRow
            ToolbarItem.TableRemoveRow -> viewData.showRemoveRow
            ToolbarItem.Camera -> viewData.showCamera
            else -> true
        }
    }
    // Only the six text-style items can be active. Checkbox, Camera and the table items map to
    // false and are never highlighted. An item can be active yet hidden, and then no button shows
    // its highlight.
    val activeFormat = formattingItems.filter { item ->
        when (item) {
            ToolbarItem.Heading1 -> viewData.activeHeading
            ToolbarItem.Bold -> viewData.activeBold
            ToolbarItem.Italic -> viewData.activeItalic
            ToolbarItem.Underline -> viewData.activeUnderline
            ToolbarItem.StrikeThrough -> viewData.activeStrikethrough
            ToolbarItem.UnorderedList -> viewData.activeList
            else -> false
        }
    }
    ToolbarContent(
        modifier = modifier,
        items = formatItems,
        activeItems = activeFormat,
        showKeyboard = isKeyboardOpen,
        formatEnabled = formatEnabled,
        onItemClick = onItemClick
    )
}

/**
 * Lays out the toolbar in one of two states. With the keyboard open it shows a divider, a surface
 * background and the formatting buttons. With the keyboard closed it shows only the keyboard
 * button, pushed to the right edge.
 */
@Composable
fun ToolbarContent(
    modifier: Modifier = Modifier,
    items: List<ToolbarItem>,
    activeItems: List<ToolbarItem>,
    showKeyboard: Boolean,
    formatEnabled: Boolean,
    onItemClick: (ToolbarItem) -> Unit
) {
    // The surface colour applies only in the open state, so the closed toolbar draws no background
    // of its own.
    val rowBackground = if (showKeyboard) Modifier.background(colorResource(R.color.colorSurface)) else Modifier
    Column(modifier = modifier) {
        // Divider
        if (showKeyboard) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .height(1.dp)
                    .background(colorResource(R.color.colorOutline))
            )
        }

        // Content row
        Row(
            modifier = rowBackground
                .padding(start = 4.dp, top = 2.dp, bottom = 2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight 1f makes the scrolling row take all the width left beside the keyboard
            // button. A long item list then scrolls instead of pushing that button off screen.
            if (showKeyboard) {
                // Scrollable formatting tools
                Row(
                    modifier = Modifier
                        .horizontalScroll(rememberScrollState())
                        .weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // formatEnabled applies to every formatting button at once, while the keyboard
                    // button is always enabled. The keyboard can therefore be toggled even when
                    // formatting is turned off.
                    items.forEach { item ->
                        ToolbarButton(
                            item = item,
                            enabled = formatEnabled,
                            isSelected = item in activeItems,
                            onClick = { onItemClick(item) }
                        )
                    }
                }
            } else {
                // Pushes the keyboard button to the end
                Spacer(modifier = Modifier.weight(1f))
            }

            // Keyboard button always on the right
            ToolbarButton(
                item = if (showKeyboard) ToolbarItem.Close else ToolbarItem.Open,
                enabled = true,
                tintRes = if (showKeyboard) R.color.colorOnSurface else R.color.colorPrimary,
                isSelected = false,
                onClick = { onItemClick(if (showKeyboard) ToolbarItem.Close else ToolbarItem.Open) }
            )
        }
    }
}
