/*
 * Picks outputFlow's text by priority: the selected-item count while refreshing, a fixed resource
 * while deleting, else a notebook title. Only a Notebook2 that can show its title gets a
 * parent-prefixed breadcrumb.
 */
package app.notes.ui2

import app.notes2.Notebook
import app.notes2.Notebook2
import app.ui.state.PlainText
import app.ui.state.ResourceText
import app.ui.state.UiText
import security.MutableLiveValue

internal suspend fun NotesViewModel.buildSnackbarMessage(
    outputFlow: MutableLiveValue<UiText>,
    note: Notebook?,
) {
    if (isRefreshing.value) {
        outputFlow.set(PlainText(selectionState.items.size.toString()))
        return
    }
    if (isDeleting.value) {
        outputFlow.set(ResourceText(2131886801))
        return
    }
    if (note == null || note !is Notebook2 || !note.canShowTitle()) {
        outputFlow.set(
            note?.let {
                PlainText(it.getTitle())
            } ?: ResourceText(id = 2131886124)
        )
    } else {
        // A failed parent lookup throws here, so outputFlow is not set.
        val parentNotebook = noteDeleteUseCase.getNotebookById(note.parentId).getOrThrow()
        var parentTitle = parentNotebook.getTitle()
        val truncate = truncateTitles.value
        // With truncation on, a parent title "Projects" becomes "Pro…", while "Ink" stays whole.
        if (truncate && parentTitle.length > 3) {
            parentTitle = parentTitle.substring(0, 3) + "\u2026"
        }
        val text = parentTitle + " \u00bb " + note.subtitle
        outputFlow.set(PlainText(text))
    }
}
