package app.sync2

import app.cloud.CloudServiceBase
import app.logbook.ClientConfigApi
import app.logbook.LogbookContext
import app.notes2.ConflictReference
import app.notes2.Note
import app.notes2.Notebook
import app.notes2.NotebookNode
import app.notes2.SyncConflict
import app.notes2.RawContent
import app.coroutine.fetch.SaveNotebookUseCase
import app.crypto.NoteMapper
import app.flow.NotebookFetcher
import app.notes3.DefaultCache
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber
import util.NotesUtils
import nl.prinelia.notes.util.io.RequestException

// Resolves the notebooks of synced notes and settles conflicts between a local and a cloud copy of a note.
class NoteSyncer(
    private val notebookFetcher: NotebookFetcher,
    private val notebookDeleter: NotebookDeleter,
    private val noteMapper: NoteMapper,
    private val updateNewIdsUseCase: UpdateNewIdsUseCase,
    private val saveNotebookUseCase: SaveNotebookUseCase,
    private val clientConfigApi: ClientConfigApi,
    private val backupSettings: BackupSettings,
    private val noteStore: NoteStore,
    private val metadataStore: MetadataStore,
    private val authSession: AuthSession,
    private val context: LogbookContext,
    private val dispatcher: AppDispatcher,
    private val defaultCache: DefaultCache,
) {
    private var pendingCount = 0
    private var errorCount = 0

    // Makes sure a notebook is only created once when several notes need it at the same time
    private val notebookMutex = Mutex()

    /**
     * Finds the notebook with this title. For a nested path, the parent is looked up by the full
     * folder path and then by the top-level folder name, and this returns null when neither
     * exists. Only the root folder is resolved, not deeper folders.
     */
    suspend fun syncNote(title: String, path: String): Notebook? {
        var parentId = 0L
        if (NotesUtils.splitPath(path).size > 1) {
            val folderPath = NotesUtils.toFolderPath(path)
            val rootFolderName = NotesUtils.getRootFolder(path)
            // Try to find it by full folder path
            var rootFolder = metadataStore.findByExternalId(folderPath)
            if (rootFolder != null) {
                parentId = rootFolder.id
            } else {
                // Not found (might be an old import before external ID was saved), try finding the root folder by title
                rootFolder = metadataStore.findByTitleAndParent(rootFolderName, 0)
                // Nothing matched by external ID or by name, so the note's notebook can't be
                // placed.
                if (rootFolder == null) {
                    return null
                }
                // Use root folder as parent
                parentId = rootFolder.id
            }
        }
        return metadataStore.findByTitleAndParent(title, parentId)
    }

    suspend fun ensureNotebook(path: String): NotebookNode {
        // Holding the lock across the lookup and the save stops two callers from both missing the
        // notebook and each creating a copy. If a save fails, getOrThrow throws and withLock still
        // releases the lock.
        notebookMutex.withLock {
            val alreadyExists = findNodeByPath(path)
            if (alreadyExists != null) {
                return alreadyExists
            }
            Timber.i("Notebook doesn't exist yet, going to create it")
            val title = NotesUtils.getLastPathSegment(path)

            // A single-segment path goes directly under the root notebook, whereas syncNote uses
            // parent 0 for the same case.
            val parentId = if (NotesUtils.splitPath(path).size <= 1) {
                metadataStore.getRootNotebook().id
            } else {
                val folderPath = NotesUtils.toFolderPath(path)
                val rootFolderName = NotesUtils.getRootFolder(path)
                // Try to find it by full folder path
                val rootFolder = metadataStore.findByExternalId(folderPath)
                    // Not found (might be an old import before external ID was saved), try finding the root folder by title
                    ?: metadataStore.findByTitleAndParent(rootFolderName, 0)
                    ?: saveNotebookUseCase.execute(
                        Notebook(
                            title = rootFolderName,
                        ),
                    ).getOrThrow()
                // Use root folder as parent for the notebook
                rootFolder.id
            }
            val notebook = Notebook(
                title = title,
                parentId = parentId,
            )

            return saveNotebookUseCase.execute(notebook).getOrThrow()
        }
    }

    suspend fun resolveConflict(
        service: CloudServiceBase,
        note: Note,
        serverFile: RemoteFile,
        localNote: Note,
        remotePath: String
    ) {
        val remoteUpdatedNote: Note
        try {
            remoteUpdatedNote = downloadNote(service, note, serverFile)
        } catch (e: RequestException) {
            // If the cloud copy is gone, the local note is left untouched.
            if (e.isNotFound) {
                context.append(SyncAction.Sync, NoteIdTarget(localNote.id), message = "Remote side of conflict is deleted")

                // Nothing to do here
                return
            } else {
                throw e
            }
        }

        // Both sides must be plain text to compare them, so this throws before anything is
        // written.
        val remoteContent = remoteUpdatedNote.content as? RawContent ?: throw RequestException("Remote note is encrypted, cannot handle conflict")
        val localContent = localNote.content as? RawContent ?: throw RequestException("Local note is encrypted, cannot handle conflict")

        // Merge strategy: if content is the same, just take over the remote content and sync data
        if (remoteContent.text == localContent.text) {
            context.append(SyncAction.Sync, NoteIdTarget(localNote.id), message = "Updating from cloud because content is the same")

            // With identical text there is no real conflict, so the note is marked clean and
            // synced and takes the server file's ID, path, modified time and revision.
            noteMapper.saveNote(
                localNote.copy(
                    content = remoteUpdatedNote.content,
                    syncInfo = remoteUpdatedNote.syncInfo.copy(
                        isDirty = false,
                        isSynced = true,
                        externalPath = remotePath,
                        externalId = serverFile.id,
                        externalModified = serverFile.modified,
                        externalRevision = serverFile.revision,
                    ),
                ),
            ).getOrThrow()
            return
        }

        // Preserve local content first
        val conflictId = clientConfigApi.saveConflict(
            SyncConflict(
                id = 0L,
                originalContent = (localNote.content as RawContent).text,
                updatedDate = localNote.updatedDate,
            ),
        ).id
        context.append(
            SyncAction.Sync,
            NoteIdTarget(localNote.id),
            LogLevel.Warn,
            "Storing local content in conflict and updating local note with remote content"
        )

        // Update the existing local note with the remote content and link it to the stored conflict
        val newLocalNote = localNote.copy(
            updatedDate = remoteUpdatedNote.updatedDate,
            content = RawContent(remoteContent.text, null),
            syncInfo = remoteUpdatedNote.syncInfo.copy(
                conflict = ConflictReference(conflictId),
            ),
        )

        // This runs only after the local text is stored as a conflict, so if that earlier save
        // throws, the local content has not yet been overwritten.
        noteMapper.saveNote(newLocalNote).getOrThrow()
    }
}
