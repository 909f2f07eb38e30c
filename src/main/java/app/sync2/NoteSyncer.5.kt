package app.sync2

import androidx.work.D_2
import app.cloud.CloudFileRequest
import app.cloud.CloudService
import app.cloudsync.CloudServiceFactory
import app.cloudsync.SyncInfoUpdater
import app.coroutine.fetch.SaveNotebookUseCase
import app.crypto.NoteMapper
import app.data.MetadataRepository
import app.data.NoteRepository
import app.logbook.NotebookRepository
import app.database.Database
import app.di.EncryptionManager
import app.di.FailedDecryption
import app.di.SuccessfulImport
import app.locale.LocaleProvider
import app.logbook.LogbookContext
import app.logbook.NoteRepositoryImpl
import app.notes.merge.copyWithOverrides
import app.notes.usecase.SaveNoteUseCase
import app.notes2.Note
import app.notes2.Notebook2
import app.notes2.RawContent
import app.notes2.SyncInfo
import app.preferences.UiPreferences
import app.sync.NoteIdTarget
import app.sync.SyncAction
import app.sync.SyncErrorKind
import app.ui.SyncProcessStatus
import app.ui.SyncProgressHolder
import timber.log.Timber
import nl.prinelia.notes.util.encryption.EncryptedDataException
import nl.prinelia.notes.util.io.RequestException
import util.NotesUtils

/*
 * Downloads the content of pending notes from the cloud, decrypts it,
 * and resolves notebooks by their path.
 */
class NoteSyncer(
    private val cloudServiceFactory: CloudServiceFactory,
    private val encryptionManager: EncryptionManager,
    private val syncInfoUpdater: SyncInfoUpdater,
    private val logbook: LogbookContext,
    private val notebookRepository: NotebookRepository,
    private val noteRepository: NoteRepository,
    private val uiPreferences: UiPreferences,
    private val saveNotebookUseCase: SaveNotebookUseCase,
    private val saveNoteUseCase: SaveNoteUseCase,
    private val localeProvider: LocaleProvider,
    private val metadataRepository: MetadataRepository,
    private val syncProgressHolder: SyncProgressHolder,
    private val database: Database,
    private val noteMapper: NoteMapper,
) {

    private var pendingContentDownloads: Int = 0
    private var totalCountContentDownloads: Int = 0

    suspend fun syncNotes(api: CloudService, throwOnEncryptionFailure: Boolean) {
        val notes = (noteRepository as NoteRepositoryImpl).getPendingDownloads()
        pendingContentDownloads = 0
        totalCountContentDownloads = notes.size
        syncProgressHolder.updateStatus(
            SyncProcessStatus.Downloading(pendingContentDownloads, totalCountContentDownloads)
        )
        for (note in notes) {
            // Incremented before the download, so the status shows the note being worked on: for 3
            // notes it reads 0/3 first, then 1/3, 2/3 and 3/3.
            pendingContentDownloads++
            syncProgressHolder.updateStatus(
                SyncProcessStatus.Downloading(pendingContentDownloads, totalCountContentDownloads)
            )
            logbook.log(SyncAction.Sync, NoteIdTarget(note.id), null, "Downloading content from cloud")
            try {
                val updated = downloadNote(api, note, null)
                saveNoteUseCase.execute(updated).getOrThrow()
            } catch (e: EncryptedDataException) {
                // Notes that can't be decrypted are skipped unless the caller asks to fail
                if (throwOnEncryptionFailure) {
                    // Rethrowing ends the loop, so the notes after this one are not downloaded in
                    // this pass.
                    throw e
                }
            } catch (e: RequestException) {
                if (e.isNotFound) {
                    logbook.log(
                        SyncAction.Sync,
                        NoteIdTarget(note.id),
                        SyncErrorKind.Error,
                        "Couldn't find note in remote, going to re-upload local copy"
                    )
                    Timber.d(Exception("Resetting sync info for note"))

                    // Only the sync info is replaced. The local content is kept, which is the copy
                    // the log message says gets uploaded again.
                    val reset = note.copy(
                        syncInfo = SyncInfo(),
                    )
                    saveNoteUseCase.execute(reset).getOrThrow()
                }
                else {
                    logbook.log(
                        SyncAction.Sync,
                        NoteIdTarget(note.id),
                        SyncErrorKind.Error,
                        "Couldn't download content from cloud"
                    )
                    // Any request error other than not-found aborts the remaining downloads.
                    throw e
                }
            }
        }
    }

    suspend fun downloadNote(cloudService: CloudService, note: Note, fileRequest: CloudFileRequest?): Note {
        val syncInfo = note.syncInfo
        val safeId = syncInfo.id ?: ""
        val safeCloudPath = syncInfo.cloudPath?.let { D_2.fileName(it) } ?: ""
        val req = CloudFileRequest(safeId, safeCloudPath, syncInfo.cloudPath ?: "", syncInfo.fileRevision)
        // A caller-supplied request takes precedence. The built request uses empty strings where
        // the id or cloud path is missing.
        val noteContent = cloudService.download(fileRequest ?: req)
        // Line endings are normalized before decryption and again on the decrypted content, so
        // CRLF input ends up as LF both times.
        val parsed = encryptionManager.decrypt(
            noteContent.replace(
                "\r\n",
                "\n"
            )
        )
        // A failed decryption becomes an EncryptedDataException carrying the key id, which
        // syncNotes may skip.
        val parsedNote = when (parsed) {
            is FailedDecryption -> throw EncryptedDataException(parsed.encryptionKeyId)
            is SuccessfulImport -> parsed
        }
        val parsedMetadata =
            parsedNote.file.metadata?.let(noteMapper::parseMetadata)

        val content = parsedNote.file.content.replace("\r\n", "\n")
        return note.copyWithOverrides(
            metadata = parsedMetadata,
            content = RawContent(content, null),
            encryptionKeyId = parsedNote.encryptionKeyId,
        )
    }

    suspend fun findNodeByPath(path: String): Notebook2? {
        val repo = notebookRepository
        // The root path is never looked up by external path.
        if (path == "/") return repo.getRootNotebook()
        // Attempt direct lookup
        var node = repo.findByExternalPath(path)
        if (node != null) return node

        val lastSegment = NotesUtils.getLastPathSegment(path)
        val splits = NotesUtils.splitPath(path)

        var parent: Notebook2? = null
        // A single-segment path has no parent lookup and is searched under parent id 0.
        if (splits.size > 1) {
            val folderPath = NotesUtils.toFolderPath(path)
            val rootFolder = NotesUtils.getRootFolder(path)
            parent = repo.findByExternalPath(folderPath)
            if (parent == null) {
                // If the folder path is unknown, the first segment is tried as a notebook directly
                // under parent 0.
                parent = repo.findByPathAndParent(rootFolder, 0L)
            }
        }
        val parentId = parent?.id ?: 0L
        return repo.findByPathAndParent(lastSegment, parentId)
    }

}
