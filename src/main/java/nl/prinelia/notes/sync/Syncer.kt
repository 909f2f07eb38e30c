/*
 * Runs one sync pass between the local notes database and a remote store, with the
 * backend-specific work left to subclasses through the abstract hooks. The sequence in sync() is
 * sanity checks, then applying note changes, picture changes, note downloads and attachment
 * downloads, with status updates sent at each step. Each phase builds a fresh thread pool, runs
 * one task per change, then waits on the pool and checks the shared syncError before the next
 * phase starts. Task failures are stored in syncError, and only a CriticalSyncException found
 * there aborts the remaining phases. Progress, throttle and error fields are shared by the pool
 * threads and guarded by synchronized(this) where they change.
 */
package nl.prinelia.notes.sync

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.support.annotation.VisibleForTesting
import android.support.annotation.WorkerThread
import android.text.TextUtils
import com.dropbox.core.DbxException
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import nl.prinelia.notes.R
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.exceptions.DuplicateTitleException
import nl.prinelia.notes.exceptions.IllegalTitleException
import nl.prinelia.notes.exceptions.SaveFailedException
import nl.prinelia.notes.helpers.DateHelper
import nl.prinelia.notes.helpers.FilenameHelper
import nl.prinelia.notes.helpers.PictureHelper
import nl.prinelia.notes.helpers.PreferenceHelper
import nl.prinelia.notes.helpers.SyncHelper
import nl.prinelia.notes.models.Attachment
import nl.prinelia.notes.models.Note
import nl.prinelia.notes.models.Notebook
import nl.prinelia.notes.sync.exceptions.AccountFullException
import nl.prinelia.notes.sync.exceptions.AccountUnlinkedException
import nl.prinelia.notes.sync.exceptions.ConnectionException
import nl.prinelia.notes.sync.exceptions.ContactsPermissionNotGrantedException
import nl.prinelia.notes.sync.exceptions.CriticalSyncException
import nl.prinelia.notes.sync.exceptions.SizeException
import nl.prinelia.notes.sync.exceptions.SyncException
import nl.prinelia.notes.sync.exceptions.UnknownDropboxException
import nl.prinelia.notes.sync.exceptions.UnsyncedNoteException
import timber.log.Timber

/**
 * Base class for syncing clients.
 * Note that nearly all implementation methods must be called on a worker thread.
 */
abstract class Syncer protected constructor(context: Context, protected var db: NotesDb, protected var prefs: PreferenceHelper) {
    /**
     * Replaced through the constructor only and used to build picture paths and resolve string
     * resources for conflicted note titles.
     */
    protected var context: Context = context

    /**
     * The main activity, nullable for convenience.
     */
    protected var activity: Activity? = null

    /**
     * Whether initialization was performed successfully
     */
    @VisibleForTesting
    protected var isClientInitialized: Boolean = false

    /**
     * A generic Executor to run tasks in parallel.
     */
    private lateinit var executor: ExecutorService

    /**
     * Helper for raising status updates.
     */
    private var statusNotifier: StatusNotifier = StatusNotifier(context)

    /**
     * The current progress.
     */
    private var progressCount: Int = 0

    /**
     * The maximum progress.
     */
    private var maxProgress: Int = 1

    /**
     * How often an operation has been done for throttling purposes.
     */
    private var throttleCount: Int = 0

    /**
     * An error during sync, if any.
     */
    private var syncError: SyncException? = null

    /**
     * Syncs changes between local state and cloud. See @link{onDetermineNoteChanges},
     * @link{onFinishSync} to implement specific behaviour.
     *
     * Note that this method must only be called after an onStartLink, follow up has been completed.
     *
     * Also note that this method must be called on a background thread.
     */
    @WorkerThread
    fun sync() {
        // Clears the error from any earlier pass so a stale non-critical error does not trigger
        // sendNonCriticalError in this run.
        syncError = null
        statusNotifier.clearState()
        statusNotifier.sendStartedSync()

        // Handle first sync
        if (prefs.needsFirstSync()) {
            // Before the first sync, notes in the trash are hard deleted so they are not treated
            // as pending remote changes.
            db.notes.hardDeleteAllNotesInTrash()
        }
        // The flag is cleared before any of the early returns below, so an aborted first sync does
        // not repeat the trash purge.
        prefs.storeNeedsFirstSync(false)

        // Checked before initialize(), so no client setup is attempted when no account exists.
        if (!isAccountAvailable()) {
            statusNotifier.sendAccountUnlinkedError()
            statusNotifier.sendFinishedSync()
            return
        }

        // initialize() caches a success, so later syncs skip onInitialize; a failure is tried
        // again on the next sync.
        if (!initialize()) {
            statusNotifier.sendError()
            statusNotifier.sendFinishedSync()
            return
        }

        // Warnings are cleared first and then set again only on notes with duplicate titles, so a
        // warning left by an earlier failed upload is dropped at this point.
        db.notes.removeWarningsFromAllNotes()
        db.notes.markNotesWithDoubleTitlesAsWarned()

        // Sanity check for double note titles
        if (db.notebooks.countNotebooksWithDoubleNoteTitles() > 0) {
            Timber.w("Double note titles found.")
            // Duplicate titles in one notebook would map to the same remote path, so the whole
            // sync stops instead of uploading either note.
            statusNotifier.sendErrorDoubleNoteTitles()
            statusNotifier.sendFinishedSync()
            return
        }

        // Sanity check for double notebook titles
        if (db.notebooks.countNumberOfDuplicateNotebookTitles() > 0) {
            Timber.w("Double notebook titles found.")
            statusNotifier.sendErrorDoubleNotebookTitles()
            statusNotifier.sendFinishedSync()
            return
        }

        // isLinked also requires a successful initialization, which is why it is checked here and
        // not with isAccountAvailable above.
        if (!isLinked()) {
            statusNotifier.sendAccountUnlinkedError()
            statusNotifier.sendFinishedSync()
            return
        }

        Timber.i("Going to sync.")

        // runSync catches the known sync failures itself, so the finished status below is still
        // sent after a connection or quota error.
        runSync()

        statusNotifier.sendFinishedSync()
        // The last-sync time is stored even when runSync reported an error.
        prefs.storeLastSync(DateHelper.unixTimestamp())
        syncError = null
    }

