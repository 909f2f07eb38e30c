package app.noteslist.events

/** What the notes screen's app bar and buttons hand the screen: back, a new note, a search text and the like. */
interface ToolbarEvent

/** Back was pressed (or the app bar's back icon tapped). */
object BackPressedEvent : ToolbarEvent

/** A new note in the shown notebook. */
object NewNoteEvent : ToolbarEvent

/** A new note from a photo. */
object NewPhotoNoteEvent : ToolbarEvent

/** A new note from a template: the templates list in selection mode. */
object NewFromTemplateEvent : ToolbarEvent

/** The list's hint was closed. */
object HideHintEvent : ToolbarEvent

/** The shown notebook is to be edited. */
object EditNotebookEvent : ToolbarEvent

/** The search field's text changed to [query]. */
data class SearchQueryEvent(val query: String) : ToolbarEvent
