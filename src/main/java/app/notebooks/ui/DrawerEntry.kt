/*
 * Draws the navigation drawer's entry rows and its title bar. It also gives plain functions that
 * take a Composer and a changed mask and draw them. An entry lays out an icon, a 24dp gap and a
 * one-line label in a full-width clickable row. Selection tints the background, icon and label
 * with the primary colour. The title bar takes its colour and text from fixed resource ids.
 * drawerEntry and drawerTitleBar invoke stored composable lambdas through composableCall,
 * appending the composer and changed values after the composable's own arguments.
 */
package app.notebooks.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.state.UiText
import app.ui.compose.composableCall

/**
 * One entry of the drawer: its icon and label in a row; the selected entry is tinted with the
 * accent colour.
 */
@Composable
fun DrawerEntry(label: UiText, iconResId: Int, selected: Boolean, onClick: () -> Unit, indent: Int = 0) {
    val colors = MaterialTheme.colors
    // The background comes before clickable and padding, so the tint fills the whole row, padding
    // included.
    val rowModifier = if (selected) Modifier.background(colors.primary.copy(alpha = 0.12f)) else Modifier
    // The start padding grows by 16dp per level: indent 0 gives 16dp and indent 2 gives 48dp.
    Row(
        modifier = rowModifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(start = (16 + 16 * indent).dp, end = 16.dp, top = 12.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description because the label beside it names the entry.
        // Unselected icons are drawn at 60% of the onSurface colour.
        Icon(
            painterResource(iconResId),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = if (selected) colors.primary else colors.onSurface.copy(alpha = 0.6f),
        )
        Spacer(Modifier.width(24.dp))
        // The label is resolved against the current resources, and a long label is cut to one line
        // with an ellipsis.
        Text(
            text = label.resolve(LocalContext.current.resources),
            color = if (selected) colors.primary else colors.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** The drawer's title bar: the title on a bar of the accent colour. */
@Composable
fun DrawerTitleBar() {
    // The bar is a fixed 56dp high, with its text centred vertically at the start.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(colorResource(2131099677))
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(text = stringResource(2131886124), color = colorResource(2131100579), fontSize = 18.sp)
    }
}

/** [DrawerEntry] drawn with the composer and changed flags a decompiled caller was given. */
@Suppress("UNCHECKED_CAST")
fun drawerEntry(label: UiText, iconResId: Int, selected: Boolean, onClick: () -> Unit, composer: Composer, changed: Int) {
    // The Function6 cast must match the lambda's four arguments followed by Composer and Int.
    composableCall<Function6<UiText, Int, Boolean, () -> Unit, Composer, Int, Unit>>(drawerEntryCall)
        .invoke(label, iconResId, selected, onClick, composer, changed)
}

/** [DrawerTitleBar] drawn with the composer and changed flags a decompiled caller was given. */
@Suppress("UNCHECKED_CAST")
fun drawerTitleBar(changed: Int, composer: Composer) {
    // This function takes changed before composer but passes them to the lambda as composer then
    // changed.
    composableCall<Function2<Composer, Int, Unit>>(titleBarCall).invoke(composer, changed)
}

/**
 * indent is not forwarded, so entries drawn through drawerEntry always use indent 0.
 */
private val drawerEntryCall: @Composable (UiText, Int, Boolean, () -> Unit) -> Unit =
    { label, iconResId, selected, onClick -> DrawerEntry(label, iconResId, selected, onClick) }

/**
 * Stored once at top level, so every drawerTitleBar call reuses this same lambda object.
 */
private val titleBarCall: @Composable () -> Unit = { DrawerTitleBar() }
