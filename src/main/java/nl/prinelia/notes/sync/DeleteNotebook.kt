/*
 * Notebook change that calculateLocalNoteChanges builds for each deleted notebook that has an
 * external id.
 */
package nl.prinelia.notes.sync

import nl.prinelia.notes.models.Notebook

class DeleteNotebook(notebook: Notebook) : NotebookChange(notebook)
