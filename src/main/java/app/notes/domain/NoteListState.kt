package app.notes.domain

/**
 * State of the note list; [isHidden] while the list pane is hidden.
 */
data class NoteListState(val isHidden: Boolean)
