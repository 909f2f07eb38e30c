package nl.prinelia.notes.sync.providers.dropbox;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.Metadata;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.helpers.FilenameHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;
import nl.prinelia.notes.sync.DropboxApiWrapper;
import nl.prinelia.notes.sync.exceptions.CriticalSyncException;
import nl.prinelia.notes.sync.exceptions.MediaFolderException;
import nl.prinelia.notes.sync.exceptions.SyncException;
import nl.prinelia.notes.sync.exceptions.UnsupportedPathException;

import timber.log.Timber;

/**
 * A single place where all Dropbox API calls related to the same type of data are performed.
 */
public abstract class SyncHandler {
    @NonNull
    protected final Context mContext;
    @NonNull
    protected final NotesDb mDb;
    @NonNull
    protected final PreferenceHelper mPrefs;
    /**
     * Null until init and again after reset; handleRemoteChange refuses to run while it is null.
     */
    DropboxApiWrapper apiWrapper;

    SyncHandler(@NonNull Context context,
                @NonNull NotesDb db,
                @NonNull PreferenceHelper prefs) {
        mContext = context;
        mDb = db;
        mPrefs = prefs;
    }

    /**
     * Called when a change in the remote has been detected.
     * @param remoteFile The changed file or folder.
     * @throws IllegalStateException In case the API wrapper hasn't been set.
     * @throws SyncException When the change can't be handled.
     * @see #init
     */
    public void handleRemoteChange(@NonNull Metadata remoteFile) throws SyncException {
        if (apiWrapper == null) {
            throw new IllegalStateException("No Dropbox API wrapper set");
        }

        // Reject unsupported file paths.
        boolean isFolder = remoteFile instanceof FolderMetadata;
        boolean isTextFile = FilenameHelper.isTextFile(remoteFile.getName());
        // Depth is checked first, so an unsupported path fails even if it is also a media
        // violation.
        if (!FilenameHelper.isSupportedDepth(remoteFile.getPathLower())) {
            throw new UnsupportedPathException();
        }

        // Folders and text files in the /.media folder are not allowed.
        String thisPathLower = remoteFile.getPathLower();
        // Only files that are neither folders nor text files may sit under /.media. Anything else
        // aborts with MediaFolderException rather than being skipped.
        if (thisPathLower.startsWith("/.media") && (isFolder || isTextFile)) {
            throw new MediaFolderException();
        }

        // Call subclass.
        if (!onHandleRemoteChange(remoteFile)) {
            Timber.d("Ignoring file " + remoteFile.getPathDisplay());
        }
    }

    /**
     * Gets executed when the provider should handle this remote change.
     * @param remoteFile File or folder that has been changed in some cloud storage.
     * @return True when the data type handler handled it. False when it should be handled
     * by some other type handler instead.
     */
    protected abstract boolean onHandleRemoteChange(@NonNull Metadata remoteFile) throws SyncException;

    /**
     * Init the handler with the API wrapper.
     * @see #reset()
     */
    @CallSuper
    public void init(@NonNull DropboxApiWrapper apiWrapper) throws CriticalSyncException {
        // Subclasses must call through here so the wrapper is set before their own setup.
        this.apiWrapper = apiWrapper;
    }

    /**
     * Called when the handler can clean-up variables.
     * @see #init(DropboxApiWrapper)
     */
    @CallSuper
    public void reset() {
        // After reset, handleRemoteChange throws until init is called again.
        apiWrapper = null;
    }
}
