/*
 * Syncs notes, notebooks and picture attachments with the Google Drive app-data space through the
 * hooks of the Syncer base class. onInitialize builds the credential and Drive client from the
 * stored account name, and it must run before any remote call. Linking starts in onStartLink,
 * which opens the account picker, and ends in onActivityResult, which stores the chosen account
 * and turns sync on. During a sync, onDetermineNoteChanges fetches remote changes and moves
 * attachment changes into pictureChanges for onDeterminePictureChanges. It holds the new page
 * token in pendingSyncCursor until onFinishSync saves it.
 */
package nl.prinelia.notes.sync.providers.drive

import android.Manifest
import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import com.dropbox.core.DbxException
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.accounts.GoogleAccountManager
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.client.util.ExponentialBackOff
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.Change
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import nl.prinelia.notes.R
import nl.prinelia.notes.activities.SyncSetupCompleteActivity
import nl.prinelia.notes.analytics.AnalyticsManager
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.helpers.PictureHelper
import nl.prinelia.notes.helpers.PreferenceHelper
import nl.prinelia.notes.models.Attachment
import nl.prinelia.notes.models.Note
import nl.prinelia.notes.models.Notebook
import nl.prinelia.notes.sync.NoteChanges
import nl.prinelia.notes.sync.PictureChanges
import nl.prinelia.notes.sync.Syncer
import nl.prinelia.notes.sync.calculateLocalNoteChanges
import nl.prinelia.notes.sync.calculateLocalPictureChanges
import nl.prinelia.notes.sync.exceptions.ContactsPermissionNotGrantedException
import nl.prinelia.notes.sync.exceptions.CriticalSyncException
import nl.prinelia.notes.sync.exceptions.SyncException
import timber.log.Timber

class DriveSyncer(context: Context, db: NotesDb, prefs: PreferenceHelper) : Syncer(context, db, prefs) {

    /**
     * These three are assigned only in onInitialize, so using any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var driveClient: Drive
    private lateinit var driveApi: DriveApiWrapper
    private lateinit var credential: GoogleAccountCredential

    /**
     * Filled by separatePictureChanges during the note step and null until then, so the picture
     * step depends on the note step having run first.
     */
    private var pictureChanges: List<Change>? = null
    /**
     * The new page token is held here rather than written at once, so it is saved only when
     * onFinishSync runs; a sync that throws earlier keeps the old cursor, and the same changes are
     * fetched again next time.
     */
    private var pendingSyncCursor: String? = null

    /**
     * Relies on activity being set, which onStartLink does just before calling this; the result
     * arrives in onActivityResult under REQUEST_CODE_SIGN_IN.
     */
    private fun chooseAccount() {
        val intent = credential.newChooseAccountIntent()
        activity!!.startActivityForResult(intent, REQUEST_CODE_SIGN_IN)
    }

    /**
     * The account name is kept in the syncAccessToken preference. With no name stored this returns
     * true, so only a stored name whose account is missing from the device reports false.
     */
    override fun isAccountAvailable(): Boolean {
        val accountName = prefs.syncAccessToken
        return if (accountName != null) {
            GoogleAccountManager(context)
                .getAccountByName(accountName) != null

        } else {
            true
        }
    }

    override fun isLinked() = prefs.syncAccessToken != null

    /**
     * Once the reference is dropped, the activity?.startActivityForResult calls on auth errors
     * during sync do nothing until another link sets it again.
     */
    override fun onAfterLink() {
        // Release reference to activity
        this.activity = null
    }

    override fun onDetermineNoteChanges(db: NotesDb): NoteChanges {
        // Checked before any network call because the account lookup needs the GET_ACCOUNTS
        // permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            throw ContactsPermissionNotGrantedException()
        }

