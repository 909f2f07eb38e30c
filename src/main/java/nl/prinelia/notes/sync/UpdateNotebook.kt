/*
 * Pairs the changed notebook, passed on to NotebookChange, with localNotebook.
 */
package nl.prinelia.notes.sync

import nl.prinelia.notes.models.Notebook

class UpdateNotebook(notebook: Notebook,
                     val localNotebook: Notebook) : NotebookChange(notebook)
