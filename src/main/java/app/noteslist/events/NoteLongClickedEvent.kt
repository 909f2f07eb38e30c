package app.noteslist.events

/** A note of the list was long-tapped: it is selected, or left out of the selection. */
data class NoteLongClickedEvent(val noteId: Long) : ListEvent
