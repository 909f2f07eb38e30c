package app.sync2

import androidx.work.D_2
import app.flow.NotebookDeleter
import app.flow.NotebookFetcher
import app.di.DatabaseHandle
import app.logbook.LogbookContext
import app.coroutine.fetch.SaveNotebookUseCase
import app.notes.usecase.SaveNoteUseCase
import app.crypto.NoteMapper
import app.notes3.DefaultCache
import app.sync3.IdGenerator
import app.notes2.Note
import app.notes2.Notebook2
import app.cloud.CloudFile
import app.cloud.CloudFileRequest
import app.cloud.CloudServiceBase
import app.synclog.NoteIdTarget
import app.synclog.SyncAction
import app.synclog.SyncErrorKind
import app.cloudstatus.SourceStatus
import domain.AppDatabase
import app.data.ClientConfig
import app.data.MetadataRepository
import timber.log.Timber
import nl.prinelia.notes.cloudservice.exceptions.MoveFailedException
import nl.prinelia.notes.util.io.RequestException

class NoteSyncer(
    val accountStore: NotebookDeleter,
    val noteStore: DatabaseHandle,
    val accountCache: NotebookFetcher,
    val cacher: LogbookContext,
    val accountSettings: MetadataRepository,
    val accountMetadata: AppDatabase,
    val deleter: AttachmentRepository,
    val preferencesStore: SaveNotebookUseCase,
    val attachmentsStore: SaveNoteUseCase,
    val attachmentsDownloader: NoteMapper,
    val localeHandler: ClientConfig,
    val statusHandlerRegistry: DefaultCache,
    val executor: IdGenerator,
) {
        suspend fun deleteNoteFromCloud(cloud: CloudServiceBase, note: Note, externalPath: String?, notebookExternalId: String) {
            // A null path means the note never reached the cloud, so nothing remote is touched and
            // the note is not marked synced.
            if (externalPath == null) {
                Timber.log("Ignoring trashed note that was never synced")
                return
            }

            cacher.log(SyncAction.Sync, NoteIdTarget(note.id), message = "Deleting from cloud")

            // Delete the external file
            val path = D_2.fileName(externalPath) ?: ""
            cloud.deleteFile(
                CloudFileRequest(
                    folderId = notebookExternalId,
                    filename = path,
                    path = externalPath,
                    handle = null
                )
            )

            // Mark internal note as synced
            val updatedNote = note.copy(syncInfo = note.syncInfo.copy(isSynced = true))
            // getOrThrow makes a failed save propagate, so the note keeps its unsynced state.
            attachmentsStore(updatedNote).getOrThrow()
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
            cacher.log(SyncAction.Sync, NoteIdTarget(note.id), message = "Going to update")

            val queueData = parentNotebookParams(notebookExternalId)

            // Either kind of "not found" failure falls back to creating the file at the target
            // path. Any other failure is rethrown, and only move failures are logged first.
            return try {
                cloud.updateTextFile(source, target, noteExternalId, queueData)
            } catch (e: MoveFailedException) {
                if (e.item == SourceStatus.SOURCE_NOT_FOUND) {
                    cacher.log(SyncAction.Sync, NoteIdTarget(note.id), SyncErrorKind.Error, "Move failed because source couldn't be found, going to just create it")
                    // The fallback needs a target path; if it is null, this throws
                    // IllegalStateException instead of creating the file.
                    val targetPath = checkNotNull(target.path) { "Missing path for note creation after failed move" }
                    cloud.createTextFile(targetPath, noteExternalId, parentNotebookParams(notebookExternalId))
                } else {
                    cacher.log(SyncAction.Sync, NoteIdTarget(note.id), SyncErrorKind.Error, "Move failed")
                    throw e
                }
            } catch (e: RequestException) {
                if (e.isNotFound) {
                    cacher.log(SyncAction.Sync, NoteIdTarget(note.id), SyncErrorKind.Error, "Couldn't find externally, going to create instead")
                    val targetPath = checkNotNull(target.path) { "Missing path" }
                    cloud.createTextFile(targetPath, noteExternalId, parentNotebookParams(notebookExternalId))
                } else {
                    throw e
                }
            }.also {
                cacher.log(SyncAction.Sync, NoteIdTarget(note.id), message = "Uploaded to cloud (${it.size} bytes)")
            }
        }

        /**
         * Synchronizes a single [Notebook2] with the cloud, deleting, creating or updating it
         * depending on its sync state.
         */
        @Throws(RequestException::class)
        suspend fun syncNote2(cloud: CloudServiceBase, notebook: Notebook2) {
            val sync = notebook.syncInfo
            // The deleted checks must come before the plain external-id check, or a deleted
            // notebook that has an external id or path would be synced instead of deleted.
            if (sync.isDeleted && (sync.externalId != null || sync.externalPath != null)) {
                deleteFromCloud(cloud, notebook)
            } else if (sync.isDeleted) {
                // Deleted but never synced, so there is nothing remote to remove.
                deleteFolder(notebook)
            } else if (sync.externalId != null || sync.externalPath != null) {
                syncNote(cloud, notebook)
            } else {
                createInCloud(cloud, notebook)
            }
            // Runs after every branch, but only if that branch did not throw.
            fetchNextPage()
        }
}
