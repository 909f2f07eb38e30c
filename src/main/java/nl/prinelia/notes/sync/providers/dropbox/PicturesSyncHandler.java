package nl.prinelia.notes.sync.providers.dropbox;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.DeleteErrorException;
import com.dropbox.core.v2.files.DeletedMetadata;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.exceptions.SaveFailedException;
import nl.prinelia.notes.helpers.PictureHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;
import nl.prinelia.notes.models.Attachment;
import nl.prinelia.notes.models.Note;
import nl.prinelia.notes.models.Picture;
import nl.prinelia.notes.sync.DropboxApiWrapper;
import nl.prinelia.notes.sync.exceptions.CriticalSyncException;
import nl.prinelia.notes.sync.exceptions.SyncException;

import timber.log.Timber;

/**
 * A single place where all Dropbox API calls related to the /.media folder are performed.
 */
public class PicturesSyncHandler extends SyncHandler {
    /**
     * Attachments that are not yet synced, loaded on init.
     */
    @NonNull
    private List<Attachment> unsyncedAttachments = new ArrayList<>();

    public PicturesSyncHandler(@NonNull Context context,
                               @NonNull NotesDb db,
                               @NonNull PreferenceHelper prefs) {
        super(context, db, prefs);
    }

    /**
     * Push a photo to Dropbox.
     * @param remoteName The file name on remote storage.
     * @param file Local file to upload.
     */
    private FileMetadata uploadPicture(@NonNull String remoteName, @NonNull File file) throws IOException, DbxException {
        // Every picture lives directly under /.media/, and remoteName is appended as given. For
        // example, "abc_2.jpg" becomes "/.media/abc_2.jpg".
        String remotePath = "/.media/" + remoteName;
        Timber.d("Storing picture at path %s", remotePath);
        FileInputStream inputStream = new FileInputStream(file);

        // OVERWRITE replaces any file already at that path, so re-pushing the same attachment
        // number reuses one remote file. Mute asks Dropbox not to notify the user about this
        // upload.
        try {
            return apiWrapper.uploadFile(remotePath)
                    .withMode(WriteMode.OVERWRITE)
                    .withMute(true)
                    .uploadAndFinish(inputStream);
        } finally {
            inputStream.close();
        }
    }

    @NonNull
    private Picture parsePicture(Metadata remoteFile, Note parentNote) {
        // Expects a name already accepted by isValidPictureName; otherwise the number parse
        // throws. For example, "abc_12.jpg" becomes "abc_12", and the part after the last
        // underscore gives position 12.
        String filenameNoExtension = remoteFile.getName().replace(".jpg", "");
        int lastDash = filenameNoExtension.lastIndexOf('_');
        int attachmentPos = Integer.valueOf(filenameNoExtension.substring(lastDash + 1, filenameNoExtension.length()));

        return new Picture(mContext, parentNote.getId(), attachmentPos);
    }

    /**
     * Handle a changed or new picture.
     */
    private void handleChangedPicture(@NonNull FileMetadata remoteFile,
                                      @Nullable Attachment attachment,
                                      @NonNull Picture picture,
                                      @NonNull Note parentNote)
            throws IOException, DbxException, SaveFailedException {

        String remoteFilePath = remoteFile.getPathLower();
        File localFile = picture.buildFile();
        Timber.d("Handling picture %s", remoteFilePath);

        // Unknown position: a new attachment row is created and saved as pending download under a
        // fresh random local name.
        if (attachment == null) {
            Timber.d("Queuing new picture for download");
            Attachment newAttachment = new Attachment(parentNote.getId(), picture.getPosition())
                    .setLocalFilename(PictureHelper.buildRandomPictureFilename());
            setAttachmentRevision(newAttachment, remoteFile);
        } else if (attachment.isSynced()) {
            // Local copy is unchanged since the last sync, so the remote version simply replaces
            // it under a new random name.
            if (localFile.exists()) {
                Timber.d("Removing existing local picture");
                localFile.delete();
            }

            Timber.d("Queuing newer version of picture for download");
            attachment.setLocalFilename(PictureHelper.buildRandomPictureFilename());
            setAttachmentRevision(attachment, remoteFile);
        } else {
            // Attachment not yet synced, so both sides changed and neither version may be lost.
            Timber.w("Picture was changed locally and remotely, conflict!");

            // Store the remote version in a separate file.
            String existingFilename = attachment.getLocalFilename();
            // The existing row takes over the remote version. Its old filename was read first so
            // the local file can move to a new row.
            String newFilename = PictureHelper.buildRandomPictureFilename();
            attachment.setLocalFilename(newFilename);
            setAttachmentRevision(attachment, remoteFile);

            // The local version is kept as a new attachment at a free position of the note.
            int attachmentPosition = mDb.attachments.getFreePositionForNote(parentNote.getId());
            // -1 is the only value treated as failure here; the note is taken to be gone.
            if (attachmentPosition == -1) {
                throw new IllegalStateException("Note no longer exists");
            }
            Attachment conflictAttachment = new Attachment(parentNote.getId(), attachmentPosition)
                    .setLocalFilename(existingFilename);
            mDb.attachments.save(conflictAttachment, false);
        }
    }

