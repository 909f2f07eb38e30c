package nl.prinelia.notes.sync.providers.drive

import com.google.api.services.drive.model.Change
import nl.prinelia.notes.helpers.FilenameHelper
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.models.Attachment
import nl.prinelia.notes.sync.CreateNote
import nl.prinelia.notes.sync.CreateNotebook
import nl.prinelia.notes.sync.CreatePicture
import nl.prinelia.notes.sync.DeleteNote
import nl.prinelia.notes.sync.DeleteNotebook
import nl.prinelia.notes.sync.DeletePicture
import nl.prinelia.notes.sync.LinkNoteByExternalId
import nl.prinelia.notes.sync.LinkNotebookByExternalId
import nl.prinelia.notes.sync.LocalNoteChanges
import nl.prinelia.notes.sync.LocalPictureChanges
import nl.prinelia.notes.sync.NoteChanges
import nl.prinelia.notes.sync.PictureChanges
import nl.prinelia.notes.sync.UpdateNote
import nl.prinelia.notes.sync.UpdateNotebook
import nl.prinelia.notes.sync.exceptions.SizeException

/**
 * Throws if the file has no such app property.
 */
private fun readPictureNoteExternalId(change: Change): String =
    change.file.appProperties[PROPERTY_PICTURE_NOTE_EXTERNAL_ID]!!

/**
 * Also throws if the stored number is not an integer.
 */
private fun readPictureNumber(change: Change): Int =
    change.file.appProperties[PROPERTY_PICTURE_NUMBER]!!.toInt()

/**
 * Throws SizeException on the first note over 150 * 1024 = 153600 bytes, so no changes are
 * returned at all.
 */
