/*
 * Base change that carries one Notebook; UpdateNotebook extends it.
 */
package nl.prinelia.notes.sync

import nl.prinelia.notes.models.Notebook

open class NotebookChange(val notebook: Notebook) : Change
