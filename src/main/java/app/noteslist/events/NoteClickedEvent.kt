package app.noteslist.events

/** A note of the list was tapped: it opens, or joins or leaves the selection. */
data class NoteClickedEvent(val noteId: Long) : ListEvent

/** A notebook of the list was tapped. */
data class FolderClickedEvent(val folderId: Long) : ListEvent

/** The list was scrolled. */
object ListScrolledEvent : ListEvent

/** The undo bar went away without its action. */
object UndoDismissedEvent : ListEvent
