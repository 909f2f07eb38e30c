/*
 * Link change that names the note's target notebook by its external id.
 */
package nl.prinelia.notes.sync

import nl.prinelia.notes.models.Note

class LinkNoteByExternalId(
        note: Note,
        val notebookExternalId: String
): LinkNote(note)
