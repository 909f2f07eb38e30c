package nl.prinelia.notes.sync

import nl.prinelia.notes.models.Note

/**
 * A change that links a Note to a notebook.
 */
open class LinkNote(note: Note): NoteChange(note)
