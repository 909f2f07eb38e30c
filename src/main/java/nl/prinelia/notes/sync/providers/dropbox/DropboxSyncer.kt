package nl.prinelia.notes.sync.providers.dropbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.annotation.VisibleForTesting
import android.text.TextUtils
import com.dropbox.core.DbxException
import com.dropbox.core.DbxHost
import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.android.Auth
import com.dropbox.core.v2.DbxClientV2
import com.dropbox.core.v2.files.DeleteErrorException
import com.dropbox.core.v2.files.FolderMetadata
import com.dropbox.core.v2.files.GetMetadataErrorException
import com.dropbox.core.v2.files.ListFolderContinueErrorException
import com.dropbox.core.v2.files.ListFolderResult
import com.dropbox.core.v2.files.RelocationErrorException
import com.dropbox.core.v2.files.WriteMode
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Locale
import nl.prinelia.notes.SyncConsts
import nl.prinelia.notes.activities.SyncSetupCompleteActivity
import nl.prinelia.notes.analytics.AnalyticsManager
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.helpers.DateHelper
import nl.prinelia.notes.helpers.FileHelper
import nl.prinelia.notes.helpers.FilenameHelper
import nl.prinelia.notes.helpers.PictureHelper
import nl.prinelia.notes.helpers.PreferenceHelper
import nl.prinelia.notes.helpers.SyncNoteTransformHelper
import nl.prinelia.notes.models.Attachment
import nl.prinelia.notes.models.Note
import nl.prinelia.notes.models.Notebook
import nl.prinelia.notes.sync.NoteChanges
import nl.prinelia.notes.sync.PictureChanges
import nl.prinelia.notes.sync.Syncer
import nl.prinelia.notes.sync.calculateLocalNoteChanges
import nl.prinelia.notes.sync.calculateLocalPictureChanges
import nl.prinelia.notes.sync.exceptions.SyncException
import timber.log.Timber

