package app.noteslist.events

import android.net.Uri

/** What the note shown beside the list hands the screen: open it for editing, resolve its sync issue and the like. */
interface NoteEvent

/** The shown note opens in the editor, with [selectionStart]..[selectionEnd] selected (-1: none). */
data class OpenNoteEvent(val noteId: Long, val selectionStart: Int, val selectionEnd: Int) : NoteEvent

/** Another app handed the shown note an [attachment]. */
data class AttachmentReceivedEvent(val attachment: Uri) : NoteEvent

/** The search bar over the shown note was closed. */
object SearchDismissedEvent : NoteEvent

/** A link in the shown note was tapped. */
data class OpenUrlEvent(val url: String) : NoteEvent