        try {
            val changedIds: List<Change>

            val syncCursor = prefs.notesSyncCursor
            // With no saved cursor every file in appDataFolder is listed, and each file is handled
            // as a change.
            if (syncCursor == null) {
                // First sync, get all files and changes
                val remoteFiles = ArrayList<Change>()
                var filesPageToken: String? = null
                // Pages of up to 1000 are fetched until nextPageToken is null; for example, 2500
                // files take three requests.
                do {
                    val files = driveClient.files().list()
                            .setSpaces("appDataFolder")
                            .setFields(FIELD_QUERY_FILES)
                            .setPageSize(1000)
                            .setPageToken(filesPageToken)
                            .execute()
                    // toChange wraps each file so both branches produce the same List<Change> for
                    // the steps below.
                    remoteFiles += files.files.map { it.toChange() }
                    filesPageToken = files.nextPageToken
                } while (filesPageToken != null)

                val changes = driveClient.changes()
                // The start token is requested after the listing and kept only as pending, so it
                // becomes the cursor for the next sync once this one finishes.
                val startPageToken = changes.startPageToken.execute()

                pendingSyncCursor = startPageToken.startPageToken
                changedIds = remoteFiles
            } else {
                // Subsequent sync, get files changed since last sync
                val remoteChanges = ArrayList<Change>()
                var changesPageToken: String? = syncCursor
                // The loop starts from the saved cursor. Drive returns newStartPageToken only on
                // the last page, so pendingSyncCursor ends as that page's value.
                while (changesPageToken != null) {
                    val changes = driveClient.changes().list(changesPageToken)
                            .setSpaces("appDataFolder")
                            .setFields(FIELD_QUERY_CHANGES)
                            .setPageSize(1000)
                            .execute()

                    remoteChanges += changes.changes
                    pendingSyncCursor = changes.newStartPageToken
                    changesPageToken = changes.nextPageToken
                }
                changedIds = remoteChanges
            }
            // Attachment changes are stored aside as a side effect, and only note and notebook
            // changes go on.
            val remoteNoteChanges = separatePictureChanges(changedIds)

            // ID of the app data folder
            val folderId = driveClient.files().get("appDataFolder").execute().id

            val localChanges = calculateLocalNoteChanges(db) // Unsynced local files
            return calculateNoteChangesToMake(remoteNoteChanges, folderId, localChanges, db)
        } catch (e: UserRecoverableAuthIOException) {
            // The consent screen opens only if an activity is still held, and this sync is then
            // aborted as critical.
            activity?.startActivityForResult(e.intent, REQUEST_AUTHORIZATION)
            throw CriticalSyncException("Stahp")
        } catch (e: IOException) {
            // Any other I/O failure is wrapped as critical, logged and rethrown, so the saved
            // cursor stays unchanged.
            val syncException = SyncException.wrapCritical(e)
            logSyncException(syncException)
            throw syncException
        }
    }

    /** If any changes contain attachment, move them to picture changes. */
    private fun separatePictureChanges(changes: List<Change>): List<Change> {
        val pictureChanges = ArrayList<Change>()
        // A change counts as an attachment if the local database knows its file ID as an
        // attachment or the remote file is a JPEG. A removed change may carry no file, so for
        // those only the database lookup decides.
        val noteChanges = changes.filter { change ->
            val isAttachment = db.attachments.getByExternalId(change.fileId) != null ||
                    change.file?.mimeType == "image/jpeg"
            if (isAttachment) {
                pictureChanges += change
                false
            } else {
                true
            }
        }
        this.pictureChanges = pictureChanges
        return noteChanges
    }

    override fun onDeterminePictureChanges(db: NotesDb): PictureChanges {
        // The !! throws if onDetermineNoteChanges has not run in this sync.
        return calculatePictureChangesToMake(pictureChanges!!, calculateLocalPictureChanges(db), db)
    }

    override fun onFinishSync() {
        // Saved only when a token was obtained; it is then cleared so a later sync cannot reuse
        // it.
        pendingSyncCursor?.let {
            prefs.storeNotesSyncCursor(it)
        }
        pendingSyncCursor = null
    }

    override fun onInitialize(): Boolean {
        // The drive.appdata scope limits access to the hidden app folder that the listing queries
        // use; the backoff governs retries.
        credential = GoogleAccountCredential.usingOAuth2(context, listOf("https://www.googleapis.com/auth/drive.appdata"))
                .setBackOff(ExponentialBackOff())

        val accountName = prefs.syncAccessToken
        if (accountName != null) {
            val account = GoogleAccountManager(context).getAccountByName(accountName)
            // If the account is missing, the client is still built without a selected account and
            // the method still returns true.
            if (account != null) {
                credential.setSelectedAccount(account)
            } else {
                Timber.e("Account not found")
            }
        } else {
            Timber.w("No account name available")
        }

        // Initialize client
        driveClient = Drive.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(), credential)
                .setApplicationName(context.getString(R.string.app_name))
                .build()

        driveApi = DriveApiWrapper(driveClient)
        return true
    }

    override fun onStartLink(activity: Activity, callbackRequestCode: Int) {
        this.activity = activity
        // The chosen account is handled in onActivityResult.
        chooseAccount()
    }

    override fun onUnlink() {
        activity = null
        // Clearing the preferences removes the stored account name, so isLinked then returns
        // false.
        prefs.clearSync()
    }

    override fun removeRemoteAttachment(attachment: Attachment) {
        Timber.d("Removing picture #${attachment.attachmentNumber} for note #${attachment.noteId}")
        driveApi.removeFile(attachment)
    }

    override fun removeRemoteNote(note: Note) {
        try {
            driveApi.removeFile(note)
            Timber.w("Removed file")
        } catch (e: UserRecoverableAuthIOException) {
            // The removal is not retried; the error is passed on after sending the user to authorize.
            activity?.startActivityForResult(e.intent, REQUEST_AUTHORIZATION)
            // The removal is not retried here; the error goes on to the caller.
            throw e
        } catch (e: GoogleJsonResponseException) {
            // Already removed remotely, ignore
            if (e.statusCode != 404) {
                throw e
            }
        }
    }

    override fun removeRemoteNotebook(notebook: Notebook) {
        try {
            driveApi.removeFile(notebook)
            Timber.w("Removed folder")
        } catch (e: UserRecoverableAuthIOException) {
            activity?.startActivityForResult(e.intent, REQUEST_AUTHORIZATION)
        } catch (e: GoogleJsonResponseException) {
            // Already removed remotely, ignore
            if (e.statusCode != 404) {
                throw e
            }
        }
    }

    override fun storeRemoteAttachment(
            attachment: Attachment,
            note: Note,
            localFile: File,
            remotePath: String) {
        Timber.d("Storing picture #${attachment.attachmentNumber} for note #${attachment.noteId}")
        driveApi.uploadFile(attachment, note, localFile)
    }

    override fun storeRemoteNote(
            note: Note,
            notebook: Notebook,
            parentNotebook: Notebook?,
            path: String,
            oldPath: String?) {
        try {
            val externalId = note.externalId
            // A null or empty external ID marks a note that was never uploaded.
            if (externalId.isNullOrEmpty()) {
                // If note has not been uploaded before
                driveApi.uploadFile(note, notebook, parentNotebook)
                note.storedExternalPath = path
                Timber.d("Storing file at path $path")
            } else {
                // If note already on server, make sure it is up to date
                driveApi.updateFile(note, notebook, parentNotebook)
                Timber.d("Updated file at path $path")
            }
        } catch (e: UserRecoverableAuthIOException) {
            activity?.startActivityForResult(e.intent, REQUEST_AUTHORIZATION)
            throw e
        } catch (e: GoogleJsonResponseException) {
            // On a 404 the remote IDs are cleared, so a later store takes the upload branch; the
            // error is still rethrown, so this attempt fails.
            if (e.statusCode == 404) {
                // Item no longer found remotely, reset its remote data
                note.externalId = null
                note.storedExternalPath = null
            }
            throw e
        }
    }

    override fun storeRemoteNotebook(
            notebook: Notebook,
            parentNotebook: Notebook?,
            path: String,
        oldPath: String?) {
        try {
            val externalId = notebook.externalId
            if (externalId.isNullOrEmpty()) {
                notebook.storedExternalPath = path
                val folderId = driveApi.createFolder(notebook, parentNotebook)
                // The returned folder ID becomes the external ID, so later calls take the update
                // branch.
                notebook.externalId = folderId
                Timber.w("Created folder with id $folderId")
            } else {
                notebook.storedExternalPath = path
                driveApi.updateFolder(notebook, parentNotebook)
                Timber.d("Updated folder at path $path")
            }
        } catch (e: UserRecoverableAuthIOException) {
            activity?.startActivityForResult(e.intent, REQUEST_AUTHORIZATION)
            throw e
        }
    }

    override fun downloadRemoteAttachment(attachment: Attachment) {
        Timber.d("Downloading picture #${attachment.attachmentNumber} for note #${attachment.noteId}")
        // Requires a local filename; the !! throws if there is none. Opening the stream creates or
        // truncates the file before any data arrives.
        val path = PictureHelper.buildPicturePath(context, attachment.localFilename!!)
        val file = File(path)
        val fileWriter = FileOutputStream(file)
        try {
            driveApi.downloadFileContent(attachment, fileWriter)
        } catch (e: DbxException) {
            // Clean up broken file on error
            file.delete()
            throw e
        }
    }

    override fun downloadRemoteNote(note: Note) {
        // The text is trimmed, and clearing pendingDownload marks the note as fetched.
        val text = driveApi.downloadFileContent(note).trim()
        note.run {
            this.text = text
            pendingDownload = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the sign-in result is handled here; results for REQUEST_AUTHORIZATION are ignored.
        when (requestCode) {
            REQUEST_CODE_SIGN_IN -> {
                if (data != null) {
                    // A cancelled picker gives null data or no name, and then nothing is stored.
                    val accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                    if (accountName != null) {
                        credential.setSelectedAccountName(accountName)
                        prefs.storeSyncAccessToken(accountName)
                        prefs.storeEnableSync(true)
                        // Flags that the next sync is the first one after linking.
                        prefs.storeNeedsFirstSync(true)
                        AnalyticsManager.trackEnableSync(prefs.syncProvider)
                        context.startActivity(SyncSetupCompleteActivity.obtainIntent(context))
                    }
                }
            }
        }
    }

    companion object {
        private const val REQUEST_CODE_SIGN_IN = 13
        private const val REQUEST_AUTHORIZATION = 20
        /**
         * The field masks limit responses to these properties plus the paging tokens; the changes
         * mask also asks for the removed flag and newStartPageToken, which become the cursor.
         */
        private const val FIELD_QUERY_FILES =
                "files(id, name, mimeType, parents, trashed, version, size, createdTime, modifiedTime, appProperties), nextPageToken"
        private const val FIELD_QUERY_CHANGES =
                "changes(fileId, file(id, name, mimeType, parents, trashed, version, size, createdTime, modifiedTime, appProperties), removed), newStartPageToken, nextPageToken"
    }
}
