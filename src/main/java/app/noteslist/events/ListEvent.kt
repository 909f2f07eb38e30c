package app.noteslist.events

/** What the notes list hands its screen: a note or notebook tapped, a note long-tapped and the like. */
interface ListEvent
