package app.sync2

import app.cloud.CloudFileRequest
import app.cloud.CloudServiceBase
import app.coroutine.fetch.SaveNotebookUseCase
import app.crypto.NoteMapper
import app.data2.ClearTask
import app.di.DatabaseHandle
import app.db.ClientConfig
import domain.AppDatabase
import app.db.MetadataRepository
import app.flow.DeleteMode
import app.flow.NotebookDeleter
import app.flow.NotebookFetcher
import app.logbook.LogbookContext
import timber.log.Timber
import app.notes.usecase.SaveNoteUseCase
import app.notes2.Note
import app.notes2.NoteId
import app.notes2.Notebook
import app.notes2.Notebook2
import app.notes2.NotebookId
import app.notes3.DefaultCache
import app.sync3.IdGenerator
import app.view.styleable.NoteIdTarget
import app.view.styleable.NotebookIdTarget
import app.view.styleable.SyncAction
import util.NotesUtils
import nl.prinelia.notes.util.io.RequestException
import photo.AttachmentRepository
import preferences.BackupSettings
import app.fetch.RemoteEntry
import app.common.RoomCoroutines

/**
 * Handles syncing of local and cloud
 */
class NoteSyncer(
    private var pendingCount: Int,
    private val accountStore: NotebookDeleter,
    private val noteStore: DatabaseHandle,
    private val preferences: NotebookFetcher,
    private val context: LogbookContext,
    private val metadataStore: MetadataRepository,
    private val dispatcher: AppDatabase,
    private val settings: AttachmentRepository,
    private val cache: SaveNotebookUseCase,
    private val logger: SaveNoteUseCase,
    private val noteMapper: NoteMapper,
    private val clientConfig: ClientConfig,
    private val authSession: BackupSettings,
    private val accountStore2: DefaultCache,
    private val logger2: IdGenerator,
) {

    private suspend fun syncFromCloud(
        localNote: Note?,
        cloudNote: Note,
        notebook: Notebook,
        cloudInfo: CloudFileRequest,
        cloudProject: String
    ) {
        // The local note, when present, is the base, so its id and any fields not overwritten
        // below are kept. Otherwise the cloud note is used as is.
        val existingContent = localNote ?: cloudNote
        // Notes pulled from the cloud are flagged pending download, while pullNote sets the same
        // flag to false for notebooks.
        val newSyncInfo = existingContent.syncInfo.copy(
            isSynced = true,
            isPendingDownload = true,
            syncError = null,
            externalId = cloudInfo.externalId,
            externalRevision = cloudInfo.externalRevision,
            remoteId = cloudInfo.remoteId,
            encryptionKeyId = cloudProject
        )

        // Only the title text is taken from the cloud. The rest of the title object comes from the
        // base note. The preview is reset because the content is replaced.
        val syncedNote = existingContent.copy(
            title = existingContent.title.copy(title = cloudNote.title.title),
            content = cloudNote.content,
            notebookId = notebook.getId(),
            preview = null,
            syncInfo = newSyncInfo
        )

        // A failed save throws here, so the sync log and the clear task below are skipped.
        val resultNote = logger.execute(syncedNote).getOrThrow()

        if (localNote != null) {
            context.log(
                target = NoteIdTarget(resultNote.id),
                action = SyncAction.Sync,
                details = "Updating from cloud"
            )
        } else {
            context.log(
                target = NoteIdTarget(resultNote.id),
                action = SyncAction.Sync,
                details = "Creating from cloud"
            )
        }

        // The clear task is keyed by existingContent.id, not resultNote.id. With no local note,
        // that is the cloud note's id.
        val task = ClearTask(settings.dao, existingContent.id, 1)
        RoomCoroutines.execute(settings.dao.database, task)
    }

    private suspend fun pullNote(
        cloudInfo: RemoteEntry,
        localNotebook: Notebook2?,
        cloudNotebook: Notebook2,
    ) {
        val cloudProject = cloudInfo.toFileRequest()

        // The root path "/" becomes null, so a notebook at the root gets parentId 0.
        val folderPath = NotesUtils.toFolderPath(cloudInfo.path).takeIf { it != "/" }
        val cloudFolder = folderPath?.let {
            findNodeByPath(it)
        }

        val existingContent = localNotebook ?: cloudNotebook
        val newSyncInfo = existingContent.syncInfo.copy(
            isSynced = true,
            isPendingDownload = false,
            syncError = null,
            externalId = cloudProject.externalId,
            externalRevision = cloudProject.externalRevision,
            remoteId = cloudProject.remoteId
        )
        // A parentId of 0 marks no parent. That covers both the root and a folder path that
        // findNodeByPath cannot resolve.
        val savedNotebook = existingContent.copy(
            title = cloudNotebook.title,
            isArchived = cloudNotebook.isArchived,
            parentId = cloudFolder?.getId() ?: 0L,
            syncInfo = newSyncInfo
        )

        // A failed save throws before anything is logged.
        val resultNotebook = cache.save(savedNotebook).getOrThrow()

        if (localNotebook == null) {
            context.log(
                target = NotebookIdTarget(resultNotebook.getId()),
                action = SyncAction.Sync,
                details = "Creating from cloud"
            )
        } else {
            context.log(
                target = NotebookIdTarget(resultNotebook.getId()),
                action = SyncAction.Sync,
                details = "Updating from cloud"
            )
        }
    }

    private suspend fun createInCloud(
        cloudService: CloudServiceBase,
        notebook: Notebook2,
    ) {
        // Only a positive parent id refers to an existing notebook
        val parentNotebook = NotebookId(notebook.parentId).takeIf { it.value > 0 }?.let {
            metadataStore.getNotebook(it.value)
        }

        // Only unsafe titles are rewritten. The same title is saved locally below, so the local
        // and cloud names match.
        var title = notebook.title
        if (!title.isSafeFileName()) {
            title = NotesUtils.toSafeFileName(title)
        }
        val content = NotesUtils.buildNotebookContent(
            notebook.copy(title = title).serialize(),
            parentNotebook?.serialize()
        )

        // This is logged before the cloud call, so it appears even when creation fails.
        context.log(
            target = NotebookIdTarget(notebook.id),
            action = SyncAction.Sync,
            details = "Creating in cloud"
        )

        // If the parent is missing or isn't a Notebook2, an empty remote id is passed.
        val parent = preferences.fetchById(notebook.parentId).getOrNull() as? Notebook2
        val parentRemoteId = parent?.syncInfo?.remoteId ?: ""
        val createdContent = cloudService.createFolder(content, parentNotebookParams(parentRemoteId)).info
        val markedNotebook = notebook.copy(
            title = title,
            syncInfo = notebook.syncInfo.copy(
                isSynced = true,
                externalId = createdContent.externalId,
                externalRevision = createdContent.externalRevision,
                remoteId = createdContent.remoteId
            )
        )

        // The notebook is marked synced only after the cloud create has returned.
        cache.save(markedNotebook).getOrThrow()
    }

    private suspend fun deleteLocally(note: Note?) {
        // A missing local note is only logged. It does not throw.
        if (note == null) {
            Timber.i("Couldn't find local note to delete")
            return
        }

        context.log(
            target = NoteIdTarget(note.id),
            action = SyncAction.Sync,
            details = "Deleting locally"
        )

        val pendingIds2 = listOf(NoteId(note.id))

        dispatcher.deleteNotes(pendingIds2, true)
    }

    private suspend fun deleteFolder(folder: Notebook) {
        context.log(
            target = NotebookIdTarget(folder.getId()),
            action = SyncAction.Sync,
            details = "Deleting"
        )

        accountStore.deleteNotebookById(folder.getId(), DeleteMode.MOVE_NOTES, true).getOrThrow()
    }

    @Throws(RequestException::class)
    private suspend fun deleteFromCloud(
        cloudService: CloudServiceBase,
        folder: Notebook2,
    ) {
        val syncInfo = folder.syncInfo
        val externalRevision = syncInfo.externalRevision
        // With no external revision, the parent path is empty.
        val parentPath = externalRevision?.toParentPath() ?: ""
        val info = CloudFileRequest(
            syncInfo.remoteId,
            parentPath,
            externalRevision,
            null
        )
        // A failing request throws RequestException here. The local notebook is then not deleted.
        cloudService.deleteFolder(info)

        context.log(
            target = NotebookIdTarget(folder.id),
            action = SyncAction.Sync,
            details = "Deleting from cloud"
        )

        // The local notebook is deleted only after the cloud request succeeds.
        accountStore.deleteNotebookById(folder.id, DeleteMode.MOVE_NOTES, true).getOrThrow()
    }
}
