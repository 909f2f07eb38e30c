/*
 * Fixed Compose content lambdas that look up string resources by numeric id each time they
 * compose. The TextButton labels take the theme's primary colour, while the dropdown item keeps
 * the default text colour.
 */
package app.notes.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.common.Dimens
import app.ui.state.ResourceText
import app.ui.common.ItemSpacer
import app.ui.components.ResourceLabel

/**
 * Label lambdas used as UI content slots: TextButton content, a dropdown item
 * and a list item with a spacer above a label.
 */
internal val textButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(2131886262), color = MaterialTheme.colors.primary)
}

/**
 * Same primary tint as textButtonContent, with a different string resource.
 */
internal val secondTextButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(2131886168), color = MaterialTheme.colors.primary)
}

/**
 * Same resource id and colour as secondTextButtonContent, so both render identical text.
 */
internal val thirdTextButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(2131886168), color = MaterialTheme.colors.primary)
}

/**
 * No colour is passed, so Text uses its default colour.
 */
internal val dropdownMenuItemContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(2131886258))
}

/**
 * The spacer comes first, which puts a gap of Dimens.itemSpacing above the label. The label gets
 * the id wrapped in ResourceText rather than a resolved string.
 */
internal val spacedLabelItem: @Composable LazyItemScope.() -> Unit = {
    ItemSpacer(Modifier.height(Dimens.itemSpacing))
    ResourceLabel(text = ResourceText(2131886608))
}
