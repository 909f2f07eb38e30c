/*
 * Finds an existing note that matches an imported one. It looks by external id first. If the note
 * has no external id, or no note matches it, it looks by title within the same notebook.
 */
package app.backup3

import app.logbook.NoteRepositoryImpl
import domain.AppDatabase
import app.notes2.Note

class NoteLookupCoroutine(private val entry: Note, private val notesRepository: AppDatabase) {
    suspend fun run(): Note? {
        entry.syncInfo.externalId?.let {
            (notesRepository as NoteRepositoryImpl).getNoteByExternalId(it)?.let { existingNote ->
                return existingNote
            }
        }
        return (notesRepository as NoteRepositoryImpl).getNoteByTitle(entry.title.value, entry.notebookId)
    }
}
