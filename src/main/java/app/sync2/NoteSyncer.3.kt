package app.sync2

import androidx.work.j
import androidx.work.z
import app.cloud.CloudFile
import app.cloud.CloudServiceBase
import app.notes2.InsertResult
import app.crypto.NoteMapper
import domain.AppDatabase
import app.errors.MoveFailureReason
import app.di.DatabaseHandle
import app.flow.NotebookFetcher
import app.logbook.NoteRepositoryImpl
import app.coroutine.fetch.SaveNotebookUseCase
import app.logging.NotebookReference
import app.logging.SyncAction
import app.logging.SyncErrorKind
import app.metadata.MetadataRepository
import app.names.isValidName
import app.names.toFolderName
import app.names.toNotebook
import app.notes.usecase.SaveNoteUseCase
import app.notes2.Note
import app.notes2.Notebook
import app.notes2.Notebook2
import app.notes3.DefaultCache
import app.paths.buildNotePath
import app.paths.buildNotebookPath
import app.paths.stripEmptyLastSegment
import preferences.BackupSettings
import app.logbook.LogbookContext
import app.flow.NotebookDeleter
import app.support.NoteSyncSupport
import java.util.UUID
import nl.prinelia.notes.cloudservice.exceptions.MoveFailedException
import nl.prinelia.notes.util.io.RequestException
import photo.AttachmentRepository

class NoteSyncer(val preferences: NotebookFetcher, val dispatcher: AppDatabase, val noteStore: DatabaseHandle,
        val cache: SaveNotebookUseCase, val accountStore: NotebookDeleter, val context: LogbookContext,
        val settings: AttachmentRepository, val metadataStore: MetadataRepository, val logger: SaveNoteUseCase,
        val accountStore2: DefaultCache, val authSession: BackupSettings, val noteMapper: NoteMapper,
        val noteSyncSupport: NoteSyncSupport
    ) {

    var errorCount = 0

    suspend fun syncNote(cloud: CloudServiceBase, note: Notebook2) {
        // Look up the parent notebook, if there is one
        val containingNb = note.parentId.takeIf { it.value > 0L }?.let { noteStore.getNotebookById(it).getOrNull() }
        val nbRemoteId = (containingNb as? Notebook2)?.syncInfo?.externalId
            ?: ""
        val validTitle = if (!isValidName(note.title)) {
            stripEmptyLastSegment(note.title)
        } else {
            note.title
        }
        val newName = buildNotebookPath(toFolderName(note.copy(title = validTitle)), containingNb?.let { toNotebook(it) })
        j(cache, SyncAction.Sync, NotebookReference(note.id), message = "Updating in cloud")
        val syncInfo = note.syncInfo
        val oldPath = syncInfo.externalPath
        val oldEntry = CloudFile(syncInfo.externalId, oldPath?.let { z(it) } ?: "", oldPath, syncInfo.revision)
        val newEntry = CloudFile(note.syncInfo.externalId, z(newName) ?: "", newName, note.syncInfo.revision)
        val result: InsertResult? = try {
            cloud.moveFile(
                oldEntry, newEntry,
                parentNotebookParams(nbRemoteId)
            )
        } catch (e: MoveFailedException) {
            // Only a missing source falls back to creating the folder. Any other move failure is
            // logged and rethrown.
            if (e.reason != MoveFailureReason.SOURCE_NOT_FOUND) {
                j(cache, SyncAction.Sync, NotebookReference(note.id), SyncErrorKind.Error, "Move failed")
                throw e
            }
            j(cache, SyncAction.Sync, NotebookReference(note.id), SyncErrorKind.Error,
                "Move failed because source couldn't be found, going to just create it")
            cloud.createFolder(newName, parentNotebookParams(nbRemoteId))
        } catch (e: RequestException) {
            // Request errors other than not-found propagate unchanged.
            if (!e.isNotFound()) {
                throw e
            }
            // The folder is missing in the cloud, so create it there instead
            j(cache, SyncAction.Sync, NotebookReference(note.id), SyncErrorKind.Error,
                "Couldn't find externally, going to create instead")
            cloud.createFolder(newName, parentNotebookParams(nbRemoteId))
        }
        // When the cloud returns no file, the previous id, revision and path are kept. The title
        // is stored as validTitle so it matches the name used in the cloud.
        metadataStore.saveNotebook(
            note.copy(
                title = validTitle,
                syncInfo = syncInfo.copy(
                    isSynced = true,
                    externalId = result?.file?.id ?: syncInfo.externalId,
                    revision = result?.file?.revision ?: syncInfo.revision,
                    externalPath = result?.file?.path ?: syncInfo.externalPath
                )
            )
        ).getOrThrow()
    }

    suspend fun createRemoteName(notebook: Notebook?, note: Note): SyncSetupStep {
        val parent = (notebook as? Notebook2)?.parentId?.takeIf { it.value > 0L }
            ?.let { noteStore.getNotebookById(it).getOrNull() }
        // With an account, the path is built from the id rather than the title, so no collision
        // check is run.
        if (authSession.currentAccount() != null) {
            // A dashless UUID is exactly 32 hex characters, so the substring keeps all of it. An
            // existing realId is reused so the note's path stays the same across syncs.
            val newRealId = note.syncInfo.realId ?: UUID.randomUUID().toString().replace("-", "").substring(0, 32)
            val newName = buildNotePath(notebook?.let { toNotebook(it) }, parent?.let { toNotebook(it) }, newRealId)
            return SyncSetupStep(newName, newRealId, true)
        }
        val intendedName = stripEmptyLastSegment(note.content.title)
        val newName = buildNotePath(notebook?.let { toNotebook(it) }, parent?.let { toNotebook(it) }, intendedName)
        // context must be a NoteRepositoryImpl here, otherwise the cast throws ClassCastException.
        val existingNote = (context as NoteRepositoryImpl).findNoteByPathExcluding(newName, note.id)
        val existingPath = note.syncInfo.externalPath
        return if (existingNote != null) {
            // Path is taken by another note: keep the known path, or add a random suffix
            val uniqueName = existingPath ?: run {
                // This takes 8 hex characters, so "Shopping" becomes something like
                // "Shopping_3f2a9c1d".
                val suffix = UUID.randomUUID().toString().replace("-", "").substring(0, 8)
                buildNotePath(notebook?.let { toNotebook(it) }, parent?.let { toNotebook(it) },
                    stripEmptyLastSegment(note.content.title) + "_" + suffix)
            }
            SyncSetupStep(uniqueName, null, true)
        } else {
            SyncSetupStep(newName, null, false)
        }
    }

}
