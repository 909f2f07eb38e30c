package nl.prinelia.notes.sync;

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

import nl.prinelia.notes.helpers.FileHelper;
import nl.prinelia.notes.sync.exceptions.UnknownDropboxException;

/**
 * This class wraps the Dropbox client.
 */
public class DropboxApiWrapper {

    private final DbxClientV2 client;

    public DropboxApiWrapper(@NonNull DbxClientV2 client) {
        this.client = client;
    }

    public FolderMetadata createFolder(String path) throws DbxException {
        return client.files().createFolder(path);
    }

    public Metadata delete(String path) throws DbxException {
        return client.files().delete(path);
    }

    public void downloadFile(String path, String rev, FileOutputStream stream)
            throws DbxException, IOException {
        client.files().download(path, rev).download(stream);
    }

    /**
     * Download file as readable string.
     *
     * @param path Path to download file from.
     * @param rev  Revision of the file to download.
     * @return Content of the file.
     */
    @NonNull
    public String downloadFileAsText(@NonNull String path, @NonNull String rev)
            throws DbxException, IOException, UnknownDropboxException {
        DbxDownloader<FileMetadata> downloader;
        try {
            // An IllegalArgumentException from building the request is rethrown with the path
            // attached, so callers see one Dropbox error type.
            downloader = client.files().download(path, rev);
        } catch (IllegalArgumentException e) {
            throw new UnknownDropboxException(e, path);
        }
        // The whole file is read into memory as one string.
        return FileHelper.getStringFromInputStream(downloader.getInputStream());
    }

    public Metadata getMetadata(String path) throws DbxException {
        return client.files().getMetadata(path);
    }

    public ListFolderResult listFolder(String path) throws DbxException {
        // Listing is recursive, so entries from nested folders are included; further pages come
        // from listFolderContinue with the returned cursor.
        return client.files().listFolderBuilder(path)
                .withRecursive(true)
                .start();
    }

    public ListFolderResult listFolderContinue(String cursor) throws DbxException {
        return client.files().listFolderContinue(cursor);
    }

    public Metadata move(String fromPath, String toPath) throws DbxException {
        return client.files().move(fromPath, toPath);
    }

    /**
     * Upload a file.
     *
     * @param path    Path to store file.
     * @param content Content to write to file.
     * @param rev     If upload file that already exists and you want to write to it, pass this
     *                parameter with its revision. Otherwise pass null.
     * @return Metadata of the uploaded file.
     */
    public FileMetadata uploadFile(@NonNull String path, @NonNull String content, @Nullable String rev)
            throws UnknownDropboxException, IOException, DbxException {
        UploadBuilder builder;
        try {
            // Muting keeps this change from producing a user notification in Dropbox clients.
            builder = client.files().uploadBuilder(path).withMute(true);
        } catch (IllegalArgumentException e) {
            throw new UnknownDropboxException(e, path);
        }
        ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("UTF-8"));
        if (rev != null) {
            // Update mode writes only over the given revision; with autorename a conflicting
            // upload is stored under a new name instead of failing.
            builder.withMode(WriteMode.update(rev));
            builder.withAutorename(true);
        } else {
            // ADD never overwrites an existing file.
            builder.withMode(WriteMode.ADD);
        }
        return builder.uploadAndFinish(stream);
    }

    /**
     * Returns the builder unconfigured; the caller chooses mode, mute and rename behaviour.
     */
    public UploadBuilder uploadFile(String path) {
        return client.files().uploadBuilder(path);
    }

}
