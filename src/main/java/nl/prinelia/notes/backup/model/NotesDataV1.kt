/*
 * Holds a version-1 backup: a date plus top-level notebooks and notes, with counts that add what
 * each top-level notebook reports for its nested items; init fixes the version to 1.
 */
package nl.prinelia.notes.backup.model

import androidx.annotation.Keep
import nl.prinelia.notes.backup.VersionedData

/**
 * Backup version 1.
 */
@Keep
class NotesDataV1(
    var date: Long = 0,
    var notebooks: List<NotebookItem>,
    var notes: List<NoteItem>
) : VersionedData() {

    init {
        version = 1
    }

    fun countNotebooks(): Int {
        val topCount = notebooks.size
        val childCount = notebooks.sumOf { notebook ->
            notebook.countNumberOfNotebooks()
        }
        return topCount + childCount
    }

    fun countNotes(): Int {
        val topCount = notes.size
        // Notes inside notebooks come from each top-level notebook's own count.
        val childCount = notebooks.sumOf { notebook ->
            notebook.countNumberOfNotes()
        }
        return topCount + childCount
    }

    companion object
}
