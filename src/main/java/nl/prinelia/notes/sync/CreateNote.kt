/*
 * Note change carrying a note to create, an optional conflicting note and a settable cancel flag.
 */
package nl.prinelia.notes.sync

import nl.prinelia.notes.models.Note

class CreateNote(
        note: Note,
        val conflictsWith: Note? = null,
        var cancelConflict: Boolean = false
): NoteChange(note)
