/*
 * Synchronizes notes and notebooks between the local database and Dropbox, in both directions.
 * Remote changes enter through onHandleRemoteChange, which dispatches on the kind of metadata.
 * Folders become notebooks. Text files become note records whose text is emptied and flagged for a
 * later downloadNote. Deleted notes are trashed right away, while deleted folders are queued for
 * handleRemotelyDeletedNotebooks. Local changes flow out through handleLocallyChangedNotebooks and
 * handleUploadOrDeleteNote, which create, move or delete remote paths and store the returned id,
 * revision and lowercase path. init must run before either direction, because it fills
 * pendingNotes, the in-memory list of unsynced notes that lookups check before the database; reset
 * empties both lists.
 */
package nl.prinelia.notes.sync.providers.dropbox;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.DeleteErrorException;
import com.dropbox.core.v2.files.DeletedMetadata;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.GetMetadataErrorException;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.RelocationErrorException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.prinelia.notes.R;
import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.exceptions.DuplicateTitleException;
import nl.prinelia.notes.exceptions.IllegalTitleException;
import nl.prinelia.notes.exceptions.SaveFailedException;
import nl.prinelia.notes.helpers.FileHelper;
import nl.prinelia.notes.helpers.FilenameHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;
import nl.prinelia.notes.helpers.SyncNoteTransformHelper;
import nl.prinelia.notes.models.Note;
import nl.prinelia.notes.models.Notebook;
import nl.prinelia.notes.sync.DropboxApiWrapper;
import nl.prinelia.notes.sync.exceptions.CriticalSyncException;
import nl.prinelia.notes.sync.exceptions.SizeException;
import nl.prinelia.notes.sync.exceptions.SyncException;
import nl.prinelia.notes.sync.exceptions.UnknownDropboxException;

import timber.log.Timber;

/**
 * Notes synchronization logic with Dropbox.
 */
public class NotesSyncHandler extends SyncHandler {
    /**
     * Local notes affected by the current sync procedure.
     *
     * These are checked before going to the database.
     */
    @NonNull private List<Note> pendingNotes = new ArrayList<>();
    /**
     * Notebooks that're deleted remotely for later processing.
     */
    @NonNull private final List<DeletedMetadata> deletedNotebookMetadata = new ArrayList<>();

    /**
     * Creates a new instance.
     *
     * @param anyContext An Android context.
     * @param notesDb    Notes database.
     */
    public NotesSyncHandler(@NonNull Context anyContext, @NonNull NotesDb notesDb,
                            @NonNull PreferenceHelper preferenceHelper) {
        // The base class receives the context, database and preferences; the mContext, mDb and
        // apiWrapper members used below are inherited from it, not declared here.
        super(anyContext, notesDb, preferenceHelper);
    }

    /**
     * Resolves the notebook by looking at {@code metadata}.
     *
     * Sub notebooks are placed as nested notebooks.
     *
     * @param metadata File or folder.
     */
    @NonNull
    private synchronized Notebook resolveNotebookForMetadata(@NonNull Metadata metadata)
            throws SaveFailedException {
        // The lowercase path drives the extension and nesting checks so they ignore case, while
        // titles come from the display path or name and keep their original case.
        final String lowerPath = metadata.getPathLower();
        final String path = metadata.getPathDisplay();
        final String parentDirName = FilenameHelper.getParentDirectoryName(path);
        final String notebookTitle;
        // For a file, the notebook title is taken from FilenameHelper.getDirectoryName of the
        // display path; for a folder, the folder's own name is the notebook title.
        if (lowerPath.endsWith(".txt")) {
            notebookTitle = FilenameHelper.getDirectoryName(path);
        } else {
            notebookTitle = metadata.getName();
        }

        final Notebook notebook;
        // A child notebook needs its parent first: the parent is found or created by
        // parentDirName, and the child is then looked up under that parent's id, so equal titles
        // under different parents resolve to different notebooks.
        if (FilenameHelper.isChildNotebook(lowerPath)) {
            final Notebook parent = getOrCreateNotebook(parentDirName, true, false);
            notebook = getOrCreateChildNotebook(notebookTitle, parent.getId());
        } else {
            notebook = getOrCreateNotebook(notebookTitle, true, false);
        }
        return notebook;
    }