@Throws(SizeException::class)
fun calculateNoteChangesToMake(
    entries: List<Change>,
    appDataFolderId: String,
    localChanges: LocalNoteChanges,
    db: NotesDb
): NoteChanges {
    val output = NoteChanges.Builder()

    //Categorize remote changes
    val deletions = entries.filter { it.removed || it.file.trashed }
    // A deletion matching no local note is ignored.
    val deletedNotes = deletions.filter { db.notes.getByExternalId(it.fileId) != null }
    val deletedNotebooks = deletions.filter { db.notebooks.getByExternalId(it.fileId) != null }
    val remainingEntries = entries - deletions
    // Queued shallowest path first, so a parent folder is handled before the folders within it.
    val folders = remainingEntries
        .filter { it.file.mimeType == "application/vnd.google-apps.folder" && it.fileId != appDataFolderId }
        .sortedWith(compareBy {
            FilenameHelper.getDirectoriesWithinPath(it.file.appProperties.get(PROPERTY_PATH) ?: "").size
        })
    // Only plain-text files count as notes; other types are skipped here.
    val notes = remainingEntries.filter { it.file.mimeType == "text/plain" }

    //Delete notes that were deleted remotely
    deletedNotes.forEach { delNote ->
        db.notes.getByExternalId(delNote.fileId)?.let { note ->
            if (note.isInTrash || note.isDeleted) {
                //Already in the trash or deleted locally, nothing to do
            } else {
                // A synced note is deleted locally. A note with unsynced edits is re-created
                // remotely instead of being lost.
                if (note.isSynced) {
                    output.deleteNotesLocal += DeleteNote(note)
                } else {
                    //Unsynced local edits, re-create it remotely
                    output.createNotesRemote += CreateNote(note)
                }
            }
        }
    }

    //Delete notebooks that were deleted remotely
    deletedNotebooks.forEach { delNotebook ->
        db.notebooks.getByExternalId(delNotebook.fileId)?.let { notebook ->
            if (notebook.isDeleted) {
                //Actual deletion complete
            } else {
                // Any local note or subnotebook activity in this notebook keeps it alive remotely.
                // Otherwise it is deleted locally.
                val changes = localChanges
                if (changes.createNotes.any { it.note.notebookId == notebook.id }) {
                    //A note was created in it locally
                    //Re-create it in remote
                    output.createNotebooksRemote += CreateNotebook(notebook)
                } else if (changes.updateNotes.any { it.note.notebookId == notebook.id }) {
                    //A note was moved to this notebook locally
                    //Re-create it in remote
                    output.createNotebooksRemote += CreateNotebook(notebook)
                } else if (changes.createNotebooks.any { it.notebook.parentId == notebook.id }) {
                    //A subnotebook was added to it locally
                    //Re-create it in remote
                    output.createNotebooksRemote += CreateNotebook(notebook)
                } else {
                    output.deleteNotebooksLocal += DeleteNotebook(notebook)
                }
            }
        }
    }

    //Process added notes remotely
    notes.forEach { gFile ->
        if (gFile.file.size > 150 * 1024) {
            //Note is too large, don't download
            throw SizeException(null)
        }

        // Match by external id first, then by title inside the parent notebook.
        var localMatch = db.notes.getByExternalId(gFile.fileId)
        if (localMatch == null) {
            val fileName = gFile.file.name
            val title = FilenameHelper.getNoteTitleFromPath(fileName)
            val parentExternalId = gFile.file.appProperties[PROPERTY_PARENT_NOTEBOOK]
            // If the parent notebook is unknown locally, there is no match and the note is created
            // as new.
            localMatch = if (parentExternalId != null) {
                //We have the notes parent ID, search within there
                db.notebooks.getByExternalId(parentExternalId as String)
                    ?.let { parentLocal -> db.notes.getByTitle(title, parentLocal.id) }
            } else {
                //No parent ID, look in parentId == 0
                db.notes.getByTitle(title, 0)
            }
        }
        if (localMatch == null) {
            //Does not exist locally, create it
            val note = toNote(gFile.file, db)
            output.createNotesLocal += CreateNote(note)

            val parentExternalId = gFile.file.appProperties[PROPERTY_PARENT_NOTEBOOK]
            // Notes directly in the app data folder stay at the root, with no notebook link.
            if (parentExternalId != null && parentExternalId != appDataFolderId) {
                output.linkNotesLocal += LinkNoteByExternalId(note, parentExternalId as String)
            }
        } else {
            //Exists locally
            if ((localMatch.isInTrash || localMatch.isDeleted) && localMatch.externalRevision == gFile.file.version.toString()) {
                //Deleted locally and unchanged remotely
            } else if (!localMatch.isSynced) {
                //Note has updated remotely, and there's an unsaved revision locally
                //Keep the unsaved local version, save it as a copy
                output.updateNotesLocal += UpdateNote(toNote(gFile.file, db), localMatch, true)
                // The pending changes for this note are removed below, before local changes are
                // merged further down; otherwise its old edits would also be uploaded.
                output.createNotesRemote += CreateNote(toNote(gFile.file, db), localMatch)
                //Drop the pending local changes for this note
                localChanges.removeNoteChangesForId(localMatch.id)
            } else if (localMatch.externalRevision == gFile.file.version.toString()) {
                //Same revision, nothing changed
            } else {
                // Remote revision changed and local copy is synced, so the remote version wins.
                output.updateNotesLocal += UpdateNote(toNote(gFile.file, db), localMatch)
            }
        }
    }

    //Process added notebooks remotely
    folders.forEach { gFile ->
        var localMatch = db.notebooks.getByExternalId(gFile.file.id)
        if (localMatch == null) {
            //Does not exist locally, create it
            val notebook = toNotebook(gFile.file, db)
            output.createNotebooksLocal += CreateNotebook(notebook)

            val parentExternalId = gFile.file.appProperties[PROPERTY_PARENT_NOTEBOOK]
            if (parentExternalId != null) {
                output.linkNotebooksLocal += LinkNotebookByExternalId(notebook, parentExternalId as String)
            }
        } else {
            // Existing notebooks are always refreshed from remote, with no revision check.
            output.updateNotebooksLocal += UpdateNotebook(toNotebook(gFile.file, db), localMatch)
        }
    }

    //Process local changes
    output.createNotesRemote += localChanges.createNotes
    // Local changes are merged only after remote processing, so pending changes dropped for
    // conflicting notes are not sent.
    output.updateNotesRemote += localChanges.updateNotes
    output.deleteNotesRemote += localChanges.deleteNotes
    output.createNotebooksRemote += localChanges.createNotebooks
    output.updateNotebooksRemote += localChanges.updateNotebooks
    output.deleteNotebooksRemote += localChanges.deleteNotebooks

    //If any notes were added locally in a notebook which was deleted remotely, undelete it
    for (createNote in output.createNotesLocal + output.updateNotesLocal) {
        output.deleteNotebooksRemote
            .filter {
                // A notebook without a stored path never matches.
                val internalPath = it.notebook.storedExternalPath
                internalPath != null
                        && createNote.note.storedExternalPath?.startsWith(internalPath, ignoreCase = true) ?: false
            }
            .forEach { toUndelete ->
                //Undelete the notebook locally
                output.updateNotebooksLocal += UpdateNotebook(toUndelete.notebook, toUndelete.notebook)
                //Also ignore the deletion remotely
                output.deleteNotebooksRemote.remove(toUndelete)
            }
    }

    return output.build()
}