    /**
     * Process the given picture from Dropbox.
     * @param remoteFile A picture from Dropbox, or one that has been deleted.
     * @throws IllegalArgumentException when the given metadata is not supported.
     */
    private void processRemotePicture(@NonNull Metadata remoteFile) throws IOException, DbxException, SaveFailedException {
        // Trailing slash so only files inside the media folder pass.
        if (!remoteFile.getPathLower().startsWith("/.media/")) {
            Timber.d("Picture but not in /.media, ignoring.");
            return;
        }

        // Must run before findNoteForPicture and parsePicture, which both assume a valid name.
        if (!isValidPictureName(remoteFile)) {
            Timber.w("Invalid picture or filename, skipping.");
            return;
        }

        // Find related note.
        Note note = findNoteForPicture(remoteFile);
        if (note == null) {
            Timber.w("Couldn't find local note");
            return;
        }

        // Find existing picture if we have one.
        Picture picture = parsePicture(remoteFile, note);
        Attachment attachment = mDb.attachments.getByNoteAndPosition(note.getId(), picture.getPosition());

        // Deletions are handled before the revision check because DeletedMetadata carries no
        // revision.
        if (remoteFile instanceof DeletedMetadata) {
            handleDeletedPicture(remoteFile, attachment, picture);
        } else if (remoteFile instanceof FileMetadata) {
            // pushPicture stores the revision returned by the upload, so the echo of our own
            // upload lands here and is not downloaded again.
            if (attachment != null && ((FileMetadata) remoteFile).getRev().equals(attachment.getRevision())) {
                Timber.d("Same revision as local picture, ignoring");
                return;
            }

            handleChangedPicture((FileMetadata) remoteFile, attachment, picture, note);
        } else {
            // Not reached through onHandleRemoteChange, which only passes deleted or file
            // metadata.
            throw new IllegalArgumentException("Unknown metadata type");
        }
    }

    /**
     * Handle a picture that is deleted on the remote end.
     */
    private void handleDeletedPicture(@NonNull Metadata remoteFile,
                                      @Nullable Attachment attachment,
                                      @NonNull Picture picture) {
        Timber.d("Handling deleted picture %s", remoteFile.getPathLower());

        // No local row, so there is nothing to delete.
        if (attachment == null) {
            Timber.d("Picture doesn't exist locally, skipping");
            return;
        }

        // Already deleted locally: only the row remains to be removed. Otherwise the image file
        // goes first.
        if (attachment.isDeleted()) {
            Timber.d("Picture exists locally but is already deleted. Removing from 'attachments' table.");
        } else {
            Timber.d("Picture exists locally, delete it");
            File file = picture.buildFile();
            file.delete();
        }

        // Remove from SQLite table.
        mDb.attachments.hardDelete(attachment.getId());
    }

    /**
     * Remove the given file from Dropbox.
     * @param remotePath Cloud path for the file.
     */
    private void deleteRemotePicture(@NonNull String remotePath) throws DbxException {
        Timber.d("Removing picture at path %s", remotePath);
        try {
            apiWrapper.delete(remotePath);
        } catch (DeleteErrorException e) {
            // A path lookup error means the file is already absent, which counts as success. Any
            // other delete error propagates.
            if (!e.errorValue.isPathLookup()) {
                throw e;
            } else {
                // The file is already gone remotely.
                Timber.d("The file was already deleted");
            }
        }
    }

    /**
     * Set Dropbox-related attachment metadata and tell the sync service that it must be
     * downloaded.
     */
    private void setAttachmentRevision(@NonNull Attachment attachment,
                                       @NonNull FileMetadata remoteFile) throws SaveFailedException {
        // Marks the attachment pending download. downloadPicture later fetches exactly this
        // revision and path.
        attachment.setRevision(remoteFile.getRev())
                .setPendingDownload(true)
                .setStoredExternalPath(remoteFile.getPathDisplay());
        mDb.attachments.save(attachment, true);
    }

    /**
     * Check whether or not the given picture should be handled.
     * @param remoteFile Remote metadata to check.
     */
    private boolean isValidPictureName(@NonNull Metadata remoteFile) {
        // Name must end in lower-case ".jpg" and contain an underscore. The part after the last
        // underscore must parse as an int. "abc_.jpg" and "abc_x.jpg" are rejected, as are values
        // beyond int range.
        String filenameNoExtension = remoteFile.getName().replace(".jpg", "");
        int lastDash = filenameNoExtension.lastIndexOf('_');
        if (lastDash == -1 || !remoteFile.getName().endsWith(".jpg")) {
            Timber.w("Invalid filename");
            return false;
        }

        try {
            Integer.valueOf(filenameNoExtension.substring(lastDash + 1, filenameNoExtension.length()));
        } catch (NumberFormatException e) {
            Timber.w(e, "Invalid filename.");
            return false;
        }

        return true;
    }

