package nl.prinelia.notes.sync.providers.dropbox

import com.dropbox.core.v2.files.FileMetadata
import com.dropbox.core.v2.files.FolderMetadata
import com.dropbox.core.v2.files.Metadata
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.helpers.FilenameHelper
import nl.prinelia.notes.models.Attachment
import nl.prinelia.notes.sync.CreateNote
import nl.prinelia.notes.sync.CreateNotebook
import nl.prinelia.notes.sync.CreatePicture
import nl.prinelia.notes.sync.DeleteNote
import nl.prinelia.notes.sync.DeleteNotebook
import nl.prinelia.notes.sync.DeletePicture
import nl.prinelia.notes.sync.LinkNoteByTitle
import nl.prinelia.notes.sync.LinkNotebookByTitle
import nl.prinelia.notes.sync.LocalNoteChanges
import nl.prinelia.notes.sync.LocalPictureChanges
import nl.prinelia.notes.sync.NoteChanges
import nl.prinelia.notes.sync.PictureChanges
import nl.prinelia.notes.sync.UpdateNote
import nl.prinelia.notes.sync.UpdateNotebook
import nl.prinelia.notes.sync.exceptions.SizeException

// Picture files are named "<noteId>_<attachmentNumber>.jpg".
private fun Metadata.toExternalId(): String {
    val fileName = name.replace(".jpg", "")
    // The name must contain '_', otherwise substring(0, -1) throws. For example, "abc_2.jpg" gives
    // "id:abc", the id of the note that owns the picture.
    return "id:" + fileName.substring(0, fileName.lastIndexOf('_'))
}

/**
 * For example, "abc_2.jpg" gives 2. A non-numeric suffix throws NumberFormatException.
 */
private fun Metadata.parseAttachmentNumber(): Int = name.replace(".jpg", "").substringAfterLast("_").toInt()

/**
 * Figure out which local and remote changes should be made based on the entries fetched
 * from remote storage and the changes made locally.
 */