fun calculatePictureChangesToMake(
    entries: List<Change>,
    localChanges: LocalPictureChanges,
    db: NotesDb
): PictureChanges {
    val output = PictureChanges.Builder()

    //Categorize remote changes
    val deletions = entries.filter { it.removed || it.file.trashed }
    val remainingEntries = entries - deletions

    //Delete pictures that were deleted remotely
    deletions.forEach { delPicture ->
        db.attachments.getByExternalId(delPicture.fileId)?.let { attachment ->
            db.notes.get(attachment.noteId)?.let { note ->
                if (attachment.isDeleted) {
                    //Actual deletion complete
                    //Undo the deletion change we already put in LocalPictureChanges
                    localChanges.deletePictures.removeAll {
                        // Matches on note id and picture number rather than on the object, so any
                        // queued delete for that slot is dropped.
                        it.attachment.noteId == note.id
                                && it.attachment.attachmentNumber == attachment.attachmentNumber
                    }
                } else {
                    //Delete on local DB
                    output.deletePicturesLocal += DeletePicture(attachment)
                }
            }
        }
    }

    //Process added pictures remotely
    remainingEntries.forEach { gFile ->
        val externalNoteId = readPictureNoteExternalId(gFile)
        // Every entry that is not deleted must carry both picture properties, or these reads
        // throw.
        val pictureNumber = readPictureNumber(gFile)
        // Pictures whose note is unknown locally are skipped.
        db.notes.getByExternalId(externalNoteId)?.let { localNote ->
            val localPicture = db.attachments.getByNoteAndPosition(localNote.id, pictureNumber)
            // A deleted parent note wins, even if the picture exists locally.
            if (localNote.isDeleted) {
                //The parent note was deleted
                //Delete the entire thing remotely
                output.deletePicturesRemote += DeletePicture(
                    Attachment(
                        localNote.id,
                        pictureNumber,
                        gFile.file.version.toString(),
                        externalId = gFile.file.id
                    )
                )
            } else if (localPicture == null) {
                //Create it locally
                val attachment = Attachment(
                    localNote.id,
                    pictureNumber,
                    gFile.file.version.toString(),
                    externalId = gFile.file.id
                )
                output.createPicturesLocal += CreatePicture(attachment)
            } else if (localPicture.revision == gFile.file.version.toString()) {
                //Same version
            } else {
                //Changed remotely, not updated locally
            }
        }
    }

    //Process local changes
    output.createPicturesRemote += localChanges.createPictures
    // Added after the deletion step has pruned completed deletes from this list.
    output.deletePicturesRemote += localChanges.deletePictures
    return output.build()
}
