/*
 * Pairs the changed note with localNote; downloadImmediately defaults to false.
 */
package nl.prinelia.notes.sync

import nl.prinelia.notes.models.Note

class UpdateNote(note: Note,
                 val localNote: Note,
                 val downloadImmediately: Boolean = false) : NoteChange(note)
