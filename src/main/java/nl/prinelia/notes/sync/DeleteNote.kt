/*
 * Note change that calculateLocalNoteChanges builds for each deleted or trashed note that already
 * has an external id.
 */
package nl.prinelia.notes.sync

import nl.prinelia.notes.models.Note

class DeleteNote(note: Note) : NoteChange(note)
