package nl.prinelia.notes.sync.providers.dropbox

import com.dropbox.core.v2.files.DeletedMetadata
import com.dropbox.core.v2.files.FileMetadata
import com.dropbox.core.v2.files.FolderMetadata
import com.dropbox.core.v2.files.Metadata

import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.helpers.FilenameHelper
import nl.prinelia.notes.models.Note
import nl.prinelia.notes.models.Notebook

/**
 * Find notebook by title.
 */
private fun findNotebookByTitle(db: NotesDb, title: String): Notebook? {
    return db.notebooks.getByTitle(title)
}

/**
 * Given note/notebook path, find corresponding notebook ID.
 */
fun getNotebookIdByPath(db: NotesDb, path: String): Long? {
    val parentDirName = FilenameHelper.getParentDirectoryName(path)
    // An empty parent directory name means the item sits at the top level, and notebook ID 0
    // stands for the root.
    if (parentDirName == "") {
        return 0L  // Root
    }

    val parentNotebook = findNotebookByTitle(db, parentDirName)
    if (parentNotebook != null) {
        // A note inside a child notebook belongs to the notebook of its own directory; a child
        // notebook's parent is the enclosing notebook matching its parent directory name.
        if (FilenameHelper.isChildNotebook(path) && FilenameHelper.isTextFile(path)) {
            // This note is in a child notebook, so look it up by its own directory name
            val notebookTitle = FilenameHelper.getDirectoryName(path)
            return findNotebookByTitle(db, notebookTitle)?.id
        } else {
            return parentNotebook.id
        }
    }

    // Reached when no notebook carries the parent directory's title. Both converters below then
    // fall back to the root ID 0.
    return null
}

fun Metadata.isDeleted() = this is DeletedMetadata
fun Metadata.isFolder() = this is FolderMetadata

/**
 * pathLower is lowercase, so this matches the media folder whatever its displayed case.
 */
fun FileMetadata.isInMediaFolder() = pathLower.startsWith("/.media")
/**
 * Accepts the name with or without a leading slash.
 */
fun Metadata.isMediaFolder() = name == "/.media" || name == ".media"
fun Metadata.isNote() = FilenameHelper.isTextFile(name)
fun Metadata.isPicture() = FilenameHelper.isPictureFile(name)

/**
 * Convert file metadata to Note.
 */
fun FileMetadata.toNote(db: NotesDb): Note {
    val title = FilenameHelper.getNoteTitleFromPath(name)
    val notebookId = getNotebookIdByPath(db, pathDisplay) ?: 0L

    // serverModified is a java.util.Date in milliseconds. Dividing by 1000 stores whole seconds,
    // e.g. 1_700_000_000_999 ms becomes 1_700_000_000 s.
    return Note(
            title = title,
            text = "",
            notebookId = notebookId,
            syncId = id,
            syncRev = rev,
            syncPath = pathDisplay,
            syncModified = serverModified.time / 1000,
            contentModified = serverModified.time / 1000
    )
}

/**
 * Convert folder metadata to Notebook.
 */
fun FolderMetadata.toNotebook(db: NotesDb): Notebook {
    val notebookTitle = name
    val notebookId = id

    // Try to map parent ID
    val parentNotebookId = getNotebookIdByPath(db, pathDisplay) ?: 0L

    return Notebook(
            parentId = parentNotebookId,
            syncId = notebookId,
            syncPath = pathDisplay,
            title = notebookTitle
    )
}