    /**
     * Find the local note for the given picture.
     * @param remoteFile Remote metadata of a picture. Assumed is that {@link #isValidPictureName} is true for this object.
     * @return The local note or null if it doesn't exist.
     */
    @Nullable
    private Note findNoteForPicture(@NonNull Metadata remoteFile) {
        String filenameNoExtension = remoteFile.getName().replace(".jpg", "");
        int lastDash = filenameNoExtension.lastIndexOf('_');
        // The note's external id is the part before the last underscore, prefixed with 'id:'.
        String noteId = "id:" + filenameNoExtension.substring(0, lastDash);

        // Deleted entries are matched with the lower-case external id lookup; all others use the
        // exact id.
        if (remoteFile instanceof DeletedMetadata) {
            return mDb.notes.getByLowerCaseExternalId(noteId);
        } else {
            return mDb.notes.getByExternalId(noteId);
        }
    }

    /**
     * Download a single picture from Dropbox.
     * @throws IOException On write error.
     */
    void downloadPicture(@NonNull Attachment attachment) throws IOException, DbxException, SaveFailedException {
        Timber.d("Going to download '%s'", attachment.getStoredExternalPath());

        File localFile = new File(PictureHelper.buildPicturePath(mContext, attachment.getLocalFilename()));
        // Opening the stream creates or truncates the target file before any data arrives.
        FileOutputStream outputStream = new FileOutputStream(localFile);

        // Try downloading and writing the file data.
        try {
            apiWrapper.downloadFile(attachment.getStoredExternalPath(), attachment.getRevision(), outputStream);

            // The pending flag is cleared only after the download has completed.
            attachment.setPendingDownload(false);
            mDb.attachments.save(attachment, true);
        } catch (DbxException e) {
            // In case the download failed, clean up the file.
            localFile.delete();
            // On a Dropbox failure the partial file is removed before the error is rethrown.
            throw e;
        }
    }

    /**
     * Store a picture at the cloud service.
     */
    void pushPicture(@NonNull Attachment attachment) throws SyncException {
        try {
            if (attachment.isDeleted()) {
                String remotePath = attachment.getStoredExternalPath();
                // A null path means the picture never reached Dropbox, so only the local row is
                // removed.
                if (remotePath != null) {
                    deleteRemotePicture(remotePath);
                }

                mDb.attachments.hardDelete(attachment.getId());
            } else {
                // Prevent unneeded uploads.
                Note note = mDb.notes.get(attachment.getNoteId());
                if (note == null) {
                    throw new IllegalStateException("Note where picture belongs to cannot be found");
                }
                // Attachments of trashed notes are left untouched and not uploaded.
                if (note.isInTrash()) {
                    Timber.d("Ignoring attachment for note in trash");
                    return;
                }

                String remoteFilename = PictureHelper.buildRemotePictureFilename(note, attachment.getAttachmentNumber());
                // A null remote name means the note has no remote identity yet.
                if (remoteFilename == null) {
                    throw new IllegalStateException("Found a picture for an unsynced note");
                }

                File localFile = new File(PictureHelper.buildPicturePath(mContext, attachment.getLocalFilename()));
                FileMetadata uploadedFile = uploadPicture(remoteFilename, localFile);

                // Path and revision are stored so the matching remote change is skipped in
                // processRemotePicture.
                attachment.setStoredExternalPath(uploadedFile.getPathDisplay());
                attachment.setRevision(uploadedFile.getRev());
                mDb.attachments.save(attachment, true);
            }
        } catch (DbxException | IOException | SaveFailedException e) {
            throw SyncException.wrap(e);
        }
    }

    @Override
    public void init(@NonNull DropboxApiWrapper apiWrapper) throws CriticalSyncException {
        super.init(apiWrapper);
        // Reloaded on every init and emptied by reset.
        unsyncedAttachments = mDb.attachments.getAllUnsynced();
    }

    @Override
    protected boolean onHandleRemoteChange(@NonNull Metadata remoteFile) throws SyncException {
        // Folders and other metadata return false so another handler can take them.
        if (!(remoteFile instanceof DeletedMetadata) && !(remoteFile instanceof FileMetadata)) {
            return false;
        }

        try {
            processRemotePicture(remoteFile);
            return true;
        } catch (IOException | DbxException | SaveFailedException e) {
            throw SyncException.wrap(e);
        }
    }

    @Override
    public void reset() {
        super.reset();
        unsyncedAttachments.clear();
    }
}
