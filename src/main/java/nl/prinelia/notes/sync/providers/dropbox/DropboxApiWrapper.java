/*
 * Wraps a DbxClientV2 so callers reach Dropbox file operations through one object: folder
 * creation, deletion, moves, metadata lookups, recursive listings with cursor paging, downloads to
 * a stream or into a String, and uploads. Many methods hand their arguments straight to
 * client.files() and let DbxException propagate. The text download and text upload instead turn an
 * IllegalArgumentException from the client into UnknownDropboxException, which carries the path.
 */
package nl.prinelia.notes.sync.providers.dropbox;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.UploadBuilder;
import com.dropbox.core.v2.files.WriteMode;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import nl.prinelia.notes.helpers.FileHelper;
import nl.prinelia.notes.sync.exceptions.SyncException;
import nl.prinelia.notes.sync.exceptions.UnknownDropboxException;

/**
 * Simple wrapper for methods on {@link DbxClientV2}.
 */

public class DropboxApiWrapper {
    /**
     * The only state of the wrapper; every call goes through this one client.
     */
    private final DbxClientV2 client;

    public DropboxApiWrapper(@NonNull DbxClientV2 client) {
        this.client = client;
    }

    public FolderMetadata createFolder(@NonNull String path) throws DbxException {
        return client.files().createFolder(path);
    }

    public Metadata delete(@NonNull String path) throws DbxException {
        return client.files().delete(path);
    }

    /**
     * rev asks for that specific revision of the file rather than the latest one, and its bytes
     * are written into destination.
     */
    public void downloadFile(String cloudJsonPath, String rev, FileOutputStream destination) throws DbxException, IOException {
        DbxDownloader<FileMetadata> downloader = client.files().download(cloudJsonPath, rev);
        downloader.download(destination);
    }

    /**
     * Download a file and return its contents as a String.
     * <p>
     * Warning: Only use on text files!
     *
     * @param cloudJsonPath Path to the file that should be downloaded.
     * @param rev           Last synced revision.
     * @return Contents of the downloaded file.
     */
    @NonNull
    public String downloadFileAsText(@NonNull String cloudJsonPath, @NonNull String rev) throws DbxException, IOException, UnknownDropboxException {
        final DbxDownloader<FileMetadata> dbxDownloader;
        try {
            // The client can reject its arguments with IllegalArgumentException before any request
            // is sent; this is rethrown as UnknownDropboxException with the path, so callers deal
            // with one sync error type.
            dbxDownloader = client.files().download(cloudJsonPath, rev);
        } catch (IllegalArgumentException e) {
            throw new UnknownDropboxException(e, cloudJsonPath);
        }
        InputStream inputStream = dbxDownloader.getInputStream();
        // The whole body is read into memory as a single String, so this suits only small text
        // files.
        return FileHelper.getStringFromInputStream(inputStream);
    }

    public Metadata getMetadata(String path) throws DbxException {
        return client.files().getMetadata(path);
    }

    public ListFolderResult listFolder(String path) throws DbxException {
        // withRecursive(true) lists every entry below path, not just its direct children; when the
        // result reports more entries, pass its cursor to listFolderContinue.
        return client.files().listFolderBuilder(path).withRecursive(true).start();
    }

    /**
     * Fetches the next page of a listing started by listFolder, using the cursor from the previous
     * result.
     */
    public ListFolderResult listFolderContinue(String cursor) throws DbxException {
        return client.files().listFolderContinue(cursor);
    }

    public Metadata move(String fromPath, String toPath) throws DbxException {
        return client.files().move(fromPath, toPath);
    }

    public FileMetadata uploadFile(@NonNull String filePath, @NonNull String fileContents, @Nullable String rev) throws IOException, DbxException, SyncException {
        final UploadBuilder uploadBuilder;
        try {
            // withMute(true) tells Dropbox clients not to notify the user about this change.
            uploadBuilder = client.files().uploadBuilder(filePath).withMute(true);
        } catch (IllegalArgumentException e) {
            throw new UnknownDropboxException(e, filePath);
        }

        // Convert message to byte stream for upload.
        InputStream inputStream = new ByteArrayInputStream(fileContents.getBytes("UTF-8"));

        // Perform the upload
        if (rev != null) {
            // With a known revision the write only succeeds if the cloud file is still at rev.
            // Autorename off makes a mismatch fail as a conflict instead of saving a renamed copy.
            uploadBuilder.withMode(WriteMode.update(rev));
            uploadBuilder.withAutorename(false);
        } else {
            // With no revision the file is added as new, and ADD does not overwrite an existing
            // file at that path.
            uploadBuilder.withMode(WriteMode.ADD);
        }
        return uploadBuilder.uploadAndFinish(inputStream);
    }

    /**
     * Returns the bare builder, leaving the write mode, options and upload stream to the caller.
     */
    public UploadBuilder uploadFile(String fileCloudPath) throws UnknownDropboxException {
        return client.files().uploadBuilder(fileCloudPath);
    }
}