fun calculateNoteChangesToMake(entries: List<Metadata>, localChanges: LocalNoteChanges, db: NotesDb): NoteChanges {
    val changes = NoteChanges.Builder()

    // Partition files and directories that were deleted and those that are new/updated.
    val deletedEntries = entries.filter { it.isDeleted }
    val deletedNotes = deletedEntries.filter { it.isNote }
    val deletedNotebooks = (deletedEntries - deletedNotes).filterNot { it.isMediaFolder }.toMutableList()
    val updatedEntries = entries - deletedEntries
    val updatedNotebooks = updatedEntries
        .filter { it.isFolder && !it.isMediaFolder && FilenameHelper.isSupportedDepth(it.pathLower) }
        .filterIsInstance<FolderMetadata>()
        .sortedBy { FilenameHelper.getDirectoriesWithinPath(it.pathLower).size } //Sort by least to most parent-child dirs. This will ensure we resolved parent notebooks first.
    val updatedNotes = updatedEntries
        .filter { it.isNote && FilenameHelper.isSupportedDepth(it.pathLower) }
        .filterIsInstance<FileMetadata>()
        .filterNot { it.isInMediaFolder }

    // Delete notes
    for (deletedNote in deletedNotes) {
        // Deleted entries are matched by lowercase path, not by id.
        db.notes.getByStoredExternalPath(deletedNote.pathLower)?.let { note ->
            if (!note.isInTrash && !note.isDeleted) {
                // The note was edited locally but removed remotely, so it is re-created remotely
                // to keep the edit.
                if (!note.isSynced) {
                    changes.createNotesRemote.add(CreateNote(note))
                }
                else {
                    changes.deleteNotesLocal.add(DeleteNote(note))
                }
            }
        }
    }

    // A notebook that still exists remotely is reported as deleted at its old path; don't delete it locally.
    for (updatedNotebook in updatedNotebooks) {
        val notebookLocal = db.notebooks.getByExternalId(updatedNotebook.id)
        if (notebookLocal != null) {
            // The comparison ignores case because pathLower is lowercased while the stored path
            // may not be.
            deletedNotebooks.removeAll { it.pathLower.equals(notebookLocal.storedExternalPath, true) }
        }
    }

    // Delete notebooks
    for (deletedNotebook in deletedNotebooks) {
        // Deleted folders are looked up by folder name and must also match the stored path.
        val localNotebook = db.notebooks.getByTitle(deletedNotebook.name)
        if (localNotebook != null && !localNotebook.isDeleted && deletedNotebook.pathLower.equals(localNotebook.storedExternalPath, true)) {
            //We want to know if there was actually a misunderstanding w/ both local/remote notebooks.
            if (localChanges.createNotes.any { it.note.notebookId == localNotebook.id } || localChanges.updateNotes.any { it.note.notebookId == localNotebook.id }) {
                //New/updated note locally were added to that notebook.
                changes.createNotebooksRemote.add(CreateNotebook(localNotebook))
            } else if (localChanges.createNotebooks.any { it.notebook.parentId == localNotebook.id }) {
                //New notebooks were created locally inside that notebook.
                changes.createNotebooksRemote.add(CreateNotebook(localNotebook))
            } else {
                changes.deleteNotebooksLocal.add(DeleteNotebook(localNotebook))
            }
        }
    }

    // Create or update notes
    for (updatedNote in updatedNotes) {
        // Maximum note size is 150 KB.
        if (updatedNote.size > 153600) {
            // The exception aborts the whole calculation, so no partial set of changes is
            // returned.
            throw SizeException(updatedNote.pathDisplay)
        }
        // If the id is unknown, fall back to a note with the same title in the same notebook, so a
        // note created on both sides is matched instead of duplicated.
        var storedNote = db.notes.getByExternalId(updatedNote.id)
        if (storedNote == null) {
            val noteTitle = FilenameHelper.getNoteTitleFromPath(updatedNote.name)
            val notebookId = db.getNotebookIdByPath(updatedNote.pathDisplay)
            if (notebookId != null) {
                storedNote = db.notes.getByTitle(noteTitle, notebookId)
            }
        }

        if (storedNote != null) {
            // Ensure that local notes are in sync w/ the remote notes. Update accordingly.
            if (!storedNote.isSynced && storedNote.externalRevision == updatedNote.rev) {
                // The local changes are based on the latest remote revision.
                continue
            }

            if (!storedNote.isSynced) {
                // Local and remote differ.
                // Re-create note at remote.
                changes.updateNotesLocal.add(UpdateNote(updatedNote.toNote(db), storedNote, true))
                changes.createNotesRemote.add(CreateNote(updatedNote.toNote(db), storedNote))

                // To prevent further updates of this conflicting note, we remove those changes.
                localChanges.removeNoteChangesForId(storedNote.id)
                continue
            }

            if (storedNote.storedExternalPath != updatedNote.pathDisplay) {
                // The note was moved.
                // Link to new notebook if necessary.
                changes.updateNotesLocal.add(UpdateNote(updatedNote.toNote(db), storedNote))
                // A moved note can also show up as a deleted entry at its old path. Notes are
                // deleted before this loop runs, so the delete queued for that old path can be
                // cancelled here and the note is not removed locally.
                changes.deleteNotesLocal.removeAll { it.note.id == storedNote.id }
                val notebookName = FilenameHelper.getDirectoryName(updatedNote.pathDisplay)
                // Only child notebooks get a parent name. An empty parent name is passed on as
                // null.
                var parentNotebookName = if (FilenameHelper.isChildNotebook(updatedNote.pathDisplay)) FilenameHelper.getParentDirectoryName(updatedNote.pathDisplay) else null
                if (notebookName != "") {
                    if (parentNotebookName == "") {
                        parentNotebookName = null
                    }
                    changes.linkNotesLocal.add(LinkNoteByTitle(storedNote, notebookName, parentNotebookName))
                }
            } else {
                // Same path and same revision means this entry was already applied.
                if (storedNote.externalRevision == updatedNote.rev) {
                    //Nothing to do. Ensures that we can handle failed syncs multiple times.
                    continue
                }
                val noteChange = UpdateNote(updatedNote.toNote(db), storedNote)
                changes.updateNotesLocal.add(noteChange)
            }
        } else {
            // Create a note locally.
            val newNote = updatedNote.toNote(db)
            changes.createNotesLocal.add(CreateNote(newNote))
            val notebookName = FilenameHelper.getDirectoryName(updatedNote.pathDisplay)
            var parentNotebookName = if (FilenameHelper.isChildNotebook(updatedNote.pathDisplay)) FilenameHelper.getParentDirectoryName(updatedNote.pathDisplay) else null
            if (notebookName != "") {
                if (parentNotebookName == "") {
                    parentNotebookName = null
                }
                changes.linkNotesLocal.add(LinkNoteByTitle(newNote, notebookName, parentNotebookName))
            }
        }
    }

    // Create or update notebooks
    for (updatedNotebook in updatedNotebooks) {
        // The notebooks were sorted by depth, so a parent is queued for creation before any child
        // that links to it by title.
        val notebookLocal = db.notebooks.getByExternalId(updatedNotebook.id)
        if (notebookLocal == null) {
            // New notebook created in remote. Create a local copy and link it to its parent.
            val newNotebook = updatedNotebook.toNotebook(db)
            changes.createNotebooksLocal.add(CreateNotebook(newNotebook))
            val parentNotebookName = FilenameHelper.getParentDirectoryName(updatedNotebook.pathDisplay)
            // A top-level notebook has an empty parent name and is not linked.
            if (parentNotebookName != "") {
                changes.linkNotebooksLocal.add(LinkNotebookByTitle(newNotebook, parentNotebookName))
            }
        } else {
            // Update existing notebook
            changes.updateNotebooksLocal.add(UpdateNotebook(updatedNotebook.toNotebook(db), notebookLocal))
        }
    }

    // Add all other local changes as well.
    changes.createNotesRemote.addAll(localChanges.createNotes)
    changes.updateNotesRemote.addAll(localChanges.updateNotes)
    changes.deleteNotesRemote.addAll(localChanges.deleteNotes)
    changes.createNotebooksRemote.addAll(localChanges.createNotebooks)
    changes.updateNotebooksRemote.addAll(localChanges.updateNotebooks)
    changes.deleteNotebooksRemote.addAll(localChanges.deleteNotebooks)

    //Conflict resolution
    //Check which notebooks were deleted, but having notes update/added locally
    for (localChange in changes.createNotesLocal + changes.updateNotesLocal) {
        // The filter builds a new list, so removing from deleteNotebooksRemote inside the loop
        // below is allowed.
        val notebooksDeletedRemotely = changes.deleteNotebooksRemote.filter { notebookToDelete ->
            val notebookPath = notebookToDelete.notebook.storedExternalPath
            val localNotePath = localChange.note.storedExternalPath
            return@filter notebookPath != null && localNotePath != null && localNotePath.startsWith(notebookPath, ignoreCase = true)
        }
        for (notebookDeletedRemotely in notebooksDeletedRemotely) {
            changes.updateNotebooksLocal.add(UpdateNotebook(notebookDeletedRemotely.notebook, notebookDeletedRemotely.notebook))
            changes.deleteNotebooksRemote.remove(notebookDeletedRemotely)
        }
    }

    return changes.build()
}