    /**
     * Finds a local notebook based on its external path.
     *
     * @param remotePath Remote path.
     * @return Local entity or {@code null} if not found.
     */
    @Nullable
    private Notebook findNotebookByPath(@NonNull String remotePath) {
        final Notebook notebook;
        // Both the empty path and "/" map to the default notebook; any other path is matched by
        // its directory title alone, without regard to a parent notebook.
        if (remotePath.equals("") || remotePath.equals("/")) {
            notebook = Notebook.getDefault(mContext);
        } else {
            final String dirName = FilenameHelper.getDirectoryName(remotePath);
            notebook = mDb.notebooks.getByTitle(dirName);
        }
        return notebook;
    }

    /**
     * Looks up a notebook by title within parentId and, when none exists, creates one with that
     * title, links it to the parent and saves it before returning it.
     */
    @NonNull
    private Notebook getOrCreateChildNotebook(@NonNull String title, long parentId) throws SaveFailedException {
        Notebook notebook = mDb.notebooks.getChildByTitle(title, parentId);
        if (notebook == null) {
            notebook = new Notebook(title);
            notebook.setParentId(parentId);
            mDb.notebooks.save(notebook);
        }
        return notebook;
    }

    /**
     * Runs the title lookup first, but a blank title with parentAllowed set always yields the
     * default notebook, and nothing is saved; otherwise a missing notebook is created as a
     * top-level one. canBeNull only reaches the lookup.
     */
    @NonNull
    private Notebook getOrCreateNotebook(@NonNull String title, boolean parentAllowed, boolean canBeNull) throws SaveFailedException {
        Notebook notebook = mDb.notebooks.getByTitle(title, parentAllowed, canBeNull);

        if (title.trim().equals("") && parentAllowed) {
            notebook = Notebook.getDefault(mContext);
        } else if (notebook == null) {
            notebook = new Notebook(title);
            mDb.notebooks.save(notebook);
        }
        return notebook;
    }

    /**
     * Trashes the local copy of a remotely deleted note. It finds the notebook from the directory
     * of the lowercase path, then the note by title in that notebook, and returns early when
     * either is missing or the note is already in trash.
     */
    private void handleDeletedNote(@NonNull DeletedMetadata remote) {
        final String remotePath = remote.getPathLower();
        Timber.d("Handling deleted note %s", remotePath);

        final Notebook notebook = findNotebookByPath(FilenameHelper.getDirectoryName(remotePath));
        if (notebook == null) {
            Timber.d("Cannot find local notebook, skipping note.");
            return;
        }

        final String noteTitle = FilenameHelper.getNoteTitleFromPath(remote.getName());
        final Note local = mDb.notes.getByTitle(noteTitle, notebook.getId());
        if (local == null) {
            Timber.d("Note does not exist locally, skipping.");
            return;
        } else if (local.isInTrash()) {
            Timber.d("Local note is already in trash.");
            return;
        }

        // Only a synced note is trashed; an unsynced note has local edits, so those edits win over
        // the remote deletion and the note stays in place and unsynced.
        if (local.isSynced()) {
            Timber.d("Moving local copy to trash.");
            mDb.notes.moveNoteToTrash(local.getId(), true);
        } else {
            Timber.d("Local note was changed since last sync, do not delete it.");
        }
    }

