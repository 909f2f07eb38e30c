package nl.prinelia.notes.sync

import nl.prinelia.notes.models.Notebook

/**
 * A change that links a Notebook to its parent notebook.
 */
open class LinkNotebook(notebook: Notebook): NotebookChange(notebook)