    /**
     * Each apply or download call below ends in awaitExecutor, which throws a stored
     * CriticalSyncException, so one critical failure skips every later phase and onFinishSync.
     */
    @WorkerThread
    private fun runSync() {
        try {
            resetThrottle()

            // Sync
            applyNoteChanges(onDetermineNoteChanges(db))
            // Pictures are handled after notes so attachments can find their note records,
            // including notes created locally in the step before.
            applyPictureChanges(onDeterminePictureChanges(db))
            downloadNotes()
            if (SyncHelper.isDownloadPicturesAllowed(context, prefs)) {
                // Attachment downloads can be held back by SyncHelper based on context and
                // preferences, while note contents are always downloaded.
                downloadAttachments()
            }

            // Something went wrong during sync, notify
            if (syncError != null) {
                // A non-critical error that was stored does not stop the phases, and it is only
                // reported here after all of them ran.
                statusNotifier.sendNonCriticalError()
            }

            // Give implementation some cleanup time
            onFinishSync()

            Timber.i("Sync completed!")
        } catch (e: ConnectionException) {
            Timber.e("Connection issues")
            statusNotifier.sendConnectionError()
        } catch (e: AccountUnlinkedException) {
            Timber.e("Account unlinked exception")
            statusNotifier.sendAccountUnlinkedError()
        } catch (e: AccountFullException) {
            Timber.e("The account is full")
            statusNotifier.sendStorageFullError()
        } catch (e: SizeException) {
            Timber.e("Note too large")
            statusNotifier.sendNoteSizeError(e.notePath)
        } catch (e: ContactsPermissionNotGrantedException) {
            Timber.e("Contacts permission not granted")
            statusNotifier.sendMissingContactsPermissionError()
        } catch (e: CriticalSyncException) {
            Timber.e(e, "Critical sync exception")
            statusNotifier.sendError()
        }
    }

    /**
     * Progress runs across all fourteen steps, because setMaxProgress is only called once, with
     * the total change count.
     */
    private fun applyNoteChanges(changes: NoteChanges) {
        setMaxProgress(changes.count())

        // Local notebooks are created and updated before linking so that parent lookups by
        // external ID or title can find them.
        createLocalNotebooks(changes)
        updateLocalNotebooks(changes)
        linkNotebooks(changes)
        // Remote notebooks are created after linking, so a linked parentId is already set when the
        // remote path is built.
        createRemoteNotebooks(changes)
        updateRemoteNotebooks(changes)

        // Local notes are created before linkNotes so their records exist when their notebook IDs
        // are filled in.
        createLocalNotes(changes)
        updateLocalNotes(changes)
        linkNotes(changes)
        // updateLocalNotes runs and waits before createRemoteNotes, so any cancelConflict flags it
        // sets are visible when remote notes are created.
        deleteLocalNotes(changes)
        createRemoteNotes(changes)
        updateRemoteNotes(changes)
        deleteRemoteNotes(changes)

        // Notebooks are deleted last, after the notes inside them have been moved, created or
        // removed.
        deleteLocalNotebooks(changes)
        deleteRemoteNotebooks(changes)
    }

    /**
     * Same pattern as applyNoteChanges: local records first, then remote uploads and removals,
     * with one shared progress range.
     */
    private fun applyPictureChanges(changes: PictureChanges) {
        setMaxProgress(changes.count())

        createLocalPictures(changes)
        deleteLocalPictures(changes)
        createRemotePictures(changes)
        deleteRemotePictures(changes)
    }

    /**
     * Store a sync exception as the sync error, unless a critical one is already stored.
     */
    private fun storeSyncException(e: SyncException) {
        // Check if we need to overwrite the sync error
        synchronized(this) {
            // A critical error stays in place until the next sync, while each later non-critical
            // error replaces the one stored before it.
            if (syncError is CriticalSyncException) {
                Timber.w("Already logged a critical sync error, ditching new one of type " + e
                    .javaClass.simpleName)
            } else {
                syncError = e
            }
        }
    }

    /**
     * Downloads the content of notes whose metadata is already local, marking each as synced after
     * a successful fetch.
     */
    private fun downloadNotes() {
        Timber.d("Going to download note contents")
        // The app is reported ready before content arrives, so the notes list can be used while
        // downloads run.
        statusNotifier.sendReadyForUse()

        val notesToDownload = db.notes.notesPendingDownload
        setMaxProgress(notesToDownload.size)
        if (notesToDownload.isEmpty()) {
            Timber.d("Nothing to download")
            return
        }
        // One progress step is taken before any download starts, so the bar moves as soon as the
        // phase begins.
        statusNotifier.sendProgress(StatusNotifier.ProgressType.DOWNLOAD_NOTES, nextProgress(), maxProgress)

        createExecutor()

        for (note in notesToDownload) {
            // Progress and UI updates are only sent when a download succeeds; a failed note just
            // adds a stored error.
            executor.execute {
                try {
                    if (TextUtils.isEmpty(note.storedExternalPath)) {
                        // A note without a stored remote path cannot be fetched, so this becomes a
                        // non-critical SyncException like any other task failure.
                        throw SyncException("No external path, cannot download")
                    }

                    downloadRemoteNote(note)
                    note.synced = true
                    db.notes.save(note, false, true)

                    statusNotifier.sendProgress(StatusNotifier.ProgressType.DOWNLOAD_NOTES, nextProgress(),
                            maxProgress)
                    statusNotifier.sendUpdateUI()
                } catch (e: Exception) {
                    storeSyncException(SyncException.wrap(e))
                }
            }
        }

        // At most five minutes are waited for all downloads, and the stored error is checked
        // afterwards.
        awaitExecutor(5, TimeUnit.MINUTES)
    }

