/*
 * Notebook change for a notebook to create, adding no members of its own.
 */
package nl.prinelia.notes.sync

import nl.prinelia.notes.models.Notebook

class CreateNotebook(notebook: Notebook): NotebookChange(notebook)