    /**
     * Builds a note from the metadata, looks for a local match, then takes one of five branches.
     * Every branch that writes empties the text and sets pendingDownload, so the content arrives
     * later through downloadNote, which uses the stored path and revision.
     */
    private void handleRemoteNote(@NonNull FileMetadata remote)
            throws SaveFailedException, SizeException, UnknownDropboxException, IOException, DbxException {
        final String remotePath = remote.getPathLower();
        Timber.d("Handling note %s", remotePath);
        // The limit is 150 * 1024 = 153,600 bytes, checked before any local change. For example, a
        // 160,000-byte file throws SizeException, while a 153,600-byte file passes.
        if (remote.getSize() > 150 * 1024) {
            throw new SizeException();
        }

        final Note note = createNoteFromMetadata(remote);
        final Note local = findExistingNote(note);

        // An equal revision means the remote file is unchanged since the last sync. A null remote
        // revision never matches, so it falls through to the later branches.
        if (local != null && note.getExternalRevision() != null && note.getExternalRevision().equals(local.getExternalRevision())) {
            // Existing note has same revision, do nothing
            Timber.d("Same revision, skipping.");
        } else if (local != null && local.isInTrash() && (local.getExternalId() == null || local.getExternalId().equals(note.getExternalId()))) {
            // Note is in trash, the note will be revived
            Timber.d("Reviving note from trash and updating it.");
            // A trashed note is revived only when it has no external id or has this same one, so a
            // trashed note linked to another remote file is not taken over.
            local.setTitle(note.getTitle());
            local.setUpdatedTimestamp(note.getUpdatedTimestamp());
            local.setNotebookId(note.getNotebookId());
            local.setText("");
            local.setInTrash(false);
            local.setIsDeleted(false);
            local.setExternalId(note.getExternalId());
            local.setExternalRevision(note.getExternalRevision());
            local.setStoredExternalPath(remotePath);
            local.setPendingDownload(true);
            mDb.notes.save(local, true, true);
            // The revived note is dropped from pendingNotes, matched by Note.equals, so the
            // outgoing pass does not upload it again.
            pendingNotes.remove(local);

            // Restore note attachments
            mDb.attachments.markAsNotDeletedForNote(local.getId());
        } else if (local != null && !local.isSynced()) {
            // Conflict. Save local note as separate note before updating it
            Timber.d("Conflict.");
            // The copy keeps the unsynced local content but gets id 0 and no external id, revision
            // or path, so it is not tied to the remote file. A note titled "Shopping" is renamed
            // to "Shopping (" followed by the conflicted string resource and ")".
            final Note conflict = new Note(local);
            conflict.setId(0);
            conflict.setTitle(String.format("%s (%s)", conflict.getTitle(), mContext.getString(R.string.conflicted)));
            conflict.setInTrash(false);
            conflict.setIsDeleted(false);
            conflict.setExternalId(null);
            conflict.setExternalRevision(null);
            conflict.setStoredExternalPath(null);
            mDb.notes.save(conflict, true, false);
            // Adding the copy to pendingNotes puts it in the outgoing pass and makes it visible to
            // later title and id lookups in this run.
            pendingNotes.add(conflict);

            local.setTitle(note.getTitle());
            local.setUpdatedTimestamp(note.getUpdatedTimestamp());
            local.setNotebookId(note.getNotebookId());
            local.setText("");
            local.setInTrash(false);
            local.setIsDeleted(false);
            local.setExternalId(note.getExternalId());
            local.setExternalRevision(note.getExternalRevision());
            // note's stored path was set from getPathLower in createNoteFromMetadata, so this
            // stores the same value as remotePath in the sibling branches.
            local.setStoredExternalPath(note.getStoredExternalPath());
            local.setPendingDownload(true);
            mDb.notes.save(local, true, true);
            pendingNotes.remove(local);
        } else if (local != null) {
            // The local note is synced and the remote revision differs, so the remote file wins:
            // the metadata is overwritten and a download is scheduled.
            Timber.d("Updating local note.");
            local.setTitle(note.getTitle());
            local.setUpdatedTimestamp(note.getUpdatedTimestamp());
            local.setNotebookId(note.getNotebookId());
            local.setText("");
            local.setInTrash(false);
            local.setIsDeleted(false);
            local.setExternalId(note.getExternalId());
            local.setExternalRevision(note.getExternalRevision());
            local.setStoredExternalPath(remotePath);
            local.setPendingDownload(true);
            mDb.notes.save(local, true, true);
            pendingNotes.remove(local);
        } else {
            // No local match exists, so a copy of the metadata note is saved as a new record; it
            // is not added to pendingNotes.
            Timber.d("Add new note.");
            final Note cloned = new Note(note);
            cloned.setStoredExternalPath(remotePath);
            cloned.setText("");
            cloned.setPendingDownload(true);
            mDb.notes.save(cloned, true, true);
        }
    }