    /**
     * Fetches attachments flagged for download, clearing the flag only after a successful download
     * and save.
     */
    private fun downloadAttachments() {
        Timber.d("Going to download attachments")
        statusNotifier.sendReadyForUse()

        val dbAttachments = db.attachments
        val attachmentsToDownload = dbAttachments.pendingDownload
        setMaxProgress(attachmentsToDownload.size)
        if (attachmentsToDownload.isEmpty()) {
            Timber.d("Nothing to download")
            return
        }
        statusNotifier.sendProgress(StatusNotifier.ProgressType.DOWNLOAD_PICTURES, nextProgress(), maxProgress)

        createExecutor()

        for (attachment in attachmentsToDownload) {
            executor.execute {
                try {
                    downloadRemoteAttachment(attachment)
                    attachment.pendingDownload = false
                    db.attachments.save(attachment, true)
                } catch (e: Exception) {
                    storeSyncException(SyncException.wrap(e))
                }

                // Unlike downloadNotes, progress is sent here after failures as well, so the bar
                // advances once per attachment.
                statusNotifier.sendProgress(StatusNotifier.ProgressType.DOWNLOAD_PICTURES, nextProgress(),
                        maxProgress)
                statusNotifier.sendUpdateUI()
            }
        }

        awaitExecutor(5, TimeUnit.MINUTES)
    }

    /**
     * Link notebooks with their parent, let's go a level deep.
     *
     *
     * This method processes the notebooks by external ID first, then by title.
     */
    private fun linkNotebooks(changes: NoteChanges) {
        // Links by external ID are processed before links by title, in two passes over the same
        // list.
        for (linkNotebook in changes.linkNotebooksLocal.filterIsInstance<LinkNotebookByExternalId>()) {
            val notebook = linkNotebook.notebook

            Timber.d("Linking local notebook '" + notebook.title + "' to parent with ID " + linkNotebook
                .parentExternalId)

            // A parent that cannot be found leaves the notebook unchanged and unsaved; it is not
            // reported as an error.
            val parent = db.notebooks.getByExternalId(linkNotebook.parentExternalId)
            if (parent != null) {
                notebook.parentId = parent.id
                // The stored path is rebuilt from the parent, so a notebook moved under another
                // parent also gets its new path here.
                notebook.storedExternalPath = FilenameHelper.buildPath(notebook, parent)
                db.notebooks.save(notebook, true)
            }
        }

        for (linkNotebook in changes.linkNotebooksLocal.filterIsInstance<LinkNotebookByTitle>()) {
            val notebook = linkNotebook.notebook

            Timber.d("Linking local notebook '" + notebook.title + "' to parent with title " + linkNotebook.parentTitle)

            val parent = db.notebooks.getByTitle(linkNotebook.parentTitle)
            if (parent != null) {
                notebook.parentId = parent.id
                notebook.storedExternalPath = FilenameHelper.buildPath(notebook, parent)
                db.notebooks.save(notebook, true)
            }
        }
    }

    /**
     * Assigns notebooks to notes by remote external ID or by title; a note whose notebook is not
     * found keeps its old notebook and its synced state.
     */
    private fun linkNotes(changes: NoteChanges) {
        // Updating notes by external ID
        for (linkNote in changes.linkNotesLocal.filterIsInstance<LinkNoteByExternalId>()) {

            val note = linkNote.note
            Timber.d("Linking local note '" + note.title + "' to notebook with ID " + linkNote.notebookExternalId)

            // Runs on the calling thread and not in the pool, so it sees every notebook created by
            // the earlier local notebook steps.
            val notebook = db.notebooks.getByExternalId(linkNote.notebookExternalId)

            // Skip notes whose notebook can't be found
            if (notebook != null) {
                note.notebookId = notebook.id
                note.synced = true
                db.notes.save(note, false, true)
            }
        }

        // Updating notes by notebook title and parent notebook title
        for (linkNote in changes.linkNotesLocal.filterIsInstance<LinkNoteByTitle>()) {

            val note = linkNote.note
            var notebook: Notebook? = null
            Timber.d("Linking local note '" + note.title + "' to notebook with title " + linkNote.notebookTitle)

            // When a parent title is given, the notebook is looked up under that parent, so equal
            // child titles in different parents resolve correctly.
            if (linkNote.parentNotebookTitle != null) {
                val parentNotebook = db.notebooks.getByTitle(linkNote.parentNotebookTitle, true, false)
                if (parentNotebook != null) {
                    Timber.d("Found the parent notebook")
                    notebook = db.notebooks.getByTitleAndParentNotebookId(linkNote.notebookTitle, parentNotebook.id)
                }
            } else {
                // Without a parent title, the lookup is by notebook title alone.
                notebook = db.notebooks.getByTitle(linkNote.notebookTitle)
            }

            // Skip notes whose notebook can't be found
            if (notebook != null) {
                note.notebookId = notebook.id
                note.synced = true
                db.notes.save(note, false, true)
            }
        }
    }

    /**
     * Each new notebook is saved in its own pool task; all of them finish before linking starts.
     */
    private fun createLocalNotebooks(changes: NoteChanges) {
        createExecutor()

        for (createNotebookLocal in changes.createNotebooksLocal) {
            executor.execute {
                Timber.d("Creating local notebook '" + createNotebookLocal.notebook.title + "'")

                // Double check to ensure that there is no notebook with the same title before creating
                if (db.notebooks.getByTitle(createNotebookLocal.notebook.title) == null) {
                    db.notebooks.save(createNotebookLocal.notebook, true)
                } else {
                    Timber.d("Never mind, it already exists")
                    // An existing notebook ends the task before its progress step is sent.
                    return@execute
                }

                statusNotifier.sendProgress(StatusNotifier.ProgressType.SYNC_NOTES, nextProgress(), maxProgress)
            }
        }

        awaitExecutor(5, TimeUnit.MINUTES)
    }

