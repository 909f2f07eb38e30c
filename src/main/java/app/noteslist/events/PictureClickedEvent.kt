package app.noteslist.events

import app.media.Picture

/** A picture of the shown note was tapped: the viewer opens on [selected] among the note's [pictures]. */
data class PictureClickedEvent(val noteId: Long, val pictures: List<Picture>, val selected: Picture) : NoteEvent