fun calculatePictureChangesToMake(entries: List<Metadata>, localChanges: LocalPictureChanges, db: NotesDb): PictureChanges {
    val changes = PictureChanges.Builder()
    // The first list holds the deleted pictures and the second holds the new or updated ones.
    val (removed, updated) = entries
        .filter { it.isPicture }
        .partition { it.isDeleted }

    for (deletedPicture in removed) {
        val pictureId = deletedPicture.toExternalId()
        // Pictures whose note or attachment is unknown locally are ignored.
        val note = db.notes.getByExternalId(pictureId) ?: continue
        val image = db.attachments.getByNoteAndPosition(note.id, deletedPicture.parseAttachmentNumber())
            ?: continue

        if (image.isDeleted) {
            //We deleted this ourself. Remove the pending deletion request.
            localChanges.deletePictures.removeAll { it.attachment.noteId == note.id && it.attachment.attachmentNumber == image.attachmentNumber }
        } else {
            changes.deletePicturesLocal.add(DeletePicture(image))
        }
    }

    // Folders are dropped here, because only files carry a revision.
    for (updatedPicture in updated.filterIsInstance<FileMetadata>()) {
        val externalId = updatedPicture.toExternalId()
        val attachmentNumber = updatedPicture.parseAttachmentNumber()
        val note = db.notes.getByExternalId(externalId)
        if (note != null) {
            val existingImage = db.attachments.getByNoteAndPosition(note.id, attachmentNumber)
            if (note.isDeleted) {
                // The note is deleted locally, so its remote picture is removed too, addressed by
                // its remote path.
                changes.deletePicturesRemote.add(DeletePicture(Attachment(note.id, attachmentNumber, updatedPicture.rev, storedExternalPath = updatedPicture.pathLower)))
            } else if (existingImage == null) {
                //New image
                val image = Attachment(note.id, attachmentNumber, updatedPicture.rev, storedExternalPath = updatedPicture.pathLower)
                changes.createPicturesLocal.add(CreatePicture(image))
            } else {
                if (existingImage.revision != updatedPicture.rev) {
                    //Updated images are not handled yet.
                }
            }
        }
    }

    changes.createPicturesRemote.addAll(localChanges.createPictures)
    changes.deletePicturesRemote.addAll(localChanges.deletePictures)
    return changes.build()
}