    /**
     * Stores / updates the supplied remote directory.
     *
     * @param remote Remote directory.
     * @throws SaveFailedException The notebook could not be saved locally.
     */
    private void handleRemoteFolder(@NonNull FolderMetadata remote)
            throws SaveFailedException {
        // Matching by Dropbox id first means a renamed folder updates the same notebook; only an
        // unknown id goes through resolveNotebookForMetadata, which matches by title or creates
        // the notebook.
        Timber.d("Handling directory /%s", remote.getName());
        final Notebook local = mDb.notebooks.getByExternalId(remote.getId());
        final Notebook notebook;
        if (local == null) {
            notebook = resolveNotebookForMetadata(remote);
        } else {
            notebook = null;
        }

        if (local != null) {
            Timber.d("Updating existing notebook.");
            // A known notebook follows the remote folder's current name and lowercase path.
            local.setTitle(remote.getName());
            local.setStoredExternalPath(remote.getPathLower());
            mDb.notebooks.save(local, true);
        } else {
            Timber.d("Updating/adding notebook.");
            // The resolved notebook is linked to the remote id here, so the next change to this
            // folder is matched by id.
            notebook.setExternalId(remote.getId());
            notebook.setStoredExternalPath(remote.getPathLower());
            notebook.setTitle(remote.getName());
            mDb.notebooks.save(notebook, true);
        }
    }

    /**
     * Deletes the supplied notebook remotely.
     */
    private void deleteRemoteNotebook(@NonNull Notebook local) throws DbxException {
        // A blank title skips all remote work and only deletes locally. A notebook with no stored
        // path was never uploaded, so it is removed locally only.
        final String name = local.getTitle();
        Timber.d("Going to remove the remote notebook '%s'", name);
        if (!TextUtils.isEmpty(name.trim())) {
            final String remotePath = local.getStoredExternalPath();
            if (TextUtils.isEmpty(remotePath)) {
                Timber.d("Notebook was never synced, nothing to do.");
                mDb.notebooks.hardDelete(local.getId());
                // Child notebooks are unlinked so none keeps pointing at the removed id.
                mDb.notebooks.removeChildRelations(local.getId());
                return;
            }

            Timber.d("Going to remove %s", remotePath);
            try {
                // DeleteErrorException counts as the folder already being gone. Any other
                // DbxException propagates before the local delete, so the notebook stays local.
                apiWrapper.delete(remotePath);
            } catch (DeleteErrorException e) {
                Timber.d("Notebook was already deleted.");
            }
        }

        mDb.notebooks.hardDelete(local.getId());
        mDb.notebooks.removeChildRelations(local.getId());
    }

    /**
     * Creates a new note based on the supplied metadata.
     *
     * Note that the note will not contain the text. Use {@link #downloadNote(Note)} for that purpose.
     */
    private Note createNoteFromMetadata(@NonNull FileMetadata meta) throws SaveFailedException {
        // Calling resolveNotebookForMetadata here can create notebooks as a side effect, even when
        // the caller later skips the note.
        final Note note = new Note();
        note.setTitle(FilenameHelper.getNoteTitleFromPath(meta.getName()));
        note.setNotebookId(resolveNotebookForMetadata(meta).getId());
        note.setExternalId(meta.getId());
        note.setExternalRevision(meta.getRev());
        // Server time is in milliseconds and timestamps are stored in seconds: 1,700,000,000,123
        // ms becomes 1,700,000,000. The created and updated times start out equal.
        note.setCreatedTimestamp(meta.getServerModified().getTime() / 1000);
        note.setUpdatedTimestamp(note.getCreatedTimestamp());
        note.setStoredExternalPath(meta.getPathLower());
        return note;
    }

    /**
     * Finds a note by its title first in the pending-list, then actually in the database.
     *
     * @param title      Note title.
     * @param notebookId Local notebook ID.
     */
    @Nullable
    private Note findNoteByTitle(@NonNull String title, long notebookId) {
        // The pending list is searched first, so in-memory changes made earlier in this run, such
        // as conflict copies, are seen before the stored rows.
        Note note = null;
        for (Note pending : pendingNotes) {
            // Pending notes match on title, case-insensitively, within the same notebook, like the
            // database lookup.
            if (pending.getNotebookId() == notebookId
                    && pending.getTitle() != null && pending.getTitle().equalsIgnoreCase(title)) {
                note = pending;
                break;
            }
        }

        if (note == null) {
            note = mDb.notes.getByTitle(title, notebookId);
        }

        return note;
    }

