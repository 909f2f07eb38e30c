package app.sync2

import androidx.work.j
import androidx.work.z
import app.cloud.CloudFile
import app.cloud.CloudFileRequest
import app.cloud.CloudServiceBase
import app.cloud.FileMetadata2
import app.cloud.webdav.WebDavCloudService
import app.crypto.NoteMapper
import app.di.ClientConfig
import app.di.MetadataField
import app.notes2.Note2
import app.notes2.Notebook2
import app.notes2.TitleColor
import app.sync2.RemoteFileLocation
import app.sync2.SyncAction
import app.sync2.NoteIdTarget
import app.sync2.SyncErrorKind
import timber.log.Timber
import nl.prinelia.notes.util.io.RequestException

/**
 * Pushes notes to a cloud service as encrypted text and records the resulting remote identity on
 * the note.
 */
class NoteSyncer(
        val accountStore: AccountStore,
        val noteStore: NoteStore,
        val preferences: Preferences,
        val context: Context,
        val metadataStore: MetadataStore,
        val dispatcher: Dispatcher,
        val settings: Settings,
        val cache: Cache,
        val logger: Logger,
        val noteMapper: NoteMapper,
        val clientConfig: ClientConfig,
        val authSession: AuthSession,
        val accountStore2: app.notes2.AccountStore,
        val logger2: Logger2
) {

    var pendingCount = 0

    var errorCount = 0

    suspend fun createNote(
            note: Note2,
            basePath: String?,
            previousId: String?,
            previousRevision: String?,
            cloudService: CloudServiceBase
    ) {
        // A notebookId of zero or below means no parent, and a failed lookup is also treated as no
        // parent.
        val parentNotebook = if (note.notebookId > 0L) {
            preferences.getNotebookById(note.notebookId).getOrNull()
        } else {
            null
        }

        val path = createRemoteName(parentNotebook, note)
        // Falls back to an empty string when there is no Notebook2 parent or it has no external
        // ID; the check below only logs and does not stop the upload.
        val parentNotebookExternalId = (parentNotebook as? Notebook2)?.syncInfo?.externalId ?: ""
        if (parentNotebook is Notebook2 && parentNotebook.syncInfo.externalId.isNullOrEmpty()
                && cloudService !is WebDavCloudService) {
            Timber.d(Exception("Note is in user notebook but it has no external ID"))
        }

        // The title goes into the labels when the location is already synced, or when there is no
        // rootFolderId and the title is not a date title.
        val titleMissingInLabels = path.isSynced
                || (authSession.rootFolderId == null && !note.title.title.isDateTitle())

        val labels: MutableList<MetadataElement> = mutableListOf()
        labels.addLabelEntry(MetadataField.CREATED, note.createdDate.toString())
        val title = note.title
        if (title.titleColor != TitleColor.DEFAULT) {
            labels.addLabelEntry(MetadataField.COLOR, title.titleColor.value)
        }
        if (titleMissingInLabels) {
            labels.addLabelEntry(MetadataField.TITLE, title.title)
        }

        val jsonBytes = note.asEncrypted().content

        val metadata = FileMetadata2(labels)

        val encryptionFormatVersion = authSession.rootFolderId
        val data = noteStore.encrypt(
                data = jsonBytes,
                metadata = metadata,
                encryptionFormatVersion = encryptionFormatVersion
        ).replace("\n", "\r\n")

        val latestVersion: CloudFile
        // A new file is created only when both basePath and previousId are null or empty; if
        // either is set, the existing file is updated.
        latestVersion = if (basePath.isNullOrEmpty() && previousId.isNullOrEmpty()) {
            // No remote file yet, just create it
            saveNote(note, cloudService, path, data, parentNotebookExternalId)
        } else {
            // Remote file exists, update it in the cloud
            val expectedCloudFile = CloudFileRequest(
                    id = previousId,
                    name = basePath?.let { z(it) } ?: "",
                    path = basePath,
                    revision = previousRevision
            )
            // The target keeps previousId but takes the newly computed path, so a changed path
            // moves the file; the expected side carries the old path and revision.
            val targetFile = CloudFileRequest(
                    id = previousId,
                    name = path.path?.let { z(it) } ?: "",
                    path = path.path,
                    revision = null
            )
            updateInCloud(expectedCloudFile, targetFile, note, cloudService, data, parentNotebookExternalId)
        }

        // Synced
        val synced = note.copy(
                syncInfo = note.syncInfo.copy(
                        encrypted = true,
                        washSaleRule = authSession.rootFolderId,
                        path = path.name,
                        externalId = latestVersion.request.id,
                        cloudRevision = latestVersion.request.revision,
                        remotePath = latestVersion.request.path

                )
        )

        logger.add(synced)
    }

    suspend fun saveNote(
            note: Note2,
            cloudService: CloudServiceBase,
            path: RemoteFileLocation,
            data: String,
            parentNotebookExternalId: String
    ): CloudFile {
        return try {
            context.j(SyncAction.Sync,
                    target = NoteIdTarget(note.id),
                    message = "Creating in cloud"
            )

            cloudService.createTextFile(
                    path = path.path,
                    content = data,
                    params = parentNotebookParams(parentNotebookExternalId)
            )
        } catch (e: RequestException) {
            // A conflict means a file already exists at this path; it is overwritten without an id
            // or revision, matched by path alone. Any other failure is rethrown.
            if (e.isConflict()) {
                context.j(SyncAction.Sync,
                        NoteIdTarget(note.id),
                        SyncErrorKind.Error,
                        message = "A note already exists, going to overwrite"
                )
                cloudService.updateTextFile(
                        source = CloudFileRequest(
                                id = null,
                                name = path.path?.let { z(it) } ?: "",
                                path = path.path,
                                revision = null
                        ),
                        target = CloudFileRequest(
                                id = null,
                                name = path.path?.let { z(it) } ?: "",
                                path = path.path,
                                revision = null
                        ),
                        content = data,
                        params = parentNotebookParams(parentNotebookExternalId)
                ).also { file ->
                    context.j(SyncAction.Sync,
                            target = NoteIdTarget(note.id),
                            message = "Uploaded to cloud (${file.size} bytes, overwriting)"
                    )
                }
            } else {
                throw e
            }
        }
    }

    suspend fun deleteNote(
        cloudService: CloudServiceBase,
        note: Note2,
        path: String?,
        externalId: String?
    ) {
        // A null path means the note never reached the cloud, so it is only removed locally.
        if (path == null) {
            Timber.i("Hard-deleting deleted note that was never synced")
            (dispatcher as Dispatcher2).removeNote(id = note.id)
        } else {
            val entry = CloudFileRequest(
                id = externalId,
                name = z(path) ?: "",
                path = path,
                revision = null
            )
            // The local note is removed whether or not the remote file exists.
            if (cloudService.exists(entry)) {
                context.j(SyncAction.Sync,
                    target = NoteIdTarget(note.id),
                    message = "Deleting from cloud"
                )
            }
            (dispatcher as Dispatcher2).removeNote(note.id)
        }
    }
}
