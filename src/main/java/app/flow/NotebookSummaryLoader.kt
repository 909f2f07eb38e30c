/*
 * Pairs the root notebook with the number of notes counted under NotebookId(0L).
 */
package app.flow

import app.notebook.NotebookWithCount
import app.notes2.NotebookId
import domain.AppDatabase
import domain.MetadataRepository

class NotebookSummaryLoader(
    val noteRepository: AppDatabase,
    val loadRootSummary: MetadataRepository,
) {
    suspend fun loadRootSummary(): NotebookWithCount {
        // The root notebook has ID 0
        val numberOfNotes = noteRepository.countNotesInNotebook(NotebookId(0L).value)
        // The field loadRootSummary is the MetadataRepository and shares its name with this
        // method.
        val notebook = loadRootSummary.getRootNotebook()
        return NotebookWithCount(notebook, numberOfNotes)
    }
}
