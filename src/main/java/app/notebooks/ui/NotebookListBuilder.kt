package app.notebooks.ui

import androidx.compose.foundation.lazy.LazyListScope
import app.compose.lambda.ComposableLambda
import app.lists.ListIndexLambda
import app.notes.editor.NoteListContent
import app.ui.state.ImmutableComposeList
import app.util.HashUtils

/** Fills the notebook list: optional header, one item per notebook, the fixed entries and an optional footer entry. */
class NotebookListBuilder(
    val onClick: Function1<Any?, Unit>,
    val notebooks: ImmutableComposeList,
    val selected: MetadataKeys,
    val showHeader: Boolean,
    val showFooter: Boolean,
) : Function1<LazyListScope, Unit> {

    /**
     * Item order is fixed: optional header, the notebooks, entry 0, a divider, entries 1 to 3,
     * then the optional footer divider and entry 4. Moving a call shifts every later position.
     */
    override fun invoke(lazyList: LazyListScope) {
        val notebookList = this.notebooks
        val selection = this.selected
        val clickHandler = this.onClick
        if (this.showHeader) {
            HashUtils.addItem(lazyList, null, ViewFilters.header, 3)
        }
        val list = notebookList.data
        val size = list.size
        var contentType = ListIndexLambda(list, 4)
        var noteListContentClass = NoteListContent(list, selection, clickHandler)
        // One item per element of data. The size is read once, so the item count comes from this
        // snapshot of the list.
        lazyList.items(size, null, contentType, ComposableLambda(-632812321, true, noteListContentClass))
        var content4 = ActionItemContent(selection, clickHandler, 0)
        HashUtils.addItem(lazyList, null, ComposableLambda(-1307909501, true, content4), 3)
        HashUtils.addItem(lazyList, null, ViewFilters.divider, 3)
        var content5 = ActionItemContent(selection, clickHandler, 1)
        HashUtils.addItem(lazyList, null, ComposableLambda(1092930491, true, content5), 3)
        var content6 = ActionItemContent(selection, clickHandler, 2)
        HashUtils.addItem(lazyList, null, ComposableLambda(-1729758212, true, content6), 3)
        var content7 = ActionItemContent(selection, clickHandler, 3)
        HashUtils.addItem(lazyList, null, ComposableLambda(-257479619, true, content7), 3)
        // The footer flag adds two items, its divider and entry 4, which ActionItemContent draws
        // in its else branch.
        if (this.showFooter) {
            HashUtils.addItem(lazyList, null, ViewFilters.footerDivider, 3)
            var content3 = ActionItemContent(selection, clickHandler, 4)
            HashUtils.addItem(lazyList, null, ComposableLambda(-358601908, true, content3), 3)
        }
    }
}
