/*
 * Link change that names the notebook's parent by that parent's external id.
 */
package nl.prinelia.notes.sync

import nl.prinelia.notes.models.Notebook

class LinkNotebookByExternalId(
        notebook: Notebook,
        val parentExternalId: String
): LinkNotebook(notebook)
