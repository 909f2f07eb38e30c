/*
 * Saves the Folder held in the ref, reading it only when run executes, and returns the result of
 * saveNotebook.
 */
package app.backup3

import app.logbook.NotesDatabase
import app.notebooks.Folder
import kotlin.jvm.internal.Ref

class NotebookSaveCoroutine(private val notebooksRepository: NotesDatabase, private val notebookRef: Ref.ObjectRef<out Any?>) {
    suspend fun run(): Any? {
        return notebooksRepository.saveNotebook(notebookRef.element as Folder)
    }
}
