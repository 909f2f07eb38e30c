/*
 * Builds the drawer's lazy list content in a fixed order on each call: an optional header, one
 * item per notebook, the four fixed entries with a divider after the first, then an optional
 * divider and footer entry. Every fixed entry gets the same selection and click handler, so each
 * compares the current DrawerOption with its own type and reports clicks through one handler. No
 * item keys are supplied, so items are identified by position and the order here decides what
 * appears where.
 */
package app.notebooks.ui

import androidx.compose.foundation.lazy.LazyListScope
import app.lazy.ItemContentType
import app.notes.drawer.DrawerOption
import app.notes.editor.NoteListContent
import app.ui.state.ImmutableComposeList

/** Fills the notebook list: optional header, one item per notebook, the fixed entries and an optional footer entry. */
class NotebookListBuilder(
    val onClick: Function1<Any?, Unit>,
    val notebooks: ImmutableComposeList,
    val selected: DrawerOption,
    val showHeader: Boolean,
    val showFooter: Boolean,
) : Function1<LazyListScope, Unit> {

    override fun invoke(lazyList: LazyListScope) {
        val notebookList = this.notebooks
        val selection = this.selected
        val clickHandler = this.onClick
        if (this.showHeader) {
            lazyList.item(null, null, ViewFilters.header)
        }
        val list = notebookList.data
        val size = list.size
        // Content type and content both read the same backing list as size, so they stay in step;
        // an empty list adds no notebook items.
        var contentType = ItemContentType(list, 4)
        var noteListContentClass = NoteListContent(list, selection, clickHandler)
        lazyList.items(size, null, contentType, itemsLambda(-632812321, true, noteListContentClass))
        var content4 = ActionItemContent(selection, clickHandler, 0)
        lazyList.item(null, null, itemLambda(-1307909501, true, content4))
        // This divider separates the kind 0 entry from the three entries that follow.
        lazyList.item(null, null, ViewFilters.divider)
        var content5 = ActionItemContent(selection, clickHandler, 1)
        lazyList.item(null, null, itemLambda(1092930491, true, content5))
        var content6 = ActionItemContent(selection, clickHandler, 2)
        lazyList.item(null, null, itemLambda(-1729758212, true, content6))
        var content7 = ActionItemContent(selection, clickHandler, 3)
        lazyList.item(null, null, itemLambda(-257479619, true, content7))
        // With showFooter false the list ends after kind 3; when true a footer divider and the
        // kind 4 entry, drawn by ActionItemContent's default branch as FooterEntry, are appended.
        if (this.showFooter) {
            lazyList.item(null, null, ViewFilters.footerDivider)
            var content3 = ActionItemContent(selection, clickHandler, 4)
            lazyList.item(null, null, itemLambda(-358601908, true, content3))
        }
    }
}