    /**
     * Tries to find an existing local note.
     */
    @Nullable
    private Note findExistingNote(@NonNull Note note) {
        Note local = null;
        final String externalId = note.getExternalId();

        // A match by external id in pendingNotes wins and skips the database query; only when no
        // pending note carries the id is the database asked.
        if (externalId != null) {
            // Try finding by external ID
            boolean skip = false;
            for (Note pending : pendingNotes) {
                if (externalId.equals(pending.getExternalId())) {
                    skip = true;
                    local = pending;
                    break;
                }
            }

            if (!skip) {
                local = mDb.notes.getByExternalId(externalId);
            }
        }

        // No note found for this external ID, so try finding a local note with the same title
        // in the same notebook.
        if (local == null && note.getTitle() != null) {
            // When nothing matches by id, the title fallback also catches a local note that was
            // never uploaded. If that note is unsynced, handleRemoteNote treats it as a conflict.
            local = findNoteByTitle(note.getTitle(), note.getNotebookId());
        }

        return local;
    }

    /**
     * Tries to upload and store the specified notebook.
     *
     * @param notebook Local entity.
     * @throws DbxException            Something went wrong with Dropbox.
     * @throws SaveFailedException     The notebook could not be saved locally.
     * @throws DuplicateTitleException Another notebook already exists with the sanitized title.
     */
    private void uploadNotebook(Notebook notebook)
            throws DbxException, SaveFailedException, IllegalTitleException, DuplicateTitleException {
        // The notebook's parent is fetched by its parent id so the remote path can nest the folder
        // under the parent's folder.
        final String path = FilenameHelper.buildPath(notebook, mDb.notebooks.get(notebook.getParentId()));

        Timber.d("Going to store notebook at path %s", path);
        // An invalid title is replaced by its sanitized form, unless another notebook already has
        // that title, in which case DuplicateTitleException aborts before anything is uploaded.
        if (!FilenameHelper.isValidTitle(notebook.getTitle())) {
            final String sanitized = FilenameHelper.sanitizeTitle(notebook.getTitle(), true);
            final Notebook duplicate = mDb.notebooks.getByTitle(sanitized);
            if (duplicate != null) {
                throw new DuplicateTitleException();
            }

            Timber.d("A notebook with the title '%s' already exists, but renaming it to '%s' looks promising.",
                    notebook.getTitle(), sanitized);
            notebook.setTitle(sanitized);
        }

        try {
            // Link our local notebook to the existing Dropbox folder
            final FolderMetadata metadata = (FolderMetadata) apiWrapper.getMetadata(path);
            Timber.d("Already exists externally.");
            notebook.setExternalId(metadata.getId());
            notebook.setStoredExternalPath(metadata.getPathLower());
        } catch (GetMetadataErrorException e) {
            // Create a new Dropbox folder
            final FolderMetadata folderMetadata = apiWrapper.createFolder(path);
            notebook.setExternalId(folderMetadata.getId());
            notebook.setStoredExternalPath(folderMetadata.getPathLower());
        }

        // The notebook is saved with its new external id and lowercase path, which lets
        // ensureNotebookSynced skip it next time.
        mDb.notebooks.save(notebook, true);
    }

    /**
     * Used for preventing spamming Dropbox API.
     *
     * @param note Note about to be uploaded or deleted.
     */
    private synchronized void throttle(Note note) {
        // The position comes from indexOf, which uses equals, in pendingNotes. A pause of 2.5 s
        // happens at positions 30, 60, 90 and so on; position 0, position 45 and notes not in the
        // list (-1) never wait. Because the method is synchronized, the sleep holds the instance
        // lock and blocks the other synchronized methods meanwhile.
        int idx = pendingNotes.indexOf(note);
        if (idx > 0) {
            if ((idx % 30) == 0) {
                Timber.v("Waiting...");
                SystemClock.sleep(2500);
            }
        }
    }

