package app.search

import androidx.compose.material.TextField
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.notes.util.TopBarActions
import app.ui.state.ImmutableComposeList

/**
 * The app bar while searching: a one-line field holding [searchQuery] (each edit goes to
 * [onAction]) and the [menuOptions] as actions.
 */
@Composable
fun SearchTopBar(
    modifier: Modifier,
    enabled: Boolean,
    searchQuery: String,
    menuOptions: ImmutableComposeList,
    onAction: (Any?) -> Unit,
) {
    TopAppBar(
        title = {
            TextField(value = searchQuery, onValueChange = { onAction(it) }, enabled = enabled, singleLine = true)
        },
        modifier = modifier,
        actions = { TopBarActions(menuOptions) },
    )
}
