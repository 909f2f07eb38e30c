/*
 * Turns Drive file metadata into the app's Change, Note and Notebook models. toChange wraps a
 * listed file so that first-sync listings look like change-feed entries. toNote and toNotebook
 * rebuild local models and resolve the parent notebook from an external ID stored in
 * appProperties; if that ID is absent or unknown locally, the parent stays 0.
 */
package nl.prinelia.notes.sync.providers.drive

import com.google.api.services.drive.model.Change
import com.google.api.services.drive.model.File
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.helpers.FilenameHelper
import nl.prinelia.notes.models.Note
import nl.prinelia.notes.models.Notebook

fun File.toChange() = Change().also {
    it.setFileId(id)
    // Trashed files are marked removed, so they are handled like remote deletions.
    it.setRemoved(trashed)
    it.setFile(this)
}

/** Build note based on the collected properties. */
fun File.toNote(db: NotesDb): Note {
    val note = Note().apply {
        title = FilenameHelper.getNoteTitleFromPath(this@toNote.name)
        text = "" // Actual text will come from separate call to API
        notebookId = 0L
        externalId = this@toNote.id
        externalRevision = version.toString()
        storedExternalPath = appProperties?.get(PROPERTY_PATH)
        // For example, 1500000000123 ms becomes 1500000000 s; the integer division drops the
        // remainder.
        created = createdTime.value / 1000 // milliseconds to seconds
        updated = modifiedTime.value / 1000 // milliseconds to seconds
    }

    appProperties?.get(PROPERTY_PARENT_NOTEBOOK)?.let { parentExternalId ->
        db.notebooks.getByExternalId(parentExternalId)?.let { parentNotebook ->
            note.notebookId = parentNotebook.id
        }
    }
    return note
}

fun File.toNotebook(db: NotesDb): Notebook {
    val notebook = Notebook(name, externalId = id, parentId = 0L)
    notebook.storedExternalPath = FilenameHelper.buildPath(notebook)
    appProperties?.get(PROPERTY_PARENT_NOTEBOOK)?.let { parentExternalId ->
        db.notebooks.getByExternalId(parentExternalId)?.let { parentNotebook ->
            notebook.parentId = parentNotebook.id
        }
    }
    return notebook
}