    /**
     * Deletes a note remotely and updates or deletes it locally.
     *
     * @param local Note.
     * @throws DbxException        Something went wrong with Dropbox.
     * @throws SaveFailedException Note could not be updated locally.
     */
    private void deleteRemoteNote(@NonNull Note local) throws IOException, DbxException, SaveFailedException {
        // Both branches end the same way: a deleted note is hard-deleted together with its
        // attachments, and a note that is only trashed is saved again. Only a note with a stored
        // path is removed remotely first.
        final String remotePath = local.getStoredExternalPath();
        final long noteId = local.getId();
        if (TextUtils.isEmpty(remotePath)) {
            // Not synced
            if (local.isDeleted()) {
                // Permanently delete the note and its attachments.
                mDb.attachments.markAsDeletedForNote(noteId);
                mDb.notes.hardDelete(noteId);
            } else {
                mDb.notes.save(local, false, true);
            }
        } else {
            // Synced
            Timber.d("Going to remove the remote note at path %s", remotePath);
            try {
                // DeleteErrorException means the file is already gone. Other Dropbox errors
                // propagate before any local change, so the note is left as it was.
                apiWrapper.delete(remotePath);
            } catch (DeleteErrorException e) {
                Timber.d("Note was already deleted.");
            }

            if (local.isDeleted()) {
                // Permanently delete the note and its attachments.
                mDb.attachments.markAsDeletedForNote(noteId);
                mDb.notes.hardDelete(noteId);
            } else {
                mDb.notes.save(local, false, true);
            }
        }
    }

    /**
     * Uploads the note to Dropbox and stores the new Dropbox metadata on it.
     *
     * @param note Note to upload.
     */
    private void uploadNote(@NonNull Note note)
            throws IOException, DbxException, SyncException, IllegalTitleException,
            DuplicateTitleException, SaveFailedException {
        // Java assertions only run when they are enabled, so this check may not run at all.
        assert note.getTitle() != null : "Note title may not be null";

        // Ensure notebook will be available remotely
        final Notebook notebook = ensureNotebookSynced(note);
        final Notebook parent = mDb.notebooks.get(notebook.getParentId());

        String remotePath = FilenameHelper.buildPath(notebook, parent, note);
        final String currentRemotePath = note.getStoredExternalPath();

        Timber.d("Going to store note at path '%s'", remotePath);

        // An invalid title is sanitized and the path rebuilt with it. If another note in the same
        // notebook already has the sanitized title, IllegalTitleException aborts before anything
        // changes remotely.
        if (!FilenameHelper.isValidTitle(note.getTitle())) {
            final String validTitle = FilenameHelper.sanitizeTitle(note.getTitle(), true);
            remotePath = FilenameHelper.buildPath(notebook, parent, validTitle);
            final Note duplicate = mDb.notes.getByTitle(validTitle, notebook.getId());
            if (duplicate != null) {
                throw new IllegalTitleException();
            }

            Timber.d("The note has an invalid title, so we're renaming it from '%s' to '%s'.", note.getTitle(), validTitle);
            note.setTitle(validTitle);
        }

        // A move is tried only for a note that was uploaded before and that FilenameHelper reports
        // as renamed or moved. A failed move is logged, and the upload then goes to the new path.
        if (currentRemotePath != null && FilenameHelper.isRenamedOrMoved(notebook, parent, note)) {
            // Rename / move file
            try {
                Timber.d("Going to rename/move from '%s' tot '%s'", currentRemotePath, remotePath);
                apiWrapper.move(currentRemotePath, remotePath);
            } catch (RelocationErrorException e) {
                // Could not move, just store the new content.
                Timber.e("Failed to move.");
            }

            Timber.d("Now going to store the new content.");
        }

        final String contents = FileHelper.exportNewlines(SyncNoteTransformHelper.toText(note));
        // The stored revision is passed with the upload; a note never uploaded has none and passes
        // null.
        final FileMetadata dbxFile = apiWrapper.uploadFile(remotePath, contents, note.getExternalRevision());
        // The local fields are replaced with what Dropbox returns, including a title derived from
        // the returned file name. The caller persists the note.
        note.setTitle(FilenameHelper.getNoteTitleFromPath(dbxFile.getName()));
        note.setExternalId(dbxFile.getId());
        note.setExternalRevision(dbxFile.getRev());
        note.setStoredExternalPath(dbxFile.getPathLower());
    }

