package app.notes.ui2

import app.notes.livedata.LiveValue
import app.notes2.NoteFilter
import app.notes2.Notebook2
import app.notes2.UserNotebook
import app.notes3.UiSettings
import app.ui.state.PlainText
import app.ui.state.ResourceText
import app.ui2.EmptyResource

/**
 * What the lock hides: the list's notes while the shown notebook is locked, the open note while it
 * or its notebook is locked. Nothing is hidden while the app is unlocked (isLoading holds the lock
 * manager's locked state).
 */
internal suspend fun NotesViewModel.collect(target: LiveValue) {
    val locked = isLoading.value
    val shown = getSelectedNoteLiveData().value
    val notebookLocked = (currentNotebook.value as? UserNotebook)?.isLocked == true ||
        (shown is Notebook2 && shown.isLocked)
    val noteLocked = currentNoteLiveData.value?.note?.isLocked == true
    target.value = UiSettings(locked && notebookLocked, locked && (notebookLocked || noteLocked))
}

/**
 * The toolbar title: the number of selected notes in selection mode, else the shown notebook's
 * title, else the default title resource the value starts with.
 */
internal suspend fun NotesViewModel.updateListsAndFetchDetailsInBackground(target: LiveValue, state: Any) {
    val notebook = currentNotebook.value
    target.value = when {
        isSelectionMode.value -> PlainText(selectionState.items.size.toString())
        !isShowingTrash.value && notebook != null -> PlainText(notebook.title)
        else -> ResourceText(2131886124)
    }
}

/**
 * The list content: the locked empty state while the lock hides the notes, search results (the
 * recent notes for a blank query) in search mode, the trashed notes (loadAllNoteItems reads the
 * trash), or the shown notebook's notes.
 */
internal suspend fun NotesViewModel.loadAndSelectNote(target: LiveValue) {
    val settings = getSortModeLiveData().value as UiSettings
    val query = searchQuery.value
    target.value = when {
        settings.hideNotes -> EmptyResource(emptyStateTitle)
        isSearchMode.value && query.isBlank() -> loadRecentNoteItems()
        isSearchMode.value -> searchNotes(query, sortOrder.value?.let { NoteFilter.valueOf(it) })
        isShowingTrash.value -> loadAllNoteItems()
        else -> loadFolderItems(selectedNoteId.value.value)
    }
}
