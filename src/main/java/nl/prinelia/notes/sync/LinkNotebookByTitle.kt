/*
 * Link change that names the notebook's parent by a title, which is required here.
 */
package nl.prinelia.notes.sync

import nl.prinelia.notes.models.Notebook

class LinkNotebookByTitle(
        notebook: Notebook,
        val parentTitle: String
): LinkNotebook(notebook)