    /**
     * Tries to upload the notebook and ensures that the note will be available remotely.
     *
     * @param note Locally updated note belonging to this notebook.
     * @return Synced local notebook, or the default notebook if the note has no notebook ID.
     */
    @NonNull
    private synchronized Notebook ensureNotebookSynced(@NonNull Note note)
            throws DbxException, SyncException, IllegalTitleException,
            DuplicateTitleException, SaveFailedException {
        final Notebook notebook;
        // Notebook id 0 means the default notebook, which is never uploaded. A missing notebook is
        // a CriticalSyncException, and a notebook without an external id is uploaded first.
        if (note.getNotebookId() == 0) {
            // Default notebook
            notebook = Notebook.getDefault(mContext);
        } else {
            // Sync the notebook itself first
            notebook = mDb.notebooks.get(note.getNotebookId());
            if (notebook == null) {
                throw new CriticalSyncException("Null notebook");
            }

            if (notebook.getExternalId() == null) {
                uploadNotebook(notebook);
            }
        }

        return notebook;
    }

    /**
     * Setting the warning flag is best effort: a save failure is only logged, so the caller still
     * throws the original error.
     */
    private void markNoteWithWarning(Note note) {
        // Mark for note as having a warning
        note.setHasWarning(true);

        try {
            mDb.notes.save(note, false, false);
        } catch (SaveFailedException e) {
            // Not a critical failure
            Timber.e(e, "Failed to save warning for note.");
        }
    }

    @NonNull
    List<Note> getPendingNotes() {
        // The live list is returned, not a copy, so callers see and change the same list that
        // init, handleRemoteNote and reset update.
        return pendingNotes;
    }

    /**
     * Both a stored path and a revision are required, and the given revision is downloaded. The
     * text is normalized with importNewlines, parsed into the note, the pending flag is cleared
     * and the note is saved.
     */
    void downloadNote(@NonNull Note local) throws SyncException, IOException, DbxException, SaveFailedException {
        if (TextUtils.isEmpty(local.getStoredExternalPath())) {
            throw new SyncException("No external path, cannot download");
        }
        if (TextUtils.isEmpty(local.getExternalRevision())) {
            throw new SyncException("No revision, cannot download");
        }

        Timber.d("Downloading note at path %s", local.getStoredExternalPath());
        final String downloaded = apiWrapper.downloadFileAsText(local.getStoredExternalPath(), local.getExternalRevision());
        SyncNoteTransformHelper.fromTextIntoNote(FileHelper.importNewlines(downloaded), local);
        local.setPendingDownload(false);
        mDb.notes.save(local, false, true);
    }

    /**
     * Queued folder deletions are handled here, after remote notes were processed. Each one is
     * matched by name alone, and a notebook that still has notes outside the trash is kept. The
     * queue is not cleared here; reset clears it.
     */
    void handleRemotelyDeletedNotebooks() {
        for (DeletedMetadata metadata : deletedNotebookMetadata) {
            Timber.d("Handling remotely deleted notebook %s", metadata.getPathLower());
            final Notebook local = mDb.notebooks.getByTitle(metadata.getName());
            if (local == null) {
                Timber.d("Notebook does not exist locally, skipping.");
                continue;
            }

            final int numberOfNotes = mDb.notes.countNumberOfNonTrashNotesInNotebook(local.getId(), false);
            if (numberOfNotes > 0) {
                Timber.d("Notebook still contains notes, not deleting.");
                continue;
            }

            Timber.d("Deleting notebook");
            mDb.notebooks.hardDelete(local.getId());

            Timber.d("Unlinking child notebooks from the just deleted notebook");
            mDb.notebooks.removeChildRelations(local.getId());
        }
    }

