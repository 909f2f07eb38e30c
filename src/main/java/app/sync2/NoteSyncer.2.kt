package app.sync2

import app.cloud.CloudServiceBase
import app.crypto.NoteMapper
import app.di.DatabaseHandle
import app.logbook.LogbookContext
import app.logbook.NoteRepositoryImpl
import app.notes2.Note
import app.notes2.NoteTitle
import app.notes2.SyncInfo
import app.sync.NoteIdTarget
import app.sync.SyncAction
import app.sync.SyncErrorKind
import kotlinx.datetime.Clock
import nl.prinelia.notes.util.io.ConnectionException
import nl.prinelia.notes.util.io.RequestException

internal class NoteSyncer(
    private val noteStore: DatabaseHandle,
    private val cloudService: Lazy<CloudServiceBase>,
    private val cloudHooks: CloudHooks,
    private val cloudPendingNotes: CloudPendingNotes,
    private val noteIdGenerator: NoteIdGenerator,
    private val noteMapper: NoteMapper,
    private val context: LogbookContext,
) {
    private var errorCount = 0
    private var pendingCount = 0

    internal suspend fun syncNote(remoteEntry: RemoteEntry, cloudService: CloudServiceBase) {
        val cloudNote = remoteEntry.toCloudFileRequest()
        if (remoteEntry.isFolder) return
        // Only ".txt" entries become notes; any other file returns here, before fetchNextPage is
        // reached.
        val note = when (remoteEntry.path.endsWith(".txt")) {
            true -> {
                val localPath = remoteEntry.path
                // Every ".txt" occurrence is removed, so "a.txt" gives "a"; an entry named just
                // ".txt" leaves an empty title and throws.
                val fileName = fileNameFromPath(localPath).replace(".txt", "")
                if (fileName.isEmpty()) {
                    throw IllegalStateException("Empty filename")
                }

                // A missing modification time falls back to now, for both created and updated
                // dates.
                val modified = remoteEntry.lastModified ?: Clock.System.now()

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
        val folderTitlePath = toFolderPath(filePath)
        val notebook = ensureNotebook(folderTitlePath)

        // Set only when the title looks like a remote id, so the remote-id lookup is skipped
        // otherwise.
        val fileTitle = note.title.title.takeIf { it.isRemoteId() }

        // Find the local note by external id, then remote id, then external path, then title
        val existingNote = remoteEntry.id?.let { (noteStore as NoteRepositoryImpl).getNoteByExternalId(it) } ?:
            (fileTitle?.let { fileTitle -> (noteStore as NoteRepositoryImpl).getNoteByRemoteId(fileTitle) }) ?:
            (noteStore as NoteRepositoryImpl).getNoteByExternalPath(remoteEntry.path) ?:
            (noteStore as NoteRepositoryImpl).getNoteByTitle(note.title.title, notebook.id)

        // False whenever the local note has no stored revision, so such notes are never treated as
        // up to date.
        val isRevisionIdentical = existingNote?.syncInfo?.externalRevision?.let {
            existingNote.syncInfo?.externalRevision == note.syncInfo?.externalRevision
        } ?: false

        try {
            val existingSyncInfo = existingNote?.syncInfo
            // Unsynced local edits against a different remote revision go to conflict resolution
            // rather than being overwritten.
            if (existingNote != null && existingSyncInfo != null && !existingSyncInfo.isSynced && !isRevisionIdentical) {
                resolveConflict(cloudService, note, cloudNote, existingNote, fileTitle)
            } else if (existingNote != null && existingSyncInfo != null && existingSyncInfo.isSynced && note.syncInfo?.isDeleted == true) {
                deleteLocally(existingNote)
            } else if (!isRevisionIdentical) {
                syncFromCloud(existingNote, note, notebook, cloudNote, fileTitle)
            }
        } catch (e: RequestException) {
            // Connection failures leave no warning on the note; other request failures do.
            if (existingNote != null && e !is ConnectionException) {
                (noteStore as NoteRepositoryImpl).addWarning(existingNote.id)
            }
            context.log(
                action = SyncAction.Sync,
                target = existingNote?.let { NoteIdTarget(it.id) },
                error = SyncErrorKind.Error,
                remark = e.toString()
            )

            // Rethrown, so fetchNextPage is skipped after a failure.
            throw e
        }

        fetchNextPage()
    }

    companion object {
        internal const val PARENT_NOTEBOOK_PARAM = "parentNotebook"

        internal fun parentNotebookParams(parentNotebook: String?) = mapOf(PARENT_NOTEBOOK_PARAM to parentNotebook)
    }
}