    /**
     * New local notes get metadata only; their content is fetched later by downloadNotes through
     * the pending-download flag.
     */
    private fun createLocalNotes(changes: NoteChanges) {
        createExecutor()

        for (createNoteLocal in changes.createNotesLocal) {
            executor.execute {
                Timber.d("Creating local note '" + createNoteLocal.note.title + "'")
                // Marked pending so downloadNotes picks the note up, and synced so it is not sent
                // back as a local change.
                createNoteLocal.note.pendingDownload = true
                createNoteLocal.note.synced = true
                db.notes.save(createNoteLocal.note, true, true)

                statusNotifier.sendProgress(StatusNotifier.ProgressType.SYNC_NOTES, nextProgress(), maxProgress)
            }
        }

        awaitExecutor(5, TimeUnit.MINUTES)
    }

    /**
     * Creates attachment records for remote pictures; the files themselves are downloaded later in
     * downloadAttachments.
     */
    private fun createLocalPictures(changes: PictureChanges) {
        createExecutor()

        for (createPictureLocal in changes.createPicturesLocal) {
            executor.execute {
                Timber.d("Creating local attachment for note '" + createPictureLocal.attachment.noteId + "', #" +
                        createPictureLocal.attachment.attachmentNumber)

                // Store attachment in DB. Actual downloading is postponed.
                // Note that we update the reference to a local filename, right before storing in the DB
                createPictureLocal.attachment.pendingDownload = true
                // A fresh random local filename is set before saving so the later download has a
                // target path that cannot collide with another picture.
                createPictureLocal.attachment.localFilename = PictureHelper.buildRandomPictureFilename()
                db.attachments.save(createPictureLocal.attachment, true)

                statusNotifier.sendProgress(StatusNotifier.ProgressType.SYNC_PICTURES, nextProgress(), maxProgress)
            }
        }

        awaitExecutor(5, TimeUnit.MINUTES)
    }

    /**
     * Removes local attachment records along with their local files.
     */
    private fun deleteLocalPictures(changes: PictureChanges) {
        createExecutor()

        for (deletePictureLocal in changes.deletePicturesLocal) {
            executor.execute {
                Timber.d("Moving local attachment for note '" + deletePictureLocal.attachment.noteId + "', #" +
                        deletePictureLocal.attachment.attachmentNumber + " to trash")

                val localPicturePath = PictureHelper.buildPicturePath(context, deletePictureLocal.attachment
                    .localFilename!!)
                val localPictureFile = File(localPicturePath)

                db.attachments.hardDelete(deletePictureLocal.attachment.id)

                // The file is removed only if it is still on disk, so a picture that was never
                // downloaded does not fail the task.
                if (localPictureFile?.exists() == true) {
                    localPictureFile.delete()
                }

                statusNotifier.sendProgress(StatusNotifier.ProgressType.SYNC_PICTURES, nextProgress(), maxProgress)
            }
        }

        awaitExecutor(5, TimeUnit.MINUTES)
    }

    /**
     * Sets the maximum progress and resets the [progressCount]. Use this before each individual sync.
     */
    private fun setMaxProgress(value: Int) {
        // Not synchronized, and only safe because it is called when no pool tasks are running.
        maxProgress = value
        progressCount = 0
    }

    /**
     * Synchronized so parallel tasks never report the same step; for example, three tasks after
     * setMaxProgress(3) return 1, 2 and 3 in some order.
     */
    internal fun nextProgress(): Int {
        synchronized(this) {
            progressCount++
            return progressCount
        }
    }

    /**
     * Called after every phase; a non-critical error is logged again after each later phase until
     * the next sync clears it.
     */
    private fun checkSyncError() {
        // Ensure that the sync error has an effect
        if (syncError != null) {
            logSyncException(syncError!!)

            // If the sync error is a critical one, we'll stop the sync
            if (syncError is CriticalSyncException) {
                throw (syncError as CriticalSyncException)
            }
        }
    }