    void handleLocallyChangedNotebooks() throws DbxException, SaveFailedException {
        // Each unsynced notebook takes one of three paths. A deleted notebook that still has notes
        // is restored; a deleted empty one is removed through deleteRemoteNotebook; an edited one
        // is moved remotely when it was uploaded before and is renamed or moved, then saved either
        // way.
        for (Notebook notebook : mDb.notebooks.getAllUnsynced()) {
            if (notebook.isDeleted()) {
                Timber.d("Handling locally deleted notebook %s", notebook.getTitle());
                final int numberOfNotes = mDb.notes.countNumberOfNonTrashNotesInNotebook(notebook.getId(), true);

                if (numberOfNotes > 0) {
                    Timber.d("Contains notes, restoring.");
                    notebook.setIsDeleted(false);
                    mDb.notebooks.save(notebook, true);
                } else {
                  deleteRemoteNotebook(notebook);
                }
            } else {
                Timber.d("Handling locally updated notebook %s", notebook.getTitle());
                final String remotePath = notebook.getStoredExternalPath();
                final Notebook parent = mDb.notebooks.get(notebook.getParentId());
                final String newRemotePath = FilenameHelper.buildPath(notebook, parent);

                if (!TextUtils.isEmpty(remotePath) &&
                        FilenameHelper.isRenamedOrMoved(notebook, parent)) {
                    Timber.d("Handling rename/move.");
                    // The stored path becomes the lowercase path Dropbox reports after the move;
                    // move errors propagate out of this method.
                    final Metadata metadata = apiWrapper.move(remotePath, newRemotePath);
                    notebook.setStoredExternalPath(metadata.getPathLower());
                } else {
                    Timber.d("Not renamed, nothing to do.");
                }

                mDb.notebooks.save(notebook, true);
            }
        }
    }

    /**
     * Throttles first. A trashed or deleted note takes the delete path; any other note is uploaded
     * and then saved with its new remote metadata. On a listed failure the note gets a warning
     * flag and the error is rethrown wrapped; a SyncException thrown by uploadNote is not caught,
     * so it passes through without a warning.
     */
    public void handleUploadOrDeleteNote(@NonNull Note local) throws SyncException {
        throttle(local);

        try {
            if (local.isInTrash() || local.isDeleted()) {
                deleteRemoteNote(local);
            } else {
                uploadNote(local);
                mDb.notes.save(local, false, true);
            }
        } catch (SaveFailedException | IOException | DbxException | IllegalTitleException | DuplicateTitleException e) {
            markNoteWithWarning(local);
            throw SyncException.wrap(e);
        }
    }

    @Override
    public void init(@NonNull DropboxApiWrapper apiWrapper) throws CriticalSyncException {
        // The base init runs first; pendingNotes is then replaced with the database's unsynced
        // notes, which is why the field is not final.
        super.init(apiWrapper);

        // Cache all locally updated notes for fast lookup during upload/delete as well
        pendingNotes = mDb.notes.getAllUnsynced();
    }

    @Override
    protected boolean onHandleRemoteChange(@NonNull Metadata metadata) throws SyncException {
        // Notes are recognized by a text-file name. Deleted folders are queued, deleted notes are
        // handled at once, folders and text files are stored, and anything else, such as a
        // non-text file, returns false.
        boolean handled = true;
        final boolean isNote = FilenameHelper.isTextFile(metadata.getName());

        if (!isNote && (metadata instanceof DeletedMetadata)) {
            // Queue notebooks for later so we can check if they still have notes
            deletedNotebookMetadata.add((DeletedMetadata) metadata);
        } else if (isNote && (metadata instanceof DeletedMetadata)) {
            // Notes are always handled immediately
            handleDeletedNote((DeletedMetadata) metadata);
        } else if (metadata instanceof FolderMetadata) {
            try {
                handleRemoteFolder((FolderMetadata) metadata);
            } catch (SaveFailedException e) {
                // SaveFailedException is wrapped so callers only deal with SyncException.
                throw SyncException.wrap(e);
            }
        } else if (isNote && metadata instanceof FileMetadata) {
            try {
                handleRemoteNote((FileMetadata) metadata);
            } catch (IOException | DbxException | SaveFailedException e) {
                throw SyncException.wrap(e);
            }
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void reset() {
        super.reset();
        // pendingNotes is cleared in place, so a list handed out earlier by getPendingNotes is
        // emptied too.
        pendingNotes.clear();
        deletedNotebookMetadata.clear();
    }
}
