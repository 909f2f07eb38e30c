/*
 * Rebuilds the note list content from the view model's notebook, search, sort and settings state
 * and publishes it to resultCollector. If a kept scroll position was requested while selection
 * mode is on, it then finds the current note in that content and emits a ScrollToIndexEvent.
 * Search takes precedence over the hideNotes setting, which in turn takes precedence over the
 * deletion and notebook loads.
 */
package app.notes.ui2

import app.notes.events.NoteEntry
import app.notes.items.ScrollToIndexEvent
import app.notes.list.NoteList
import app.notes3.UiSettings
import app.state.MutableLiveValue
import app.ui2.ContentResource
import app.ui2.ContentState
import app.ui2.EmptyResource
import logging.Log2

internal suspend fun scrollToNote(viewModel: NoteListViewModel, resultCollector: MutableLiveValue<ContentState>) {
    // Get current notebook and search query
    val notebook = viewModel.getSelectedNoteLiveData().get() ?: viewModel.notebookSource.getNotebook()
    val query = viewModel.searchQuery.get()
    val sortOrder = viewModel.sortOrder.get()
    val searchMode = viewModel.isBusy.get()
    val deletionSate = viewModel.isDeleting.get()

    // Prepare the content for the note list screen
    val resultState =
        if (searchMode && query.isBlank() && sortOrder == null) {
            viewModel.loadNotesForSearchResults()
        }
        else if (searchMode) {
            viewModel.searchNotes(
                query = query,
                sortOrder = sortOrder,
            )
        }
        else if ((viewModel.getSortModeLiveData().get() as UiSettings).hideNotes) {
            EmptyResource(viewModel.emptyContent)
        }
        else {
            if (deletionSate) {
                viewModel.loadAllNoteItems()
            } else {
                viewModel.loadNotesForNavigation(notebookId = notebook.getId())
            }
        }
    // The content is published before the index lookup, so any scroll index refers to the list
    // that was just set.
    resultCollector.set(resultState)

    // Scroll to the selected note if it is in the list
    if (viewModel.keepScrollPosition && viewModel.isSelectionMode.get()) {
        // For any result that is not a ContentResource, such as EmptyResource, the function
        // returns here and keepScrollPosition stays set.
        val resultFromDatabase = resultState as? ContentResource<*> ?: return

        // Look for the index of the current note
        val noteList = (resultFromDatabase.content as NoteList).items
        var index = -1
        val currentId = viewModel.currentNoteId.get()
        // The first NoteEntry with the current id wins; other item types in the list are skipped
        // but still count toward the index.
        for ((indexTemp, el) in noteList.withIndex()) {
            if (el is NoteEntry && el.id == currentId) {
                index = indexTemp
                break
            }
        }

        // Scroll to it
        if (index > -1) {
            viewModel.messageEvents.set(
                ScrollToIndexEvent(index)
            )
        }
        else {
            val exception = Exception("Couldn't scroll to note ${viewModel.currentNoteId.get()} because its index is $index")
            Log2.d(exception)
        }

        // Cleared only after a lookup attempt, whether or not the note was found, so the scroll is
        // tried once per request.
        viewModel.keepScrollPosition = false // reset
    }
}