class DropboxSyncer(
        context: Context,
        db: NotesDb,
        prefs: PreferenceHelper) : Syncer(context, db, prefs) {

    /**
     * Assigned only by onInitialize when a token is stored, or by overrideDbxClient; any sync call
     * before either one throws UninitializedPropertyAccessException.
     */
    private lateinit var dbx: DropboxApiWrapper
    /** Result from the notes folder, which might contain a cursor. */
    private var notesFolderResult: ListFolderResult? = null
    /** Result from the pictures folder, which might contain a cursor. */
    private var picturesFolderResult: ListFolderResult? = null

    override fun downloadRemoteAttachment(attachment: Attachment) {
        // Only an attachment that was uploaded before has a remote path to fetch.
        val remotePath = attachment.storedExternalPath ?: throw IllegalStateException("Stored path may not be null for a picture that needs to be downloaded")
        Timber.d("Going to download '%s'", remotePath)

        val localPath = PictureHelper.buildPicturePath(context, attachment.localFilename!!)
        val localFile = File(localPath)
        // The file is created before the download starts. Only a DbxException removes the partial
        // file; other exceptions leave it in place.
        val outputStream = FileOutputStream(localFile)
        try {
            dbx.downloadFile(remotePath, attachment.revision, outputStream)
        } catch (e: DbxException) {
            // Remove (part of) the file we were writing to
            localFile.delete()
            throw e
        } finally {
            outputStream.close()
        }
    }

    override fun downloadRemoteNote(note: Note) {
        // We don't support downloading a remote note without revision
        if (TextUtils.isEmpty(note.externalRevision)) {
            throw SyncException("No revision, cannot download")
        }

        // Perform the download
        Timber.d("Downloading note at path %s", note.storedExternalPath)
        // The download is pinned to the stored revision, which is why a missing revision is
        // rejected above.
        val markdown = dbx.downloadFileAsText(note.storedExternalPath!!, note.externalRevision!!)
        SyncNoteTransformHelper.fromTextIntoNote(FileHelper.importNewlines(markdown), note)
        note.apply { pendingDownload = false }
    }

    /**
     * Dropbox needs no device account, so this check always passes.
     */
    override fun isAccountAvailable() = true

    /**
     * Being linked depends only on a stored token, not on whether the client is initialized.
     */
    override fun isLinked() = prefs.syncAccessToken != null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Not used
    }

    override fun onAfterLink() {
        // Use the stored token, or else the one from the OAuth flow
        val token = prefs.syncAccessToken ?: Auth.getOAuth2Token()
        if (token != null) {
            prefs.apply {
                storeSyncAccessToken(token)
                storeEnableSync(true)

                // Track analytics
                AnalyticsManager.trackEnableSync(syncProvider)
                // Makes the next sync treat both sides as unseen.
                storeNeedsFirstSync(true)
            }

            // Change activity
            context.startActivity(SyncSetupCompleteActivity.obtainIntent(context))

            // Now initialized too
            onInitialize()
        } else {
            // With no token from either source, linking failed, so sync is switched off and any
            // stale token is removed.
            prefs.apply {
                removeSyncAccessToken()
                storeEnableSync(false)
            }
        }
    }

    override fun onDetermineNoteChanges(db: NotesDb): NoteChanges {
        // Make delta request
        prefs.notesSyncCursor?.apply {
            try {
                // A stored cursor returns only the changes since the last sync. If Dropbox rejects
                // it, the cursor is cleared and the result stays null, so a full listing follows
                // below.
                notesFolderResult = dbx.listFolderContinue(this)
            } catch (e: ListFolderContinueErrorException) {
                // Cursor has been invalidated
                Timber.e("The cursor has been invalidated, ditching.")
                prefs.clearNotesSyncCursor()
            } catch (e: DbxException) {
                SyncException.wrapCritical(e).apply {
                    logSyncException(this)
                    throw this
                }
            }
        }

        // If no folder result present, then we either have no data in Dropbox or no cursor was present
        try {
            if (notesFolderResult == null) {
                notesFolderResult = dbx.listFolder("")
            }
        } catch (e: DbxException) {
            SyncException.wrapCritical(e).apply {
                logSyncException(this)
                throw this
            }
        }

        // Compare local and remote changes to form full change sets
        val remoteChanges = notesFolderResult!!.entries!!
        return calculateNoteChangesToMake(remoteChanges, calculateLocalNoteChanges(db), db)
    }

    override fun onDeterminePictureChanges(db: NotesDb): PictureChanges {
        // Request metadata using saved cursor
        prefs.picturesSyncCursor?.let {
            try {
                picturesFolderResult = dbx.listFolderContinue(it)
            } catch (e: ListFolderContinueErrorException) {
                // Cursor has been invalidated
                Timber.e("The cursor has been invalidated, ditching.")
                prefs.clearPicturesSyncCursor()
            } catch (e: DbxException) {
                SyncException.wrapCritical(e).apply {
                    logSyncException(this)
                    throw this
                }
            }
        }

        // If no folder result present, then we either have no data in Dropbox or no cursor was present
        if (picturesFolderResult == null) {
            try {
                question@ {
                    // Checking metadata first means a missing /.media folder raises
                    // GetMetadataErrorException. That case leaves the result null, and no remote
                    // picture changes are reported.
                    dbx.getMetadata("/.media")
                    picturesFolderResult = dbx.listFolder("/.media")
                }()
            } catch (e: GetMetadataErrorException) {
                Timber.d("No .media folder present, skipping remote handling.")
            } catch (e: DbxException) {
                SyncException.wrapCritical(e).apply {
                    logSyncException(this)
                    throw this
                }
            }
        }

        // Compare local and remote changes to form full change sets
        val remoteChanges = picturesFolderResult?.entries ?: emptyList()
        return calculatePictureChangesToMake(remoteChanges, calculateLocalPictureChanges(db), db)
    }

    /**
     * Cursors are persisted only here, after a sync has run, and both results are reset so the
     * next sync lists folders afresh. The pictures timestamp is stored only when a pictures cursor
     * came back.
     */
    override fun onFinishSync() {
        // Keep new note sync cursor
        notesFolderResult?.cursor?.let {
            prefs.storeNotesSyncCursor(it)
        }
        notesFolderResult = null

        // Keep new picture sync cursor and timestamp
        picturesFolderResult?.cursor?.let {
            prefs.storePicturesSyncCursor(it)
            prefs.storeLastPicturesSync(DateHelper.unixTimestamp())
        }
        picturesFolderResult = null
    }

    override fun onInitialize(): Boolean {
        // Initialize the Dropbox SDK if we have a stored access token
        val locale = Locale.getDefault().toString()
        val token = prefs.syncAccessToken
        if (token != null) {
            // Init client
            val requestConfig = DbxRequestConfig.newBuilder("Notes/132")
                    .withUserLocale(locale)
                    .build()
            dbx = DropboxApiWrapper(DbxClientV2(requestConfig, token, DbxHost.DEFAULT))
            return true // Now initialized
        } else {
            Timber.d("Didn't initialize sync because accessToken is null.")
        }
        return false // Not initialized
    }

    override fun onStartLink(activity: Activity, callbackRequestCode: Int) {
        // The result comes back through Auth.getOAuth2Token in onAfterLink, not through
        // onActivityResult.
        Auth.startOAuth2Authentication(activity, SyncConsts.DROPBOX_APP_KEY)
    }

    override fun onUnlink() {
        prefs.removeSyncAccessToken()
    }

    @VisibleForTesting
    fun overrideDbxClient(dropboxApiWrapper: DropboxApiWrapper) {
        dbx = dropboxApiWrapper
        // Marks the client as ready without a stored token, so tests can sync against the given
        // wrapper.
        setClientInitialized(true)
    }

    override fun removeRemoteAttachment(attachment: Attachment) {
        val remotePath = attachment.storedExternalPath!!

        Timber.d("Removing picture at path %s", remotePath)

        try {
            dbx.delete(remotePath)
        } catch (e: DeleteErrorException) {
            // There was an error deleting the file
            val err = e.errorValue
            // A path lookup error means nothing exists at the path, so it counts as already
            // deleted. Every other delete error propagates, as in removeRemoteNote.
            if (err.isPathLookup) {
                Timber.d("The file was already deleted")
            } else {
                throw e
            }
        }
    }

    override fun removeRemoteNote(note: Note) {
        // We don't support removing a remote note without the stored path specified
        val notePath = note.storedExternalPath!!

        Timber.d("Going to remove the remote note at path %s", notePath)

        // Delete the remote note
        try {
            dbx.delete(notePath)
        } catch (e: DeleteErrorException) {
            if (e.errorValue.isPathLookup) {
                Timber.d("Note was already deleted.")
            } else {
                throw e
            }
        }
    }

    override fun removeRemoteNotebook(notebook: Notebook) {
        val notebookTitle = notebook.title
        val notebookPath = notebook.storedExternalPath!!

        Timber.d("Going to remove the remote notebook '$notebookTitle' at path '$notebookPath'", notebookTitle)

        try {
            dbx.delete(notebookPath)
        } catch (e: DeleteErrorException) {
            if (e.errorValue.isPathLookup) {
                Timber.d("Notebook was already deleted.")
            } else {
                throw e
            }
        }
    }

    override fun storeRemoteAttachment(attachment: Attachment, note: Note, localFile: File, remotePath: String) {
        Timber.d("Storing picture at path %s", remotePath)
        val inputStream = FileInputStream(localFile)
        // Overwrites any existing remote picture. Mute asks Dropbox not to notify the user about
        // this change.
        val newMetadata = inputStream.use { dbx.uploadFile(remotePath)
                .withMode(WriteMode.OVERWRITE)
                .withMute(true)
                .uploadAndFinish(inputStream) }
        attachment.apply {
            // Update the remote path to assure correct casing
            storedExternalPath = newMetadata.pathDisplay
            // Keep the new remote revision
            revision = newMetadata.rev
        }
    }

    override fun storeRemoteNote(note: Note, notebook: Notebook, parentNotebook: Notebook?, path: String, oldPath: String?) {
        Timber.d("Going to store note at path '$path'")

        // Check if we need to move the item first
        if (!oldPath.isNullOrEmpty() && path != oldPath) {
            // Moving first keeps the file's history at the new path. If the move fails, the upload
            // below still writes the content to the new path.
            try {
                Timber.d("First moving from '%s' to '%s'", oldPath, path)
                dbx.move(oldPath!!, path)
            } catch (e: RelocationErrorException) {
                // Move failed, the content is still uploaded below
                Timber.e(e, "Failed to move.")
            }
            Timber.d("Now going to store the new content.")
        }

        // Get markdown contents
        val fileOutput = FileHelper.exportNewlines(SyncNoteTransformHelper.toText(note))

        // Upload file to external location
        val newMetadata = dbx.uploadFile(path, fileOutput, note.externalRevision)

        // Keep external details
        note.apply {
            // The title follows the name Dropbox stored the file under, not the local title.
            title = FilenameHelper.getNoteTitleFromPath(newMetadata.name)
            externalId = newMetadata.id
            externalRevision = newMetadata.rev
            storedExternalPath = newMetadata.pathDisplay
        }
    }

    override fun storeRemoteNotebook(notebook: Notebook, parentNotebook: Notebook?, path: String, oldPath: String?) {
        Timber.d("Going to store notebook at path '$path'")

        val folderMetadata: FolderMetadata

        // Check if we need to move the item first
        if (!oldPath.isNullOrEmpty() && path != oldPath) {
            try {
                Timber.d("Moving from '%s' to '%s'", oldPath, path)
                dbx.move(oldPath!!, path)
                val movedMetadata = dbx.getMetadata(path) as FolderMetadata
                notebook.apply {
                    externalId = movedMetadata.id
                    storedExternalPath = movedMetadata.pathLower
                }
            } catch (e: RelocationErrorException) {
                // Move failed
                Timber.e(e, "Failed to move.")
            }
            // After a rename attempt this returns at once, whether the move worked or not. No
            // folder is created; after a successful move externalId and storedExternalPath follow the new path.
            return
        }

        // Check if the folder already exists externally
        val existingPath: FolderMetadata? = question@ {
            return@question try {
                // An existing file at this path makes the cast throw instead of returning null.
                dbx.getMetadata(path) as FolderMetadata
            } catch (e: GetMetadataErrorException) {
                null
            }
        }()
        if (existingPath != null) {
            // Item already exists
            Timber.d("Already exists externally.")
            folderMetadata = existingPath
        } else {
            // Create new external folder
            folderMetadata = dbx.createFolder(path)
        }

        // Keep external details
        notebook.apply {
            externalId = folderMetadata.id
            // Notebooks keep the lower-case path, while notes and attachments keep pathDisplay.
            storedExternalPath = folderMetadata.pathLower
        }
    }
}
