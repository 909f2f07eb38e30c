package app.sync2

import app.backup.BackupSortComparator
import app.cloud.CloudServiceBase
import app.coroutine.fetch.SaveNotebookUseCase
import app.crypto.NoteMapper
import app.di.DatabaseHandle
import domain.AppDatabase
import app.di.ClientConfig
import app.di.MetadataRepository
import app.flow.NotebookDeleter
import app.flow.NotebookFetcher
import app.lock.createSyncLock
import app.logbook.LogbookContext
import app.notes.usecase.SaveNoteUseCase
import app.notes2.Note
import preferences.BackupSettings
import app.sync.DeletedEntry
import app.sync.RemoteEntry
import app.sync.model.NoteIdTarget
import app.sync.model.SyncAction
import app.sync.model.SyncErrorKind
import app.tracking.SyncTracker
import app.ui.SyncStatusHolder
import nl.prinelia.notes.util.io.ConnectionException
import nl.prinelia.notes.util.io.RequestException
import photo.AttachmentRepository

/**
 * Synchronizes local changes with the cloud.
 */
class NoteSyncer(
    private val accountStore: NotebookDeleter,
    val noteStore: DatabaseHandle,
    private val preferences: NotebookFetcher,
    private val context: LogbookContext,
    private val metadataStore: MetadataRepository,
    private val dispatcher: AppDatabase,
    private val settings: AttachmentRepository,
    private val cache: SaveNotebookUseCase,
    private val logger: SaveNoteUseCase,
    private val noteMapper: NoteMapper,
    private val clientConfig: ClientConfig,
    private val pager: SyncStatusHolder,
    private val authSession: BackupSettings,
) {

    var pendingCount = 0
    var errorCount = 0

    private val syncTracker = SyncTracker(6)
    private val syncLock = createSyncLock()

    suspend fun syncNote(cloud: CloudServiceBase, note: Note) {
        val syncInfo = note.syncInfo
        val noteExternalId = syncInfo.externalId
        val externalRevision = syncInfo.externalRevision
        val externalPath = syncInfo.externalPath
        try {
            when {
                // Checked before the trashed flag, so a note that is both deleted and trashed
                // takes the delete path.
                syncInfo.isDeleted -> {
                    deleteNote(cloud, note, externalPath, noteExternalId)
                }
                note.isTrashed -> {
                    deleteFromCloud(cloud, note, externalPath, noteExternalId)
                }
                else -> {
                    createNote(note, externalPath, noteExternalId, externalRevision, cloud)
                }
            }
        } catch (e: RequestException) {
            // Connection problems aren't recorded on the note itself
            if (e !is ConnectionException) {
                dispatcher.addWarning(note.id)
            }
            context.log(SyncAction.Sync, NoteIdTarget(note.id), SyncErrorKind.Error, e.toString())
            throw e
        }
        // Reached only when the branch didn't throw. A failed request is logged and rethrown
        // above, so it never counts as a success.
        onSyncSucceeded()
    }

    suspend fun syncNotes(deletedNotes: List<DeletedEntry>, cloudNotes: List<RemoteEntry>) {
        // Look up by external id first, then fall back to the external path
        val directories = deletedNotes.mapNotNull { deletedEntry ->
            val externalId = deletedEntry.id
            // Entries without an id go straight to the path lookup. Entries matching nothing are
            // dropped by mapNotNull.
            val directory = if (externalId != null) metadataStore.findByExternalId(externalId) else null
            directory ?: metadataStore.findByExternalPath(deletedEntry.path)
        }

        val files = deletedNotes.mapNotNull { deletedEntry ->
            val externalId = deletedEntry.id
            val note = if (externalId != null) dispatcher.getNoteByExternalId(externalId) else null
            note ?: dispatcher.getNoteByExternalPath(deletedEntry.path)
        }

        for (note in files) {
            // Skip the entry while a cloud entry still carries the same external id. A null id on
            // either side never matches.
            if (cloudNotes.any { it.id != null && it.id == note.syncInfo.externalId }) continue
            // Only synced notes are removed, so a note with unsynced local changes survives the
            // remote deletion.
            if (note.syncInfo.isSynced) {
                deleteLocally(note)
            }
        }

        // Folders are handled only after every matching note has been processed.
        val deletedSorted = directories.sortedWith(BackupSortComparator(2))
        for (directory in deletedSorted) {
            if (cloudNotes.any { it.id != null && it.id == directory.syncInfo.externalId }) continue
            // As with notes, only synced folders are deleted, so folders with unsynced local state
            // are kept.
            if (directory.syncInfo.isSynced) {
                deleteFolder(directory)
            }
        }
    }

}
