/*
 * Keeps local notes and notebooks in step with a cloud service in both directions. The main
 * `syncNotes(cloud, remoteEntries)` runs the passes in a fixed order: it applies remote deletions,
 * pulls remote folders (parents before children), pulls remote note files, then pushes unsynced
 * local notebooks and notes. Pulled notes are only marked `isPendingDownload`. Their content comes
 * later through `syncNotes(api, throwOnEncryptionFailure)` and `downloadNote`, which decrypts it.
 * Progress is shared through `pendingCount`/`errorCount` (sent as `SmallSize`) and the download
 * counters (sent as `MediumSize`). `notebookMutex` makes notebook creation one at a time.
 */
package app.sync2

import androidx.work.D_2
import app.backup.BackupSortComparator
import app.cloud.delta.DeltaItem
import app.cloud.CloudFile
import app.cloud.CloudFileRequest
import app.cloud.CloudServiceBase
import app.mapping.toCloudFileRequest
import app.metadata.FileMetadata
import app.metadata.MetadataValue
import app.common.addEntry
import app.cloud.webdav.WebDavCloudService
import source.SourceStatus
import app.coroutine.fetch.SaveNotebookUseCase
import app.crypto.NoteMapper
import app.di.NoteEncryptor
import app.di.FailedDecryption
import app.di.MetadataKey
import domain.MetadataRepository
import app.di.SuccessfulImport
import app.flow.TrashCleanup
import app.flow.NotebookDeleter
import app.flow.NotebookFetcher
import app.logbook.LogbookContext
import app.logbook.SyncRepository
import app.names.isValidName
import app.names.isDateTitle
import app.names.isRemoteId
import app.richcontent.MiscUtils.Companion.asEncrypted
import app.names.toNotebook
import app.ui.common.UiUtils.Companion.copyWithOverrides
import app.notes.usecase.SaveNoteUseCase
import app.notes2.SyncIssue
import app.notes2.Note
import app.notes2.NoteId
import app.notes2.NoteTitle
import app.notes2.Notebook
import app.notes2.Notebook2
import app.notes2.NotebookId
import app.notes2.Notebook as NotebookNode
import app.notes2.UserNotebook
import app.notes2.RawContent
import app.notes2.SyncConflict
import app.notes2.SyncInfo
import app.notes2.NoteColor
import app.paths.buildNotebookPath
import app.paths.stripEmptyLastSegment
import app.cloud.delta.DeletedItem
import app.sync.NoteIdTarget
import app.sync.NotebookIdTarget
import app.cloud.delta.ChangedItem
import app.sync.SyncAction
import app.sync.SyncErrorKind
import app.ui.MediumSize
import app.ui.SmallSize
import app.ui.SyncStatusHolder
import domain.AppDatabase
import java.security.SecureRandom
import java.util.UUID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import nl.prinelia.notes.cloudservice.exceptions.MoveFailedException
import nl.prinelia.notes.util.encryption.EncryptedDataException
import nl.prinelia.notes.util.io.ConnectionException
import nl.prinelia.notes.util.io.RequestException
import photo.AttachmentRepository
import preferences.BackupSettings
import time.Timestamp
import logging.Log2
import timber.log.Timber
import util.NotesUtils

/**
 * Synchronizes local changes with the cloud.
 */
