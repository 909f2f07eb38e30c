package app.sync2

import app.backup.CloudDocument
import app.backup.DeletedEntry
import app.backup.RemoteEntry
import app.cloud.CloudServiceBase
import domain.AppDatabase
import app.data.ClientConfig
import app.data.MetadataRepository
import app.di.DatabaseHandle
import app.flow.NotebookFetcher
import app.logbook.LogbookContext
import app.notes.usecase.SaveNoteUseCase
import app.notes2.Notebook2
import app.notes2.SyncInfo
import app.notes3.DefaultCache
import app.crypto.NoteMapper
import app.sync.NotebookId
import app.sync.SyncAction
import app.sync.SyncErrorKind
import app.sync3.IdGenerator
import app.ui.ProgressState2
import app.ui.SyncStatusHolder
import java.security.SecureRandom
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import nl.prinelia.notes.util.io.RequestException
import photo.AttachmentRepository
import timber.log.Timber
import util.getLastPathSegment

internal class NoteSyncer2 constructor(
    private val db: DatabaseHandle,
    private val preferences: NotebookFetcher,
    private val encryption: LogbookContext,
    private val repository: MetadataRepository,
    private val localRepository: AppDatabase,
    private val attachmentRepository: AttachmentRepository,
    private val saveNoteUseCase: SaveNoteUseCase,
    private val noteMapper: NoteMapper,
    private val clientConfig: ClientConfig,
    private val statusHolder: SyncStatusHolder,
    private val accountStore: DefaultCache,
    private val idGenerator: IdGenerator,
) {
    private var pendingCount = 0
    private var errorCount = 0

    /**
     * Sync the given copy from the server.
     */
    private suspend fun syncNote(
        remoteEntry: RemoteEntry,
    ) {
        // Ignore special folders
        val rootFolder = remoteEntry.path.substringBefore("/")
        // Top-level ".media" and ".backups" entries return before fetchNextPage, so they never
        // advance the progress count.
        if (rootFolder == ".media" || rootFolder == ".backups") {
            return
        }

        val remote = if (remoteEntry.isNotebook) {
            val path = remoteEntry.path
            val title = path.getLastPathSegment()
            // Without a remote modified time, the current time is used for both created and
            // lastModified.
            val now = remoteEntry.modified ?: Clock.System.now()
            Notebook2(
                title = title,
                created = now,
                lastModified = now,
                syncInfo = SyncInfo(
                    externalId = remoteEntry.externalId,
                    remoteId = remoteEntry.remoteId,
                    externalRevision = remoteEntry.path,
                ),
            )
        } else {
            // Non-notebook entries also return without advancing progress.
            return
        }

        // Look for matching notebook
        val remoteId = remoteEntry.remoteId
        // Lookup order is remote id, then path, then title. The first match wins, and later
        // lookups run only while local is still null.
        var local = if (remoteId != null) {
            repository.findByExternalId(remoteId)
        } else {
            null
        }
        if (local == null) {
            local = findNodeByPath(remoteEntry.path) as? Notebook2
        }

        if (local == null) {
            local = findNotebookByTitle(remote.title, remoteEntry.path)
        }

        // Both flags are false when local is null or has a blank externalId. So dupeName is true
        // only for a local notebook already bound to a different remote id.
        val remoteExternalIdMatches = !local?.syncInfo?.externalId.isNullOrBlank() &&
                local?.syncInfo?.externalId == remoteEntry.remoteId

        val dupeName = !local?.syncInfo?.externalId.isNullOrBlank() &&
                local?.syncInfo?.externalId != remoteEntry.remoteId

        if (local != null && remoteExternalIdMatches && !local.syncInfo.isSynced) {
            Timber.i("Remote notebook conflict, going to simply update")
            pullNote(remoteEntry, local, remote)
        } else if (local != null && remoteExternalIdMatches) {
            pullNote(remoteEntry, local, remote)
        } else if (local == null || !dupeName) {
            // No conflict? We can do a simple pull
            pullNote(remoteEntry, local, remote)
        } else {
            // The duplicate is pulled as a new notebook (local = null) whose title gets a
            // six-character random suffix, leaving the existing local notebook untouched.
            encryption.logEvent(
                SyncAction.Sync,
                NotebookId(local.id),
                SyncErrorKind.Error,
                "Duplicate notebook encountered",
            )

            val chars = "ABCDEFGHIJKLMNOPQRSTUVWXTZabcdefghiklmnopqrstuvwxyz0123456789"
            val random = SecureRandom()
            val randomString = (1..6).map {
                chars[random.nextInt(chars.length)]
            }.joinToString("")

            pullNote(remoteEntry, null, remote.copy(title = "${remote.title} ($randomString)"))
        }

        fetchNextPage()
    }

    private suspend fun fetchNextPage() {
        pendingCount++
        statusHolder.dispatch(ProgressState2(
            receivedTasks = pendingCount,
            totalTasks = errorCount
        ))
    }


    @Throws(RequestException::class)
    suspend fun syncNotes(cloud: CloudServiceBase, remoteEntries: List<CloudDocument>) {
        // Count everything that will be synced, for progress reporting
        val pendingNotebooks = repository.getPendingEntryCount()
        val pendingNotes = localRepository.getPendingEntryCount()
        val totalRemoteEntries = remoteEntries.size + pendingNotebooks + pendingNotes
        // pendingCount counts handled notebooks and errorCount holds the total shown. For example,
        // 10 entries, 2 pending notebooks and 3 pending notes give a total of 15.
        pendingCount = 0
        errorCount = totalRemoteEntries

        statusHolder.dispatch(
            ProgressState2(
                receivedTasks = pendingCount,
                totalTasks = errorCount
            )
        )

        localRepository.deleteAllTemporary()

        // Group by type
        val deleted = remoteEntries.filterIsInstance<DeletedEntry>()
        val remote = remoteEntries.filterIsInstance<RemoteEntry>()

        val notebooks = remote.filter { it.isNotebook }
        val notes = remote.filter { !it.isNotebook }

        withContext(coroutineContext) {
            handleDeletedEntries(deleted, remote)
        }

        // A path sorts before any longer path it prefixes, so a parent notebook is handled before
        // those beneath it.
        notebooks.sortedBy { it.path }.forEach { next ->
            syncNote(next)
        }

        // Notes are synced only after every remote notebook has been pulled.
        withContext(coroutineContext) {
            notes.forEach {
                syncRemoteNote(it, cloud)
            }
        }

        // Upload local notebooks that aren't synced yet
        repository.getUnsynced()
            .sortedBy { it.id }
            .forEach {
                uploadNotebook(cloud, it)
            }

        withContext(coroutineContext) {
            localRepository.getUnsynced().forEach {
                uploadNote(cloud, it)
            }
        }
    }
}
