package app.posts

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.notebooks.ui.NotebookListBuilder
import app.notes.drawer.DrawerOption
import app.ui.state.ImmutableComposeList

object PostToolbar {
    /**
     * The drawer's list: the optional header, the [notebooks], the fixed entries and the optional
     * footer entry, with [selected] marked; choosing an entry hands its [DrawerOption] to
     * [onClick].
     */
    @Composable
    fun NotebookList(
        modifier: Modifier = Modifier,
        notebooks: ImmutableComposeList,
        selected: DrawerOption,
        showHeader: Boolean,
        showFooter: Boolean,
        onClick: (Any?) -> Unit,
    ) {
        LazyColumn(modifier) {
            NotebookListBuilder(onClick, notebooks, selected, showHeader, showFooter).invoke(this)
        }
    }
}
