/*
 * Link change that names the note's notebook by title, with an optional parent notebook title.
 */
package nl.prinelia.notes.sync

import nl.prinelia.notes.models.Note

class LinkNoteByTitle(
        note: Note,
        val notebookTitle: String,
        val parentNotebookTitle: String?
): LinkNote(note)
