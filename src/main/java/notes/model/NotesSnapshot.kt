/*
 * Holds notebook and note lists, both empty by default, plus a mutable revision that starts at
 * zero.
 */
package notes.model

import nl.prinelia.notes.backup.model.NoteItem
import nl.prinelia.notes.backup.model.NotebookItem

class NotesSnapshot(
    state: BackupStatus = BackupStatus.OK,
    val notebooks: List<NotebookItem> = emptyList(),
    val notes: List<NoteItem> = emptyList(),
) {
    var revision: Int = 0
}