class NoteSyncer(
    private val accountStore: NotebookDeleter,
    val noteStore: NoteEncryptor,
    private val preferences: NotebookFetcher,
    private val context: LogbookContext,
    private val metadataStore: MetadataRepository,
    val dispatcher: AppDatabase,
    private val settings: AttachmentRepository,
    private val cache: SaveNotebookUseCase,
    private val logger: SaveNoteUseCase,
    private val noteMapper: NoteMapper,
    private val clientConfig: SyncRepository,
    private val pager: SyncStatusHolder,
    private val authSession: BackupSettings,
) {

    /**
     * Count of items handled so far in the current run; `fetchNextPage` increments it and the main
     * `syncNotes` resets it to 0.
     */
    var pendingCount = 0
    /**
     * Inside this class it is only assigned in the main `syncNotes`, where it receives the total
     * number of items to process, and it is sent as the second value of `SmallSize`.
     */
    var errorCount = 0

    /**
     * Pushes one local note to the cloud. `isDeleted` is checked before `isTrashed`, so a note
     * that is both goes down the hard-delete path. A `RequestException` is logged and rethrown
     * before `fetchNextPage`, so a failed note does not advance the progress count.
     */
    suspend fun syncNote(cloud: CloudServiceBase, note: Note) {
        val syncInfo = note.syncInfo
        val noteExternalId = syncInfo.externalId
        val externalRevision = syncInfo.externalRevision
        val externalPath = syncInfo.externalPath
        try {
            when {
                syncInfo.isDeleted -> {
                    deleteNote(cloud, note, externalPath, noteExternalId)
                }
                note.isTrashed -> {
                    deleteNoteFromCloud(cloud, note, externalPath, noteExternalId)
                }
                else -> {
                    createNote(note, externalPath, noteExternalId, externalRevision, cloud)
                }
            }
        } catch (e: RequestException) {
            // Connection problems aren't recorded on the note itself
            if (e !is ConnectionException) {
                // The warning is keyed by the local note id, so the note itself carries the
                // failure marker until `syncFromCloud` clears it.
                dispatcher.addWarning(note.id)
            }
            context.log(SyncAction.Sync, NoteIdTarget(note.id), SyncErrorKind.Error, e.toString())
            // Rethrowing aborts the whole sync loop in the main `syncNotes`, because nothing there
            // catches it.
            throw e
        }
        // Reached only after a successful push, so `pendingCount` counts completed items.
        fetchNextPage()
    }

    /**
     * Applies remote deletions. A `DeletedItem` does not say whether it was a file or a folder, so
     * each entry is looked up both as a notebook and as a note. Entries with no local match are
     * dropped by `mapNotNull`.
     */
    suspend fun syncNotes(deletedNotes: List<DeletedItem>, cloudNotes: List<ChangedItem>) {
        // Look up by external id first, then fall back to the external path
        val directories = deletedNotes.mapNotNull { deletedEntry ->
            val externalId = deletedEntry.id
            val directory = if (externalId != null) metadataStore.findByExternalId(externalId) else null
            directory ?: metadataStore.findByExternalPath(deletedEntry.path)
        }

        // Uses the same id-then-path fallback as the notebook lookup above, but against the notes
        // table.
        val files = deletedNotes.mapNotNull { deletedEntry ->
            val externalId = deletedEntry.id
            val note = if (externalId != null) dispatcher.getNoteByExternalId(externalId) else null
            note ?: dispatcher.getNoteByExternalPath(deletedEntry.path)
        }

        for (note in files) {
            // If the same external id also shows up among the changed entries, the item still
            // exists remotely under a new state, so it is left for the pull passes instead of
            // being deleted.
            if (cloudNotes.any { it.id != null && it.id == note.syncInfo.externalId }) continue
            // Only synced notes are deleted. A note with unpushed local edits survives a remote
            // deletion and is uploaded again by the final pass of the main `syncNotes`.
            if (note.syncInfo.isSynced) {
                deleteLocally(note)
            }
        }

        // Notebooks are ordered with `BackupSortComparator(2)` before deletion, because deleting a
        // notebook through `deleteFolder` can also affect notebooks that come later in the list.
        val deletedSorted = directories.sortedWith(BackupSortComparator(2))
        for (directory in deletedSorted) {
            if (cloudNotes.any { it.id != null && it.id == directory.syncInfo.externalId }) continue
            // As with notes, an unsynced notebook is kept so that its local changes are not lost.
            if (directory.syncInfo.isSynced) {
                deleteFolder(directory)
            }
        }
    }



    /**
     * Pulls one remote note file. Folders and files whose path does not end in ".txt" are ignored.
     * `toCloudFileRequest` runs before the folder check, so every entry is converted even when it
     * is then skipped.
     */
    internal suspend fun syncNote(remoteEntry: ChangedItem, cloudService: CloudServiceBase) {
        val cloudNote = remoteEntry.toCloudFileRequest()
        if (remoteEntry.isFolder) return
        val note = when (remoteEntry.path.endsWith(".txt")) {
            true -> {
                val localPath = remoteEntry.path
                // `replace` removes every ".txt" occurrence, not just the suffix, so a name such
                // as "a.txt.txt" becomes the title "a".
                val fileName = D_2.fileName(localPath).replace(".txt", "")
                // This throws an `IllegalStateException`, which the `RequestException` handler
                // below does not catch, so it ends the whole sync run.
                if (fileName.isEmpty()) {
                    throw IllegalStateException("Empty filename")
                }

                // A missing modification time falls back to the current time for both the created
                // and the updated date of the temporary note.
                val modified = remoteEntry.modified ?: Timestamp.now()

                // This `Note` is only a carrier for the title and the remote identifiers. Its
                // content is not downloaded here.
                Note(
                    createdDate = modified,
                    updatedDate = modified,
                    title = NoteTitle(fileName),
                    syncInfo = SyncInfo(
                        externalId = remoteEntry.id,
                        externalRevision = remoteEntry.revision,
                        externalPath = localPath,
                    ),
                )
            }
            false -> {
                return
            }
        }

        val filePath = remoteEntry.path
        val folderTitlePath = NotesUtils.getParentFolder(filePath)
        // Creates the notebook chain when it is missing, under `notebookMutex`, so each remote
        // note always ends up with a notebook.
        val notebook = ensureNotebook(folderTitlePath)

        // In encrypted mode `createRemoteName` names files by a random remote id instead of the
        // title. A title that looks like such an id is therefore used to match by remote id.
        val fileTitle = note.title.title.takeIf { it.isRemoteId() }

        // Find the local note by external id, then remote id, then external path, then title
        val existingNote = remoteEntry.id?.let { dispatcher.getNoteByExternalId(it) } ?:
            (fileTitle?.let { fileTitle -> dispatcher.getNoteByRemoteId(fileTitle) }) ?:
            dispatcher.getNoteByExternalPath(remoteEntry.path) ?:
            dispatcher.getNoteByTitle(note.title.title, notebook.id.value)

        // True only when the local note has a revision and it equals the incoming one. For
        // example, local "r5" against remote "r5" gives true; local null gives false, even if the
        // remote revision is also null.
        val isRevisionIdentical = existingNote?.syncInfo?.externalRevision?.let {
            existingNote.syncInfo?.externalRevision == note.syncInfo?.externalRevision
        } ?: false

        try {
            val existingSyncInfo = existingNote?.syncInfo
            // A conflict means the local note has unpushed edits and the remote revision differs.
            // Both sides changed, so `resolveConflict` keeps both texts.
            if (existingNote != null && existingSyncInfo != null && !existingSyncInfo.isSynced && !isRevisionIdentical) {
                resolveConflict(cloudService, note, cloudNote, existingNote, fileTitle)
            } else if (existingNote != null && existingSyncInfo != null && existingSyncInfo.isSynced && note.syncInfo?.isDeleted == true) {
                // A synced local note is removed when the incoming entry is flagged deleted; an
                // unsynced one falls through to the branch below.
                deleteLocally(existingNote)
            } else if (!isRevisionIdentical) {
                // Covers new notes (`existingNote` null) and synced notes with a new revision. An
                // identical revision skips the save entirely.
                syncFromCloud(existingNote, note, notebook, cloudNote, fileTitle)
            }
        } catch (e: RequestException) {
            // Without a matched local note there is nothing to attach the warning to, so the
            // failure is only logged.
            if (existingNote != null && e !is ConnectionException) {
                dispatcher.addWarning(existingNote.id)
            }
            context.log(
                action = SyncAction.Sync,
                target = existingNote?.let { NoteIdTarget(it.id) },
                severity = SyncErrorKind.Error,
                message = e.toString()
            )

            throw e
        }

        // Advances progress only on success; errors have already been rethrown above.
        fetchNextPage()
    }

    companion object {
        /**
         * The map key under which the parent notebook's remote id is passed to the cloud calls in
         * this class.
         */
        internal const val PARENT_NOTEBOOK_PARAM = "parentNotebook"

        /**
         * The value may be null or an empty string. Every caller in this class passes "" when no
         * parent id is known.
         */
        internal fun parentNotebookParams(parentNotebook: String?) = mapOf(PARENT_NOTEBOOK_PARAM to parentNotebook)
    }



    /**
     * Moves or renames a notebook that already has remote identifiers. The new path is built from
     * the sanitized title and the parent notebook. If the cloud no longer has the source, the
     * folder is created at the new path instead. The stored sync info is then marked synced.
     */
    suspend fun syncNote(cloud: CloudServiceBase, note: Notebook2) {
        // Look up the parent notebook, if there is one
        val containingNb = note.parentId.takeIf { it > 0L }?.let { preferences.getNotebookById(NotebookId(it)).getOrNull() }
        // Only a `UserNotebook` parent contributes its external id; any other kind of parent, or
        // no parent, yields "".
        val nbRemoteId = (containingNb as? UserNotebook)?.notebook?.syncInfo?.externalId
            ?: ""
        // An invalid title is repaired with `stripEmptyLastSegment`, and the repaired title is
        // also what gets saved locally below.
        val validTitle = if (!isValidName(note.title)) {
            stripEmptyLastSegment(note.title)
        } else {
            note.title
        }
        val newName = buildNotebookPath(note.copy(title = validTitle), containingNb?.let { toNotebook(it) })
        context.log(SyncAction.Sync, NotebookIdTarget(note.id), message = "Updating in cloud")
        val syncInfo = note.syncInfo
        val oldPath = syncInfo.externalPath
        // The source entry describes where the cloud currently has the folder, taken from the
        // stored sync info.
        val oldEntry = CloudFileRequest(syncInfo.externalId, oldPath?.let { D_2.fileName(it) } ?: "", oldPath, syncInfo.externalRevision)
        // The target keeps the same external id and revision and only changes the path, so the
        // cloud can match it to the existing folder.
        val newEntry = CloudFileRequest(note.syncInfo.externalId, D_2.fileName(newName) ?: "", newName, note.syncInfo.externalRevision)
        val result: CloudFile? = try {
            cloud.moveFile(
                oldEntry, newEntry,
                parentNotebookParams(nbRemoteId)
            )
        } catch (e: MoveFailedException) {
            // Only a missing source is recovered from; any other move failure is logged and
            // rethrown.
            if (e.item != SourceStatus.SOURCE_NOT_FOUND) {
                context.log(SyncAction.Sync, NotebookIdTarget(note.id), SyncErrorKind.Error, "Move failed")
                throw e
            }
            context.log(SyncAction.Sync, NotebookIdTarget(note.id), SyncErrorKind.Error,
                "Move failed because source couldn't be found, going to just create it")
            // The created folder becomes `result`, so its new id, revision and path are stored
            // below just as after a move.
            cloud.createFolder(newName, parentNotebookParams(nbRemoteId))
        } catch (e: RequestException) {
            // If `MoveFailedException` is itself a `RequestException`, the earlier catch still
            // handles it first, because Kotlin tries catch blocks in order.
            if (!e.isNotFound) {
                throw e
            }
            // The folder is missing in the cloud, so create it there instead
            context.log(SyncAction.Sync, NotebookIdTarget(note.id), SyncErrorKind.Error,
                "Couldn't find externally, going to create instead")
            cloud.createFolder(newName, parentNotebookParams(nbRemoteId))
        }
        // Each field falls back to the old value when `result` or its data is null, so a
        // previously known external id is never overwritten by null.
        metadataStore.updateNotebook(
            note.copy(
                title = validTitle,
                syncInfo = syncInfo.copy(
                    isSynced = true,
                    externalId = result?.file?.id ?: syncInfo.externalId,
                    externalRevision = result?.file?.revision ?: syncInfo.externalRevision,
                    externalPath = result?.file?.path ?: syncInfo.externalPath
                )
            )
        )
    }

    /**
     * Decides the remote path for a note. With a sync encryption key, the file is named by the
     * note's remote id, or a new 32-character UUID hex string, and the third value is true.
     * Without a key, the path is based on the title. When another note already has that path, the
     * note keeps its own known path or gets the title plus "_" and 8 random hex characters, and
     * the third value is true. Otherwise it is false.
     */
    suspend fun createRemoteName(notebook: Notebook?, note: Note): RemoteFileLocation {
        // This is the parent of the note's notebook, so `getNotePath` can build a path two levels
        // deep.
        val parent = (notebook as? UserNotebook)?.notebook?.parentId?.takeIf { it > 0L }
            ?.let { preferences.getNotebookById(NotebookId(it)).getOrNull() }
        if (authSession.syncEncryptionKeyId() != null) {
            // A UUID string has 32 hex digits once its four dashes are removed, so `substring(0,
            // 32)` keeps the whole value.
            val newRealId = note.syncInfo.remoteId ?: UUID.randomUUID().toString().replace("-", "").substring(0, 32)
            val newName = NotesUtils.getNotePath(notebook?.let { toNotebook(it) }, parent?.let { toNotebook(it) }, newRealId)
            return RemoteFileLocation(newName, newRealId, true)
        }
        val intendedName = stripEmptyLastSegment(note.title.title)
        val newName = NotesUtils.getNotePath(notebook?.let { toNotebook(it) }, parent?.let { toNotebook(it) }, intendedName)
        // The note's own id is excluded, so a note never collides with its own earlier upload.
        val existingNote = dispatcher.findNoteByPathExcluding(newName, note.id)
        val existingPath = note.syncInfo.externalPath
        return if (existingNote != null) {
            // Path is taken by another note: keep the known path, or add a random suffix
            val uniqueName = existingPath ?: run {
                val suffix = UUID.randomUUID().toString().replace("-", "").substring(0, 8)
                NotesUtils.getNotePath(notebook?.let { toNotebook(it) }, parent?.let { toNotebook(it) },
                    stripEmptyLastSegment(note.title.title) + "_" + suffix)
            }
            RemoteFileLocation(uniqueName, null, true)
        } else {
            RemoteFileLocation(newName, null, false)
        }
    }

    // Handles syncing of local and cloud

    private suspend fun syncFromCloud(
        localNote: Note?,
        cloudNote: Note,
        notebook: Notebook,
        cloudInfo: CloudFileRequest,
        cloudProject: String?
    ) {
        // Copies a remote note's identity onto the local note, or onto the new note when there is
        // no local one. `isPendingDownload` is set so the content is fetched later by
        // `syncNotes(api, …)`; only the title and identifiers are applied here. Starting from the
        // local note keeps its id and other local fields. `issue` is cleared and the warning is
        // removed after the save.
        val existingContent = localNote ?: cloudNote
        val newSyncInfo = existingContent.syncInfo.copy(
            isSynced = true,
            isPendingDownload = true,
            issue = null,
            externalId = cloudInfo.id,
            externalRevision = cloudInfo.revision,
            remoteId = cloudInfo.id,
            encryptionKeyId = cloudProject
        )

        val syncedNote = existingContent.copy(
            title = existingContent.title.copy(title = cloudNote.title.title),
            content = cloudNote.content,
            notebookId = notebook.id.value,
            syncInfo = newSyncInfo
        )

        // The save use case returns a result, and `getOrThrow` turns a failed save into an
        // exception that stops the sync.
        val resultNote = logger(syncedNote).getOrThrow()

        if (localNote != null) {
            context.log(
                target = NoteIdTarget(resultNote.id),
                action = SyncAction.Sync,
                message = "Updating from cloud"
            )
        } else {
            context.log(
                target = NoteIdTarget(resultNote.id),
                action = SyncAction.Sync,
                message = "Creating from cloud"
            )
        }

        // Clears a warning left by an earlier failed attempt for this note.
        dispatcher.clearWarning(existingContent.id)
    }

    /**
     * Saves a remote folder as a local notebook, reusing `localNotebook` when it is given. The
     * parent is found by the folder's parent path, and a top-level folder gets `parentId` 0.
     * `isPendingDownload` is false because folders have no content to fetch.
     */
    private suspend fun pullNote(
        cloudInfo: ChangedItem,
        localNotebook: Notebook2?,
        cloudNotebook: Notebook2,
    ) {
        val cloudProject = cloudInfo.toCloudFileRequest()

        // A parent path of "/" means top level and is mapped to null, so `parentId` becomes 0
        // below.
        val folderPath = NotesUtils.getParentFolder(cloudInfo.path).takeIf { it != "/" }
        val cloudFolder = folderPath?.let {
            findNodeByPath(it)
        }

        val existingContent = localNotebook ?: cloudNotebook
        val newSyncInfo = existingContent.syncInfo.copy(
            isSynced = true,
            isPendingDownload = false,
            issue = null,
            externalId = cloudProject.id,
            externalRevision = cloudProject.revision,
            remoteId = cloudProject.id
        )
        val savedNotebook = existingContent.copy(
            title = cloudNotebook.title,
            parentId = cloudFolder?.id?.value ?: 0L,
            syncInfo = newSyncInfo
        )

        val resultNotebook = cache.execute(savedNotebook).getOrThrow()

        if (localNotebook == null) {
            context.log(
                target = NotebookIdTarget(resultNotebook.id),
                action = SyncAction.Sync,
                message = "Creating from cloud"
            )
        } else {
            context.log(
                target = NotebookIdTarget(resultNotebook.id),
                action = SyncAction.Sync,
                message = "Updating from cloud"
            )
        }
    }

    /**
     * Uploads a notebook that has no remote identity yet. The folder path is built from the
     * sanitized title and the parent. After the cloud returns the folder, the notebook is saved
     * with the new external id, revision and remote id.
     */
    private suspend fun createInCloud(
        cloudService: CloudServiceBase,
        notebook: Notebook2,
    ) {
        // Only a positive parent id refers to an existing notebook
        val parentNotebook = NotebookId(notebook.parentId).takeIf { it.value > 0 }?.let {
            // Only a positive parent id is looked up here, to build the folder path.
            metadataStore.findById(it.value)
        }

        var title = notebook.title
        if (!isValidName(title)) {
            // The sanitized title is used both for the remote path and in the saved notebook, so
            // the two stay the same.
            title = NotesUtils.checkSanitizedTitle(title)
        }
        val content = NotesUtils.getNotebookPath(
            notebook.copy(title = title),
            parentNotebook
        )

        context.log(
            target = NotebookIdTarget(notebook.id),
            action = SyncAction.Sync,
            message = "Creating in cloud"
        )

        val parent = metadataStore.findById(notebook.parentId)
        // A parent without a remote id, or no parent at all, passes "" as the parent parameter.
        val parentRemoteId = parent?.syncInfo?.remoteId ?: ""
        val createdContent = cloudService.createFolder(content, parentNotebookParams(parentRemoteId)).file
        val markedNotebook = notebook.copy(
            title = title,
            syncInfo = notebook.syncInfo.copy(
                isSynced = true,
                externalId = createdContent.id,
                externalRevision = createdContent.revision,
                remoteId = createdContent.id
            )
        )

        // `getOrThrow` makes a failed local save end the sync, even though the folder already
        // exists remotely.
        cache.execute(markedNotebook).getOrThrow()
    }

    /**
     * A null note is only logged and returns without an error, so callers can pass a failed lookup
     * straight in.
     */
    private suspend fun deleteLocally(note: Note?) {
        if (note == null) {
            Log2.i("Couldn't find local note to delete")
            return
        }

        context.log(
            target = NoteIdTarget(note.id),
            action = SyncAction.Sync,
            message = "Deleting locally"
        )

        val pendingIds2 = listOf(NoteId(note.id))

        // Deletion goes through the notes store by id and passes `true` as its flag.
        dispatcher.deleteNotes(pendingIds2, true)
    }

    /**
     * Removes a notebook locally by id with `TrashCleanup.DELETE_TRASHED`. A failure is rethrown
     * through `getOrThrow`.
     */
    private suspend fun deleteFolder(folder: Notebook2) {
        context.log(
            target = NotebookIdTarget(folder.id),
            action = SyncAction.Sync,
            message = "Deleting"
        )

        accountStore.deleteNotebookById(NotebookId(folder.id), TrashCleanup.DELETE_TRASHED, true).getOrThrow()
    }

    /**
     * Deletes the notebook's folder in the cloud, then removes it locally. If `deleteFolder`
     * throws, the local notebook remains marked deleted and is tried again on the next run.
     */
    @Throws(RequestException::class)
    private suspend fun deleteFromCloud(
        cloudService: CloudServiceBase,
        folder: Notebook2,
    ) {
        val syncInfo = folder.syncInfo
        val externalRevision = syncInfo.externalRevision
        val parentPath = externalRevision?.let(NotesUtils::getParentFolder) ?: ""
        val info = CloudFileRequest(
            syncInfo.remoteId,
            parentPath,
            externalRevision,
            null
        )
        cloudService.deleteFolder(info)

        context.log(
            target = NotebookIdTarget(folder.id),
            action = SyncAction.Sync,
            message = "Deleting from cloud"
        )

        accountStore.deleteNotebookById(NotebookId(folder.id), TrashCleanup.DELETE_TRASHED, true).getOrThrow()
    }

    // Downloads the content of pending notes from the cloud, decrypts it,
    // and resolves notebooks by their path.

    private var pendingContentDownloads: Int = 0
    /**
     * Total number of notes waiting for content in the current download run;
     * `pendingContentDownloads` counts how many have been started.
     */
    private var totalCountContentDownloads: Int = 0

    /**
     * Downloads and decrypts the content of every note flagged as pending. Progress is sent before
     * each note, so for 3 notes the sequence is 0/3, 1/3, 2/3, 3/3. A note that is missing
     * remotely has its sync info reset. Any other request error stops the loop.
     */
    suspend fun syncNotes(api: CloudServiceBase, throwOnEncryptionFailure: Boolean) {
        val notes = dispatcher.getPendingDownloads()
        pendingContentDownloads = 0
        totalCountContentDownloads = notes.size
        pager.dispatch(
            MediumSize(pendingContentDownloads, totalCountContentDownloads)
        )
        for (note in notes) {
            pendingContentDownloads++
            pager.dispatch(
                MediumSize(pendingContentDownloads, totalCountContentDownloads)
            )
            context.log(SyncAction.Sync, NoteIdTarget(note.id), null, "Downloading content from cloud")
            try {
                val updated = downloadNote(api, note, null)
                // The downloaded note is saved through the same save use case as the pull path.
                logger(updated).getOrThrow()
            } catch (e: EncryptedDataException) {
                // Notes that can't be decrypted are skipped unless the caller asks to fail
                if (throwOnEncryptionFailure) {
                    throw e
                }
            } catch (e: RequestException) {
                if (e.isNotFound) {
                    context.log(
                        SyncAction.Sync,
                        NoteIdTarget(note.id),
                        SyncErrorKind.Error,
                        "Couldn't find note in remote, going to re-upload local copy"
                    )
                    Log2.d(Exception("Resetting sync info for note"))

                    // A default `SyncInfo` drops all remote identifiers, so later passes treat the
                    // note as never uploaded and create it again.
                    val reset = note.copy(
                        syncInfo = SyncInfo(),
                    )
                    logger(reset).getOrThrow()
                }
                else {
                    context.log(
                        SyncAction.Sync,
                        NoteIdTarget(note.id),
                        SyncErrorKind.Error,
                        "Couldn't download content from cloud"
                    )
                    // Notes after this one remain pending and are tried again on the next call.
                    throw e
                }
            }
        }
    }

    /**
     * Reads a note's remote file and decrypts it, returning a copy with the parsed metadata, the
     * content and the key id; the caller saves it. When `fileRequest` is null, the request is
     * built from the stored sync info, with "" in place of missing values.
     */
    suspend fun downloadNote(cloudService: CloudServiceBase, note: Note, fileRequest: CloudFileRequest?): Note {
        val syncInfo = note.syncInfo
        val safeId = syncInfo.externalId ?: ""
        val safeCloudPath = syncInfo.externalPath?.let { D_2.fileName(it) } ?: ""
        val req = CloudFileRequest(safeId, safeCloudPath, syncInfo.externalPath ?: "", syncInfo.externalRevision)
        val noteContent = cloudService.readTextFile(fileRequest ?: req)
        // Line endings are normalized before decryption because `createNote` writes the payload
        // with CRLF endings.
        val parsed = noteStore.decrypt(
            noteContent.replace(
                "\r\n",
                "\n"
            )
        )
        // A failed decryption becomes an `EncryptedDataException` carrying the key id, which
        // `syncNotes` may skip depending on its flag.
        val parsedNote = when (parsed) {
            is FailedDecryption -> throw EncryptedDataException(parsed.encryptionKeyId)
            is SuccessfulImport -> parsed
        }
        // Metadata is optional; without it `parsedMetadata` stays null and is passed on as null.
        val parsedMetadata =
            parsedNote.file.metadata?.let(noteMapper::parseMetadata)

        // The decrypted content is normalized again, so the stored text always uses LF endings.
        val content = parsedNote.file.content.replace("\r\n", "\n")
        return note.copyWithOverrides(
            metadata = parsedMetadata,
            content = RawContent(content, null),
            encryptionKeyId = parsedNote.encryptionKeyId,
        )
    }

    /**
     * Resolves a remote folder path to a local notebook. "/" maps to the root notebook. Next it
     * tries an exact match on the stored external path. As a last resort it finds the last segment
     * by name under a parent. That parent is matched by the full parent path, then by the root
     * folder's name at top level, and defaults to 0.
     */
    suspend fun findNodeByPath(path: String): Notebook? {
        val repo = metadataStore
        if (path == "/") return repo.getRootNotebook()
        // Attempt direct lookup
        var node = repo.findByExternalPath(path)
        if (node != null) return UserNotebook(node)

        val lastSegment = NotesUtils.getFolderName(path)
        val splits = NotesUtils.getPathSegments(path)

        var parent: Notebook2? = null
        // A single-segment path has no parent to resolve, so its last segment is looked up under
        // parent 0.
        if (splits.size > 1) {
            val folderPath = NotesUtils.getParentFolder(path)
            val rootFolder = NotesUtils.getRootFolder(path)
            parent = repo.findByExternalPath(folderPath)
            if (parent == null) {
                // This fallback matches by the root folder's name under parent 0, not by the
                // immediate parent's name.
                parent = repo.findByPathAndParent(rootFolder, 0L)
            }
        }
        val parentId = parent?.id ?: 0L
        // A null result means no notebook matches; `ensureNotebook` then creates one.
        return repo.findByPathAndParent(lastSegment, parentId)?.let(::UserNotebook)
    }

    // Resolves the notebooks of synced notes and settles conflicts between a local and a cloud copy of a note.

    // Makes sure a notebook is only created once when several notes need it at the same time
    private val notebookMutex = Mutex()

    /**
     * Finds a notebook by title under the parent implied by `path`. It returns null when a
     * multi-segment path's parent cannot be found, and it searches under parent 0 for a
     * single-segment path.
     */
    suspend fun syncNote(title: String, path: String): Notebook2? {
        var parentId = 0L
        if (NotesUtils.getPathSegments(path).size > 1) {
            val folderPath = NotesUtils.getParentFolder(path)
            val rootFolderName = NotesUtils.getRootFolder(path)
            // Try to find it by full folder path
            var rootFolder = metadataStore.findByExternalId(folderPath)
            if (rootFolder != null) {
                parentId = rootFolder.id
            } else {
                // Not found (might be an old import before external ID was saved), try finding the root folder by title
                rootFolder = metadataStore.findByTitleAndParent(rootFolderName, 0)
                // Unlike `ensureNotebook`, this lookup never creates the missing parent.
                if (rootFolder == null) {
                    return null
                }
                // Use root folder as parent
                parentId = rootFolder.id
            }
        }
        return metadataStore.findByTitleAndParent(title, parentId)
    }

    /**
     * Returns the notebook for a folder path, creating it and, if needed, its root folder when
     * missing. `notebookMutex` holds the lookup and the creation together, so two notes in the
     * same new folder cannot both create it. The lock is not reentrant, so the code inside must
     * not call `ensureNotebook` again.
     */
    suspend fun ensureNotebook(path: String): NotebookNode {
        notebookMutex.withLock {
            val alreadyExists = findNodeByPath(path)
            if (alreadyExists != null) {
                // Returning from inside `withLock` still releases the mutex, because `withLock`
                // unlocks in a finally block.
                return alreadyExists
            }
            Log2.i("Notebook doesn't exist yet, going to create it")
            val title = NotesUtils.getFolderName(path)

            val parentId = if (NotesUtils.getPathSegments(path).size <= 1) {
                // A single-segment path is created directly under the root notebook's id.
                metadataStore.getRootNotebook().id.value
            } else {
                val folderPath = NotesUtils.getParentFolder(path)
                val rootFolderName = NotesUtils.getRootFolder(path)
                // Try to find it by full folder path
                val rootFolder = metadataStore.findByExternalId(folderPath)
                    // Not found (might be an old import before external ID was saved), try finding the root folder by title
                    ?: metadataStore.findByTitleAndParent(rootFolderName, 0)
                    ?: cache.execute(
                        Notebook2(
                            title = rootFolderName,
                            created = Timestamp.now(),
                        ),
                    ).getOrThrow()
                // Use root folder as parent for the notebook
                rootFolder.id
            }
            // The new notebook has no sync info, so it later goes through the ordinary pull or
            // push passes.
            val notebook = Notebook2(
                title = title,
                parentId = parentId,
                created = Timestamp.now(),
            )

            return cache.execute(notebook).getOrThrow().let(::UserNotebook)
        }
    }

    /**
     * Settles a note edited both locally and remotely. If the remote copy is gone, nothing
     * changes. If both texts are equal, the local note takes the remote sync data. Otherwise the
     * local text is stored as a `SyncConflict` and the note takes the remote text. `remotePath` is
     * not used.
     */
    suspend fun resolveConflict(
        service: CloudServiceBase,
        note: Note,
        serverFile: CloudFileRequest,
        localNote: Note,
        remotePath: String?
    ) {
        val remoteUpdatedNote: Note
        try {
            // `serverFile` is passed so the download targets the remote entry that was just
            // reported, not the note's stored location.
            remoteUpdatedNote = downloadNote(service, note, serverFile)
        } catch (e: RequestException) {
            if (e.isNotFound) {
                // Returning leaves the local note exactly as it was.
                context.log(SyncAction.Sync, NoteIdTarget(localNote.id), message = "Remote side of conflict is deleted")

                // Nothing to do here
                return
            } else {
                throw e
            }
        }

        // These are thrown as `RequestException`, so the caller records a warning for the note and
        // aborts the run.
        val remoteContent = remoteUpdatedNote.content as? RawContent ?: throw RequestException("Remote note is encrypted, cannot handle conflict")
        val localContent = localNote.content as? RawContent ?: throw RequestException("Local note is encrypted, cannot handle conflict")

        // Merge strategy: if content is the same, just take over the remote content and sync data
        if (remoteContent.text == localContent.text) {
            // Equal texts count as no conflict; only the sync identifiers change.
            context.log(SyncAction.Sync, NoteIdTarget(localNote.id), message = "Updating from cloud because content is the same")

            logger(
                localNote.copy(
                    content = remoteUpdatedNote.content,
                    syncInfo = remoteUpdatedNote.syncInfo.copy(
                        isSynced = true,
                        externalPath = serverFile.path,
                        externalId = serverFile.id,
                        externalRevision = serverFile.revision,
                    ),
                ),
            ).getOrThrow()
            // Returning skips creating a conflict record.
            return
        }

        // Preserve local content first
        val conflictId = clientConfig.saveConflict(
            SyncConflict(
                id = 0L,
                localContent = (localNote.content as RawContent).text,
                localUpdated = localNote.updatedDate,
            ),
        ).id
        // The conflict is saved first, so the local text is already stored if the overwrite below
        // fails.
        context.log(
            SyncAction.Sync,
            NoteIdTarget(localNote.id),
            SyncErrorKind.Warn,
            "Storing local content in conflict and updating local note with remote content"
        )

        // Update the existing local note with the remote content and link it to the stored conflict
        val newLocalNote = localNote.copy(
            updatedDate = remoteUpdatedNote.updatedDate,
            content = RawContent(remoteContent.text, null),
            syncInfo = remoteUpdatedNote.syncInfo.copy(
                issue = SyncIssue(conflictId, false),
            ),
        )

        // The saved note's `SyncIssue` carries the conflict id, linking it to the stored local
        // text.
        logger(newLocalNote).getOrThrow()
    }




    /**
     * Encrypts a note and creates or updates its remote file, then saves the returned identifiers
     * locally. `basePath` and `previousId` describe where the file was last uploaded; when both
     * are empty the file is created. The metadata stores the created time, any non-default color
     * and, when needed, the title.
     */
    suspend fun createNote(
            note: Note,
            basePath: String?,
            previousId: String?,
            previousRevision: String?,
            cloudService: CloudServiceBase
    ) {
        val parentNotebook = if (note.notebookId > 0L) {
            // A failed lookup also yields null, so the note is then placed as if it had no
            // notebook.
            preferences.getNotebookById(NotebookId(note.notebookId)).getOrNull()
        } else {
            null
        }

        val path = createRemoteName(parentNotebook, note)
        val parentNotebookExternalId = (parentNotebook as? Notebook2)?.syncInfo?.externalId ?: ""
        // This case is only logged. The upload goes ahead with an empty parent id, and WebDAV is
        // left out of the log.
        if (parentNotebook is Notebook2 && parentNotebook.syncInfo.externalId.isNullOrEmpty()
                && cloudService !is WebDavCloudService) {
            Log2.d(Exception("Note is in user notebook but it has no external ID"))
        }

        // The title goes into the metadata when the file name does not carry it. That is when
        // `createRemoteName` returned a remote-id or suffixed/kept name (third value true), or,
        // without encryption, when the title is not a date title.
        val titleMissingInLabels = path.isSynced
                || (authSession.syncEncryptionKeyId() == null && !note.title.title.isDateTitle())

        val labels: MutableList<Pair<String, MetadataValue>> = mutableListOf()
        // Created time is stored in epoch seconds, so sub-second precision is lost remotely.
        labels.addEntry(MetadataKey.CREATED, note.createdDate.epochSeconds.toString())
        val title = note.title
        if (title.titleColor != NoteColor.DEFAULT) {
            labels.addEntry(MetadataKey.COLOR, title.titleColor.name)
        }
        if (titleMissingInLabels) {
            labels.addEntry(MetadataKey.TITLE, title.title)
        }

        val jsonBytes = note.asEncrypted().text

        val metadata = FileMetadata(labels)

        val encryptionFormatVersion = authSession.syncEncryptionKeyId()
        // A null key id is passed when no sync encryption key is set; the result is converted to
        // CRLF line endings, which `downloadNote` reverses.
        val data = noteStore.encrypt(
                plainText = jsonBytes,
                metadata = metadata,
                encryptionKeyId = encryptionFormatVersion
        ).replace("\n", "\r\n")

        val latestVersion: CloudFile
        // A file counts as new only when both the old path and the old id are missing; either one
        // alone leads to an update.
        latestVersion = if (basePath.isNullOrEmpty() && previousId.isNullOrEmpty()) {
            // No remote file yet, just create it
            saveNote(note, cloudService, path, data, parentNotebookExternalId)
        } else {
            // Remote file exists, update it in the cloud
            val expectedCloudFile = CloudFileRequest(
                    id = previousId,
                    name = basePath?.let { D_2.fileName(it) } ?: "",
                    path = basePath,
                    revision = previousRevision
            )
            // The target has a null revision; only the source carries the expected revision, so
            // the old file is matched against what was last uploaded.
            val targetFile = CloudFileRequest(
                    id = previousId,
                    name = path.path?.let { D_2.fileName(it) } ?: "",
                    path = path.path,
                    revision = null
            )
            updateInCloud(expectedCloudFile, targetFile, note, cloudService, data, parentNotebookExternalId)
        }

        // Synced
        val synced = note.copy(
                syncInfo = note.syncInfo.copy(
                        isSynced = true,
                        encryptionKeyId = authSession.syncEncryptionKeyId(),
                        remoteId = path.name,
                        externalId = latestVersion.file.id,
                        externalRevision = latestVersion.file.revision,
                        externalPath = latestVersion.file.path

                )
        )

        // `remoteId` is set to the name from `createRemoteName`, which is null when the file is
        // named by title.
        logger(synced).getOrThrow()
    }

    /**
     * Creates the remote file. If the cloud reports a conflict because a file already exists at
     * that path, it overwrites that file instead. Source and target are the same path, and id and
     * revision are null, so any existing file there is replaced.
     */
    suspend fun saveNote(
            note: Note,
            cloudService: CloudServiceBase,
            path: RemoteFileLocation,
            data: String,
            parentNotebookExternalId: String
    ): CloudFile {
        return try {
            context.log(SyncAction.Sync,
                    target = NoteIdTarget(note.id),
                    message = "Creating in cloud"
            )

            cloudService.createTextFile(
                    path = path.path,
                    content = data,
                    params = parentNotebookParams(parentNotebookExternalId)
            )
        } catch (e: RequestException) {
            if (e.isConflict) {
                context.log(SyncAction.Sync,
                        NoteIdTarget(note.id),
                        SyncErrorKind.Error,
                        message = "A note already exists, going to overwrite"
                )
                cloudService.updateTextFile(
                        source = CloudFileRequest(
                                id = null,
                                name = path.path?.let { D_2.fileName(it) } ?: "",
                                path = path.path,
                                revision = null
                        ),
                        target = CloudFileRequest(
                                id = null,
                                name = path.path?.let { D_2.fileName(it) } ?: "",
                                path = path.path,
                                revision = null
                        ),
                        content = data,
                        params = parentNotebookParams(parentNotebookExternalId)
                ).also { file ->
                    context.log(SyncAction.Sync,
                            target = NoteIdTarget(note.id),
                            message = "Uploaded to cloud (${file.size} bytes, overwriting)"
                    )
                }
            } else {
                // Every error other than a conflict propagates to `syncNote`, which records a
                // warning.
                throw e
            }
        }
    }

    /**
     * Hard-deletes a note the user deleted. A note with no remote path was never uploaded and is
     * only removed locally. Otherwise the remote file is deleted if it still exists, and the local
     * row is removed.
     */
    suspend fun deleteNote(
        cloudService: CloudServiceBase,
        note: Note,
        path: String?,
        externalId: String?
    ) {
        if (path == null) {
            Log2.i("Hard-deleting deleted note that was never synced")
            dispatcher.removeNote(note.id)
        } else {
            val entry = CloudFileRequest(
                id = externalId,
                name = D_2.fileName(path) ?: "",
                path = path,
                revision = null
            )
            // Checking existence first lets an already deleted remote file count as success, so
            // the local removal still happens.
            if (cloudService.exists(entry)) {
                context.log(SyncAction.Sync,
                    target = NoteIdTarget(note.id),
                    message = "Deleting from cloud"
                )
                cloudService.deleteFile(entry)
            }
            dispatcher.removeNote(note.id)
        }
    }

        /**
         * Deletes the remote file of a trashed note but keeps the note locally, marking it synced.
         * `syncNote` passes the note's own external id as `notebookExternalId`, and it is used as
         * the file id.
         */
        suspend fun deleteNoteFromCloud(cloud: CloudServiceBase, note: Note, externalPath: String?, notebookExternalId: String?) {
            if (externalPath == null) {
                Log2.log("Ignoring trashed note that was never synced")
                // A trashed note that was never uploaded needs no remote work and is left
                // unmarked.
                return
            }

            context.log(SyncAction.Sync, NoteIdTarget(note.id), message = "Deleting from cloud")

            // Delete the external file, unless it is gone already (deleted on the server, which trashed the note here)
            val path = D_2.fileName(externalPath) ?: ""
            CloudFileRequest(
                id = notebookExternalId,
                name = path,
                path = externalPath,
                revision = null
            ).takeIf { cloud.exists(it) }?.let { cloud.deleteFile(it) }

            // Mark internal note as synced
            val updatedNote = note.copy(syncInfo = note.syncInfo.copy(isSynced = true))
            // Marking it synced keeps it out of the unsynced list, so the remote delete is not
            // repeated.
            logger(updatedNote).getOrThrow()
        }

        /** Update existing note in the cloud. */
        suspend fun updateInCloud(
            source: CloudFileRequest,
            target: CloudFileRequest,
            note: Note,
            cloud: CloudServiceBase,
            noteExternalId: String,
            notebookExternalId: String,
        ): CloudFile {
            // Updates or moves an existing remote file. When the source is missing, it creates the
            // file at the target path instead. In `createNote` the encrypted payload is the
            // argument given as `noteExternalId`, and that value is passed to both
            // `updateTextFile` and `createTextFile`.
            context.log(SyncAction.Sync, NoteIdTarget(note.id), message = "Going to update")

            val queueData = parentNotebookParams(notebookExternalId)

            return try {
                cloud.updateTextFile(source, target, noteExternalId, queueData)
            } catch (e: MoveFailedException) {
                if (e.item == SourceStatus.SOURCE_NOT_FOUND) {
                    context.log(SyncAction.Sync, NoteIdTarget(note.id), SyncErrorKind.Error, "Move failed because source couldn't be found, going to just create it")
                    // Fails with an `IllegalStateException` if the target has no path, because a
                    // file cannot be created without one.
                    val targetPath = checkNotNull(target.path) { "Missing path for note creation after failed move" }
                    cloud.createTextFile(targetPath, noteExternalId, parentNotebookParams(notebookExternalId))
                } else {
                    context.log(SyncAction.Sync, NoteIdTarget(note.id), SyncErrorKind.Error, "Move failed")
                    throw e
                }
            } catch (e: RequestException) {
                // A generic not-found is handled the same way as a missing move source.
                if (e.isNotFound) {
                    context.log(SyncAction.Sync, NoteIdTarget(note.id), SyncErrorKind.Error, "Couldn't find externally, going to create instead")
                    val targetPath = checkNotNull(target.path) { "Missing path" }
                    cloud.createTextFile(targetPath, noteExternalId, parentNotebookParams(notebookExternalId))
                } else {
                    throw e
                }
            }.also {
                // Logged only when one of the paths above returned a file; thrown errors skip it.
                context.log(SyncAction.Sync, NoteIdTarget(note.id), message = "Uploaded to cloud (${it.size} bytes)")
            }
        }

        /**
         * Synchronizes a single [Notebook2] with the cloud, deleting, creating or updating it
         * depending on its sync state.
         */
        @Throws(RequestException::class)
        suspend fun syncNote2(cloud: CloudServiceBase, notebook: Notebook2) {
            // Chooses one of four actions from the sync state. Deleted with a remote id or path:
            // delete in the cloud. Deleted without one: delete locally only. Not deleted with a
            // remote id or path: move or rename. Neither: create in the cloud.
            val sync = notebook.syncInfo
            if (sync.isDeleted && (sync.externalId != null || sync.externalPath != null)) {
                deleteFromCloud(cloud, notebook)
            } else if (sync.isDeleted) {
                deleteFolder(notebook)
            } else if (sync.externalId != null || sync.externalPath != null) {
                syncNote(cloud, notebook)
            } else {
                createInCloud(cloud, notebook)
            }
            // Advances progress once per notebook, whichever branch ran.
            fetchNextPage()
        }


    /**
     * Sync the given copy from the server.
     */
    private suspend fun syncNote(
        remoteEntry: ChangedItem,
    ) {
        // Ignore special folders
        val rootFolder = remoteEntry.path.removePrefix("/").substringBefore("/")
        // Paths under the top-level ".media" or ".backups" folders are skipped; for example
        // "/.media/a.png" yields ".media".
        if (rootFolder == ".media" || rootFolder == ".backups") {
            return
        }

        // Only folders are handled here; note files are pulled by the
        // `ChangedItem`/`CloudServiceBase` overload.
        val remote = if (remoteEntry.isFolder) {
            val path = remoteEntry.path
            val title = NotesUtils.getFolderName(path)
            val now = remoteEntry.modified ?: Timestamp.now()
            Notebook2(
                title = title,
                created = now,
                lastModified = now,
                syncInfo = SyncInfo(
                    externalId = remoteEntry.id,
                    remoteId = remoteEntry.id,
                    externalRevision = remoteEntry.revision,
                    externalPath = remoteEntry.path,
                ),
            )
        } else {
            return
        }

        // Look for matching notebook
        val remoteId = remoteEntry.id
        // Matching falls back from external id, to path, to title under the resolved parent,
        // stopping at the first hit.
        var local = if (remoteId != null) {
            metadataStore.findByExternalId(remoteId)
        } else {
            null
        }
        if (local == null) {
            local = (findNodeByPath(remoteEntry.path) as? UserNotebook)?.notebook
        }

        if (local == null) {
            local = syncNote(remote.title, remoteEntry.path)
        }

        // True only when the local notebook has a non-blank external id equal to the remote one.
        val remoteExternalIdMatches = !local?.syncInfo?.externalId.isNullOrBlank() &&
                local?.syncInfo?.externalId == remoteEntry.id

        // True when the local notebook already belongs to a different remote folder; a null remote
        // id also counts as different.
        val dupeName = !local?.syncInfo?.externalId.isNullOrBlank() &&
                local?.syncInfo?.externalId != remoteEntry.id

        // The first two branches do the same pull; the unsynced case only adds a log line, and the
        // remote version wins.
        if (local != null && remoteExternalIdMatches && !local.syncInfo.isSynced) {
            Timber.i("Remote notebook conflict, going to simply update")
            pullNote(remoteEntry, local, remote)
        } else if (local != null && remoteExternalIdMatches) {
            pullNote(remoteEntry, local, remote)
        } else if (local == null || !dupeName) {
            // No conflict? We can do a simple pull
            pullNote(remoteEntry, local, remote)
        } else {
            // Two remote folders matched the same local notebook, so the remote one is pulled as a
            // new notebook instead of overwriting the existing one.
            context.log(
                SyncAction.Sync,
                NotebookIdTarget(local.id),
                SyncErrorKind.Error,
                "Duplicate notebook encountered",
            )

            val chars = "ABCDEFGHIJKLMNOPQRSTUVWXTZabcdefghiklmnopqrstuvwxyz0123456789"
            val random = SecureRandom()
            // Six random characters are appended, so the title becomes, for example, "Work (" plus
            // six characters plus ")".
            val randomString = (1..6).map {
                chars[random.nextInt(chars.length)]
            }.joinToString("")

            pullNote(remoteEntry, null, remote.copy(title = "${remote.title} ($randomString)"))
        }

        fetchNextPage()
    }

    /**
     * Bumps the shared counter and sends it with the total (`errorCount`) as `SmallSize`.
     */
    private suspend fun fetchNextPage() {
        pendingCount++
        pager.dispatch(SmallSize(
            pendingCount,
            errorCount
        ))
    }


    /**
     * Runs one full sync: it counts the work, removes temporary notes, applies deletions, pulls
     * folders, then notes, then pushes notebooks, then notes. Any `RequestException` stops the run
     * at the step where it happens.
     */
    @Throws(RequestException::class)
    suspend fun syncNotes(cloud: CloudServiceBase, remoteEntries: List<DeltaItem>) {
        // Count everything that will be synced, for progress reporting
        val pendingNotebooks = metadataStore.getUnsynced().size
        val pendingNotes = dispatcher.getUnsyncedNotes().size
        // For example, 5 remote entries, 2 unsynced notebooks and 3 unsynced notes give a total of
        // 10.
        val totalRemoteEntries = remoteEntries.size + pendingNotebooks + pendingNotes
        pendingCount = 0
        errorCount = totalRemoteEntries

        pager.dispatch(
            SmallSize(
                pendingCount,
                errorCount
            )
        )

        dispatcher.deleteTemporaryNotes()

        // Group by type
        val deleted = remoteEntries.filterIsInstance<DeletedItem>()
        val remote = remoteEntries.filterIsInstance<ChangedItem>()

        val notebooks = remote.filter { it.isFolder }
        val notes = remote.filter { !it.isFolder }

        // `withContext` with the current context does not switch dispatchers; the block finishes
        // before the next step.
        withContext(coroutineContext) {
            syncNotes(deleted, remote)
        }

        // Sorting by path puts parents before children, so "/A" is pulled before "/A/B" and the
        // child can find its parent.
        notebooks.sortedBy { it.path }.forEach { next ->
            syncNote(next)
        }

        withContext(coroutineContext) {
            notes.forEach {
                // Notes are pulled after folders, so `ensureNotebook` usually finds the notebooks
                // that were just created.
                syncNote(it, cloud)
            }
        }

        // Upload local notebooks that aren't synced yet
        metadataStore.getUnsynced()
            .sortedBy { it.id }
            .forEach {
                // Unsynced notebooks are pushed in ascending id order before any note, so a note's
                // notebook usually already has its external id.
                syncNote2(cloud, it)
            }

        withContext(coroutineContext) {
            // The list is queried again here, so it reflects the resets and saves made earlier in
            // this run.
            dispatcher.getUnsyncedNotes().forEach {
                syncNote(cloud, it)
            }
        }
    }
}
