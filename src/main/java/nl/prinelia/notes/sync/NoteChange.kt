/*
 * Base change that carries one Note; UpdateNote extends it.
 */
package nl.prinelia.notes.sync

import nl.prinelia.notes.models.Note

open class NoteChange(val note: Note) : Change