    /**
     * A new pool is created for every phase because awaitExecutor shuts down the previous one,
     * which cannot accept more tasks afterwards.
     */
    private fun createExecutor() {
        // The relevant operations take some I/O time most likely, and so we'll run a pool of one
        // thread more than the amount of processors.
        executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1)
    }

    /**
     * shutdown stops new tasks but lets queued ones finish; the result of awaitTermination is not
     * checked, so after the timeout the phase goes on while tasks may still run.
     */
    private fun awaitExecutor(timeout: Long, unit: TimeUnit) {
        executor.shutdown()
        try {
            executor.awaitTermination(timeout, unit)
        } catch (e: InterruptedException) {
            // Interruption while waiting is turned into a critical error, so runSync stops the
            // remaining phases.
            throw CriticalSyncException("Threading issue")
        }

        // Check for any sync errors
        checkSyncError()
    }

    /**
     * Copies title, remote path and undeletes the local notebook record from the remote version.
     */
    private fun updateLocalNotebooks(changes: NoteChanges) {
        createExecutor()

        for (updateNotebookLocal in changes.updateNotebooksLocal) {
            executor.execute {
                Timber.d("Updating local notebook '" + updateNotebookLocal.notebook.title + "'")

                updateNotebookLocal.localNotebook.title = updateNotebookLocal.notebook.title
                updateNotebookLocal.localNotebook.deleted = false
                updateNotebookLocal.localNotebook.storedExternalPath = updateNotebookLocal.notebook.storedExternalPath
                db.notebooks.save(updateNotebookLocal.localNotebook, true)

                statusNotifier.sendProgress(StatusNotifier.ProgressType.SYNC_NOTES, nextProgress(), maxProgress)
            }
        }

        awaitExecutor(5, TimeUnit.MINUTES)
    }

    /**
     * Copies remote metadata onto the local note and marks it for download; a conflict check is
     * done first when downloadImmediately is set.
     */
    private fun updateLocalNotes(changes: NoteChanges) {
        createExecutor()

        for (updateNoteLocal in changes.updateNotesLocal) {
            executor.execute {
                Timber.d("Updating local note '" + updateNoteLocal.note.title + "'")

                updateNoteLocal.localNote.title = updateNoteLocal.note.title
                updateNoteLocal.localNote.pendingDownload = true
                // A remote update brings a note out of the local trash and clears its deleted
                // flag.
                updateNoteLocal.localNote.inTrash = false
                updateNoteLocal.localNote.deleted = false
                updateNoteLocal.localNote.externalId = updateNoteLocal.note.externalId
                updateNoteLocal.localNote.externalRevision = updateNoteLocal.note.externalRevision
                updateNoteLocal.localNote.storedExternalPath = updateNoteLocal.note.storedExternalPath
                updateNoteLocal.localNote.notebookId = updateNoteLocal.note.notebookId

                // We might download immediately and check for real conflicts
                if (updateNoteLocal.downloadImmediately) {
                    Timber.d("Going to download it immediately")

                    // The remote content is downloaded into a temporary Note, so the local text is
                    // not overwritten before the comparison.
                    val note = Note()
                    note.externalId = updateNoteLocal.localNote.externalId
                    note.storedExternalPath = updateNoteLocal.localNote.storedExternalPath
                    note.externalRevision = updateNoteLocal.localNote.externalRevision

                    try {
                        downloadRemoteNote(note)
                    } catch (e: Exception) {
                        // The local note is not saved when the download fails, so the stored
                        // record keeps its old metadata until the next sync.
                        storeSyncException(SyncException.wrap(e))
                        // We can't do much, so let's wait for the next sync
                        return@execute
                    }

                    // Right now, only raise a conflict when text actually has changed
                    // We cannot do fancy merging, so we use trim to strip linebreaks and such
                    val handledString = note.text?.trim()
                    // Trimming lets texts that only differ in leading or trailing whitespace
                    // match, for example "Hi\n" and "Hi"; two null texts also count as equal.
                    val conflictedString = updateNoteLocal.localNote.text?.trim()

                    if (TextUtils.equals(handledString, conflictedString)) {
                        Timber.d("It's actually not conflicted. Marking this note as downloaded")
                        // The text is already fetched, so the note is no longer pending download.
                        updateNoteLocal.localNote.text = note.text
                        updateNoteLocal.localNote.pendingDownload = false

                        // The remote create that would upload this note as a conflicted copy is
                        // cancelled, and createRemoteNotes later skips it.
                        val localNoteId = updateNoteLocal.localNote.id
                        changes.createNotesRemote
                            .firstOrNull { it.conflictsWith?.id == localNoteId }
                            ?.let { it.cancelConflict = true }
                    }
                }

                // Saved as synced either way; a real conflict is left to the conflicted copy
                // created in createRemoteNotes.
                updateNoteLocal.localNote.synced = true
                db.notes.save(updateNoteLocal.localNote, true, true)
                // Attachments are undeleted with the note, because a remote update can restore a
                // note that was deleted locally.
                db.attachments.markAsNotDeletedForNote(updateNoteLocal.localNote.id)

                statusNotifier.sendProgress(StatusNotifier.ProgressType.SYNC_NOTES, nextProgress(), maxProgress)
            }
        }

        awaitExecutor(5, TimeUnit.MINUTES)
    }

    /**
     * Runs after all note steps; child relations of the removed notebook are dropped after the
     * record itself is deleted.
     */
    private fun deleteLocalNotebooks(changes: NoteChanges) {
        createExecutor()

        for (deleteNotebookLocal in changes.deleteNotebooksLocal) {
            executor.execute {
                Timber.d("Deleting local notebook '" + deleteNotebookLocal.notebook.title + "'")

                db.notebooks.hardDelete(deleteNotebookLocal.notebook.id)
                db.notebooks.removeChildRelations(deleteNotebookLocal.notebook.id)

                statusNotifier.sendProgress(StatusNotifier.ProgressType.SYNC_NOTES, nextProgress(), maxProgress)
            }
        }

        awaitExecutor(5, TimeUnit.MINUTES)
    }

    /**
     * Remote deletions move local notes to the trash and do not hard delete them.
     */
    private fun deleteLocalNotes(changes: NoteChanges) {
        createExecutor()

        for (deleteNoteLocal in changes.deleteNotesLocal) {
            executor.execute {
                Timber.d("Moving local note '" + deleteNoteLocal.note.title + "' to trash")
                db.notes.moveNoteToTrash(deleteNoteLocal.note.id, true)

                statusNotifier.sendProgress(StatusNotifier.ProgressType.SYNC_NOTES, nextProgress(), maxProgress)
            }
        }

        awaitExecutor(5, TimeUnit.MINUTES)
    }

    /**
     * Our draft algorithm to throttle the number of calls.
     */
    internal fun throttle() {
        // The sleep runs while the lock is held, so every other task calling throttle waits as
        // well.
        synchronized(this) {
            throttleCount++

            if (throttleCount > 0 && throttleCount % 15 == 0) {
                Timber.v("Waiting...")
                SystemClock.sleep(1000)
            }
        }
    }

    /**
     * Called once per sync, so the count carries across all remote phases of a single run.
     */
    private fun resetThrottle() {
        throttleCount = 0
    }

    /**
     * Each remote notebook is created after its parent path is resolved, then saved locally so
     * remote fields set by the backend are kept.
     */
    private fun createRemoteNotebooks(changes: NoteChanges) {
        createExecutor()

        for (createNotebookRemote in changes.createNotebooksRemote) {
            executor.execute {
                throttle()

                Timber.d("Creating remote notebook '" + createNotebookRemote.notebook.title + "'")

                try {
                    // A parentId of zero or below means a top-level notebook, with no parent.
                    val parent = if (createNotebookRemote.notebook.parentId > 0)
                        db.notebooks.get(createNotebookRemote.notebook.parentId)
                    else
                        null
                    // The path is built here from the title as it is before any sanitizing below.
                    val path = FilenameHelper.buildPath(createNotebookRemote.notebook, parent)

                    // Handle wrong title
                    if (!FilenameHelper.isValidTitle(createNotebookRemote.notebook.title)) {
                        val validTitle = FilenameHelper.sanitizeTitle(createNotebookRemote.notebook.title, true)
                        // The sanitized title is only used when no local notebook has it already;
                        // otherwise the notebook is skipped with a DuplicateTitleException.
                        if (db.notebooks.getByTitle(validTitle) == null) {
                            Timber.d("A notebook with the title '" + createNotebookRemote.notebook.title + "' already " +
                                    "exists, but renaming it to '" + validTitle + "' looks promising.")
                            createNotebookRemote.notebook.title = validTitle
                        } else {
                            throw DuplicateTitleException()
                        }
                    }

                    // A null old path makes storeRemoteNotebook treat this as a new notebook and
                    // not a rename.
                    storeRemoteNotebook(createNotebookRemote.notebook, parent, path, null)
                    db.notebooks.save(createNotebookRemote.notebook, true)
                } catch (e: Exception) {
                    storeSyncException(SyncException.wrap(e))
                }

                statusNotifier.sendProgress(StatusNotifier.ProgressType.SYNC_NOTES, nextProgress(), maxProgress)
            }
        }

        awaitExecutor(5, TimeUnit.MINUTES)
    }

    /**
     * Uploads new notes; a note that conflicts with a local note is uploaded as a separate
     * conflicted copy unless updateLocalNotes cancelled the conflict.
     */
    private fun createRemoteNotes(changes: NoteChanges) {
        createExecutor()

        // Upload
        for (createNoteRemote in changes.createNotesRemote) {
            executor.execute {
                throttle()

                Timber.d("Creating remote note '" + createNoteRemote.note.title + "'")

                try {
                    if (createNoteRemote.conflictsWith != null) {
                        if (createNoteRemote.cancelConflict) {
                            Timber.d("Cancelling conflict")
                            // The progress step is skipped for a cancelled conflict.
                            return@execute
                        } else {
                            // The conflicted copy takes the text and notebook of the conflicting
                            // local note, with a localized suffix added to the title.
                            val newNote = Note()
                            newNote.title = createNoteRemote.conflictsWith.title + " (" + context
                                .getString(R.string.conflicted) + ")"
                            newNote.text = createNoteRemote.conflictsWith.text
                            newNote.notebookId = createNoteRemote.conflictsWith.notebookId
                            storeRemoteNoteChecked(newNote)
                            newNote.synced = true
                            db.notes.save(newNote, false, true)
                        }
                    } else {
                        storeRemoteNoteChecked(createNoteRemote.note)
                        createNoteRemote.note.synced = true
                        db.notes.save(createNoteRemote.note, false, true)
                    }
                } catch (e: Exception) {
                    // The failed note is warned and left unsynced, so it shows in the UI and is
                    // retried on the next sync.
                    markWarned(createNoteRemote.note)
                    storeSyncException(SyncException.wrap(e))
                }

                statusNotifier.sendProgress(StatusNotifier.ProgressType.SYNC_NOTES, nextProgress(), maxProgress)
            }
        }

        awaitExecutor(5, TimeUnit.MINUTES)
    }

    /**
     * Creates a remote picture and saves the corresponding attachment on success.
     */
    private fun createRemotePictures(changes: PictureChanges) {
        // Uploads pictures to a media folder named from their note and attachment number.
        createExecutor()

        for (createPictureRemote in changes.createPicturesRemote) {
            executor.execute {
                throttle()

                Timber.d("Creating remote attachment for note '" + createPictureRemote.attachment.noteId + "', #" +
                        createPictureRemote.attachment.attachmentNumber)

                // Check if the note exists
                val note = db.notes.get(createPictureRemote.attachment.noteId) ?: run {
                    // A picture without a note is recorded as an error and skipped without a
                    // progress step.
                    storeSyncException(SyncException.wrap(
                            IllegalStateException("Found a picture for a non-existing note")))
                    return@execute
                }

                val localPicturePath = PictureHelper.buildPicturePath(context, createPictureRemote.attachment
                    .localFilename!!)
                val localPictureFile = File(localPicturePath)

                if (!localPictureFile.exists()) {
                    // Nothing to upload, so remove the attachment record
                    Timber.e("Picture to be uploaded doesn't exist, delete attachment")
                    // A record whose local file is missing cannot be uploaded, so it is removed
                    // and no error is stored.
                    db.attachments.hardDelete(createPictureRemote.attachment.id)
                } else {
                    try {
                        // Upload the attachment
                        val remoteFilenameWithoutPath = PictureHelper.buildRemotePictureFilename(
                                note, createPictureRemote.attachment.attachmentNumber) ?:
                                throw UnsyncedNoteException("Found a picture for an unsynced note")
                        // For example, a remote filename "a.jpg" gives the remote path
                        // "/.media/a.jpg".
                        val remotePath = "/.media/" + remoteFilenameWithoutPath
                        storeRemoteAttachment(createPictureRemote.attachment, note, localPictureFile, remotePath)
                        db.attachments.save(createPictureRemote.attachment, true)
                    } catch (e: Exception) {
                        storeSyncException(SyncException.wrap(e))
                    }
                }

                statusNotifier.sendProgress(StatusNotifier.ProgressType.SYNC_PICTURES, nextProgress(), maxProgress)
            }
        }

        awaitExecutor(5, TimeUnit.MINUTES)
    }

    /**
     * Re-stores notebooks remotely with their stored path as the old path, so the backend can
     * rename or move them.
     */
    private fun updateRemoteNotebooks(changes: NoteChanges) {
        createExecutor()

        for (updateNotebookRemote in changes.updateNotebooksRemote) {
            executor.execute {
                throttle()

                Timber.d("Updating remote notebook '" + updateNotebookRemote.notebook.title + "'")

                try {
                    val parent = if (updateNotebookRemote.notebook.parentId > 0)
                        // Same parent lookup as createRemoteNotebooks, using the index operator on
                        // the notebook table.
                        db.notebooks[updateNotebookRemote.notebook.parentId]
                    else
                        null

                    val path = FilenameHelper.buildPath(updateNotebookRemote.notebook, parent)
                    storeRemoteNotebook(updateNotebookRemote.notebook, parent, path, updateNotebookRemote.notebook
                        .storedExternalPath)
                    db.notebooks.save(updateNotebookRemote.notebook, true)
                } catch (e: Exception) {
                    storeSyncException(SyncException.wrap(e))
                }

                statusNotifier.sendProgress(StatusNotifier.ProgressType.SYNC_NOTES, nextProgress(), maxProgress)
            }
        }

        awaitExecutor(5, TimeUnit.MINUTES)
    }

    /**
     * Re-uploads changed notes through storeRemoteNoteChecked; failures leave the note warned and
     * unsynced.
     */
    private fun updateRemoteNotes(changes: NoteChanges) {
        createExecutor()

        for (updateNoteRemote in changes.updateNotesRemote) {
            executor.execute {
                throttle()

                Timber.d("Updating remote note '" + updateNoteRemote.note.title + "' with rev '" + updateNoteRemote
                    .note.externalRevision + "'")

                try {
                    storeRemoteNoteChecked(updateNoteRemote.note)
                    updateNoteRemote.note.synced = true
                    db.notes.save(updateNoteRemote.note, false, true)
                } catch (e: Exception) {
                    markWarned(updateNoteRemote.note)
                    storeSyncException(SyncException.wrap(e))
                }

                statusNotifier.sendProgress(StatusNotifier.ProgressType.SYNC_NOTES, nextProgress(), maxProgress)
            }
        }

        awaitExecutor(5, TimeUnit.MINUTES)
    }

    /**
     * Called from within catch blocks, so only SaveFailedException is handled here; the original
     * sync error is stored by the caller afterwards.
     */
    private fun markWarned(createNoteRemote: Note) {
        createNoteRemote.hasWarning = true

        try {
            // Cleared so the note is still counted as a local change on the next sync.
            createNoteRemote.synced = false
            db.notes.save(createNoteRemote, false, true)
        } catch (e2: SaveFailedException) {
            Timber.e(e2, "Failed to save warning for note.")
        }

    }

    /**
     * Removes remote attachments along with their records and local files.
     */
    private fun deleteRemotePictures(changes: PictureChanges) {
        // The remote attachment is removed first, then the record, then the local file.
        createExecutor()

        for (deletePictureRemote in changes.deletePicturesRemote) {
            executor.execute {
                throttle()

                Timber.d("Deleting remote attachment for note '" + deletePictureRemote.attachment.noteId + "', #" +
                        deletePictureRemote.attachment.attachmentNumber)

                // A picture of a note deleted here may have no local file
                val localPictureFile = deletePictureRemote.attachment.localFilename
                    ?.let { File(PictureHelper.buildPicturePath(context, it)) }

                // This call is not inside a try block, so a failure here ends the task before the
                // record and file are removed.
                removeRemoteAttachment(deletePictureRemote.attachment)

                // Remove the attachment form the DB
                db.attachments.hardDelete(deletePictureRemote.attachment.id)

                if (localPictureFile.exists()) {
                    localPictureFile.delete()
                }

                // Notify
                statusNotifier.sendProgress(StatusNotifier.ProgressType.SYNC_PICTURES, nextProgress(), maxProgress)
            }
        }

        awaitExecutor(5, TimeUnit.MINUTES)
    }

    /**
     * Removes notes remotely, then either hard deletes them locally or keeps them as synced.
     */
    private fun deleteRemoteNotes(changes: NoteChanges) {
        createExecutor()

        for (deleteNoteRemote in changes.deleteNotesRemote) {
            executor.execute {
                throttle()

                Timber.d("Deleting remote note '" + deleteNoteRemote.note.title + "'")

                try {
                    removeRemoteNote(deleteNoteRemote.note)

                    // Only notes flagged as deleted lose their records; other notes, such as ones
                    // still kept locally, are saved as synced.
                    if (deleteNoteRemote.note.deleted) {
                        // Remove attachment records and note record when we're going to delete
                        db.attachments.markAsDeletedForNote(deleteNoteRemote.note.id)
                        db.notes.hardDelete(deleteNoteRemote.note.id)
                    } else {
                        // Otherwise flag the note as synced
                        deleteNoteRemote.note.synced = true
                        db.notes.save(deleteNoteRemote.note, false, true)
                    }
                } catch (e: Exception) {
                    markWarned(deleteNoteRemote.note)
                    storeSyncException(SyncException.wrap(e))
                }

                statusNotifier.sendProgress(StatusNotifier.ProgressType.SYNC_NOTES, nextProgress(), maxProgress)
            }
        }

        awaitExecutor(5, TimeUnit.MINUTES)
    }

    /**
     * The local notebook record and its child relations are only removed after the remote removal
     * succeeds.
     */
    private fun deleteRemoteNotebooks(changes: NoteChanges) {
        createExecutor()

        for (deleteNotebookRemote in changes.deleteNotebooksRemote) {
            executor.execute {
                throttle()

                Timber.d("Deleting remote notebook '" + deleteNotebookRemote.notebook.title + "'")

                try {
                    removeRemoteNotebook(deleteNotebookRemote.notebook)
                    db.notebooks.hardDelete(deleteNotebookRemote.notebook.id)
                    db.notebooks.removeChildRelations(deleteNotebookRemote.notebook.id)
                } catch (e: Exception) {
                    storeSyncException(SyncException.wrap(e))
                }

                statusNotifier.sendProgress(StatusNotifier.ProgressType.SYNC_NOTES, nextProgress(), maxProgress)
            }
        }

        awaitExecutor(5, TimeUnit.MINUTES)
    }

    /**
     * For the ease of access, this method checks the note path/title first. If the title isn't OK,
     * we'll do our best to produce an automated fix.
     *
     */
    private fun storeRemoteNoteChecked(note: Note) {
        // The note must belong to an existing notebook, and its title must be non-null; both are
        // force-unwrapped.
        val notebook = db.notebooks.get(note.notebookId)
        val parentNotebook = if (notebook!!.parentId > 0) db.notebooks.get(notebook.parentId) else null
        var path = FilenameHelper.buildPath(notebook, parentNotebook, note)

        // Some characters cannot be used for titles on remote systems
        if (!FilenameHelper.isValidTitle(note.title!!)) {
            val original = note.title
            val validTitle = FilenameHelper.sanitizeTitle(note.title!!, true)
            // The path is rebuilt with the sanitized title, so the upload goes to a name the
            // backend accepts.
            path = FilenameHelper.buildPath(notebook, parentNotebook, validTitle)

            // Don't reuse the title if there is a duplicate
            val dbNotes = db.notes
            // The check only covers notes in the same notebook, since equal titles in different
            // notebooks have different paths.
            if (dbNotes.getByTitle(validTitle, notebook.id) != null) {
                throw IllegalTitleException()
            }

            Timber.d("The note has an invalid title, so we're renaming it from '%s' to '%s'.",
                    original, validTitle)
            // The new title is kept on the note object, and callers then save it locally with the
            // rest of the note.
            note.title = validTitle
        }

        // The stored path is passed as the old path, so a renamed or moved note can be moved
        // remotely.
        storeRemoteNote(note, notebook, parentNotebook, path, note.storedExternalPath)
    }

    /**
     * Link SyncClient.
     */
    abstract fun onStartLink(activity: Activity, callbackRequestCode: Int)

    /**
     * @see .onStartLink
     */
    abstract fun onAfterLink()

    /**
     * Gets the result of the activity started by onStartLink with callbackRequestCode.
     */
    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * Unlink SyncClient
     */
    abstract fun onUnlink()

    /**
     * Called by initialize() only until it once returns true.
     */
    abstract fun onInitialize(): Boolean

    /**
     * Initialize the sync client.
     *
     * @return `true` on success.
     */
    fun initialize(): Boolean {
        // A successful initialization is cached for the life of this object; a failed one is tried
        // again on the next call.
        if (!isClientInitialized) {
            isClientInitialized = onInitialize()
        }
        return isClientInitialized
    }

    /**
     * Returns true when the account is linked AND initialized properly.

     * @see .isAccountAvailable
     */
    abstract fun isLinked(): Boolean

    /**
     * Returns true when the account is linked and was linked before, regardless of initialization.

     * @see .isLinked
     */
    abstract fun isAccountAvailable(): Boolean

    /**
     * Determine which notes have changes.
     *
     * This method is always called after initialize(), so implementations should use the isClientInitialized state.
     *
     * @param  db   The DB containing the notes that definitely have local changes.
     */
    @WorkerThread
    protected abstract fun onDetermineNoteChanges(db: NotesDb): NoteChanges

    /**
     * Determine which pictures have changes.
     *
     * This method is always called after initialize(), so implementations should use the isClientInitialized state.
     *
     * @param  db   The DB containing the notes that definitely have local changes.
     */
    @WorkerThread
    protected abstract fun onDeterminePictureChanges(db: NotesDb): PictureChanges

    /**
     * Called only when every phase finished without throwing, including runs with a stored
     * non-critical error.
     */
    @WorkerThread
    protected abstract fun onFinishSync()

    /**
     * Download the note from the remote backend.
     */
    @WorkerThread
    @Throws(DbxException::class, IOException::class, UnknownDropboxException::class)
    protected abstract fun downloadRemoteNote(note: Note)

    /**
     * Downloads a remote attachment.
     */
    @WorkerThread
    @Throws(IOException::class)
    protected abstract fun downloadRemoteAttachment(attachment: Attachment)

    /**
     * Upload or update a remote note.
     */
    @WorkerThread
    @Throws(DbxException::class, IOException::class, SyncException::class)
    protected abstract fun storeRemoteNote(note: Note, notebook: Notebook, parentNotebook: Notebook?,
                                           path: String, oldPath: String?)

    /**
     * Store a notebook remotely.
     * Use this method also for renaming existing notebooks.
     */
    @WorkerThread
    @Throws(DbxException::class, IOException::class)
    protected abstract fun storeRemoteNotebook(notebook: Notebook, parentNotebook: Notebook?,
                                               path: String, oldPath: String?)

    /**
     * Upload or update an attachment.
     */
    @WorkerThread
    @Throws(IOException::class)
    protected abstract fun storeRemoteAttachment(attachment: Attachment, note: Note, localFile: File,
                                                 remotePath: String)

    /**
     * Remove an remoteted note.
     */
    @WorkerThread
    @Throws(DbxException::class)
    protected abstract fun removeRemoteNote(note: Note)

    /**
     * Remove a remoteted notebook.
     */
    @WorkerThread
    @Throws(DbxException::class)
    protected abstract fun removeRemoteNotebook(notebook: Notebook)

    /**
     * Remove an attachment.
     */
    @WorkerThread
    protected abstract fun removeRemoteAttachment(attachment: Attachment)

    /**
     * Test use only.
     */
    @VisibleForTesting
    fun overrideStatusNotifier(statusNotifier: StatusNotifier) {
        // Replaces the notifier that sync and every later phase report to.
        this.statusNotifier = statusNotifier
    }

    /**
     * Log a sync exception in each cloud-specific syncer.
     */
    protected fun logSyncException(e: SyncException) {
        // Errors that should be logged get the full stack trace and, for backend exceptions, the
        // request ID; others get a one-line summary.
        if (e.shouldBeLogged()) {
            val cause = e.cause
            if (cause is DbxException) {
                Timber.i("Request ID " + cause.requestId)
            }
            Timber.e(syncError, "Exception during sync")
        } else {
            Timber.e("Exception occurred during sync: %s due to %s", e.javaClass.simpleName, e.cause)
        }
    }

    /**
     * To resend the latest notification, for example after the fragment has been recreated.
     */
    fun resendLatestUpdate() {
        // Sends the last status again so a recreated screen shows the current sync state.
        statusNotifier.resendLatestUpdate()
    }
}
