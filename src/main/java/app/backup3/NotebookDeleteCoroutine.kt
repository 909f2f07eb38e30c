/*
 * Deletes the notebook held in the ref, reading it only when run is called; a non-Folder element
 * makes the cast throw.
 */
package app.backup3

import app.logbook.NotesDatabase
import app.notebooks.Folder
import kotlin.jvm.internal.Ref

class NotebookDeleteCoroutine(private val notebooksRepository: NotesDatabase, private val notebookRef: Ref.ObjectRef<out Any?>) {
    suspend fun run() {
        notebooksRepository.deleteNotebook(notebookRef.element as Folder)
    }
}
