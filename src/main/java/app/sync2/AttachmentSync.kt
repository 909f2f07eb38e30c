/*
 * Syncs picture attachments between a local repository and a cloud service, limited to the
 * "/.media/" folder. uploadUnsynced first applies incoming cloud deltas through processChange,
 * which inserts, updates, deletes or conflict-marks local records, and then pushes each locally
 * unsynced picture through uploadAttachment, which either deletes it remotely or uploads its file.
 * downloadPendingPictures is a separate pass that fetches the bytes for records flagged
 * pendingDownload. The progress and total fields are shared by both passes and reset at the start
 * of each, so the two passes should not run at the same time on one instance.
 */
package app.sync2

import androidx.work.D_2
import app.cloud.CloudFileRequest
import app.cloud.CloudServiceBase
import app.data2.Picture
import app.dispatch.LambdaDispatcher
import app.sync.FileSubject
import app.sync.SyncAction
import app.sync.SyncErrorKind
import app.cloud.delta.DeletedItem
import app.cloud.delta.DeltaItem
import app.cloud.delta.ChangedItem
import app.logbook.LogbookContext
import app.mapping.toCloudFileRequest
import app.storage2.AppFileLocations
import app.storage2.FileType
import app.ui.ExtraLargeSize
import app.ui.LargeSize
import app.ui.SyncStatusHolder
import java.io.FileNotFoundException
import java.io.InputStream
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext
import time.Timestamp
import logging.Log2
import nl.prinelia.notes.util.io.RequestException
import photo.AttachmentRepository

class AttachmentSync(
    private val fileStore: AppFileLocations,
    private val workQueue: LogbookContext,
    private val repository: AttachmentRepository,
    private val progressReporter: SyncStatusHolder
) {

    /**
     * Count of items handled in the current pass, out of total; both uploadUnsynced and
     * downloadPendingPictures overwrite these fields.
     */
    private var progress = 0
    private var total = 0

    suspend fun uploadUnsynced(service: CloudServiceBase, changes: List<DeltaItem>) {
        val changeCount = changes.size
        // The bar's total covers the delta entries plus the local unsynced rows; for example, 4
        // changes and 3 unsynced pictures give 7.
        val count = repository.countUnsynced() + changeCount
        progress = 0
        total = count
        progressReporter.dispatch(ExtraLargeSize(0, count))

        // Deltas are applied before uploads. handleConflict sets synced on conflicting rows, so
        // the later findUnsynced query sees the state that the deltas left behind.
        withContext(coroutineContext) {
            changes.forEach { entry ->
                processChange(entry)
            }
        }
        withContext(coroutineContext) {
            repository.findUnsynced().forEach { picture ->
                uploadAttachment(service, picture)
            }
        }
    }

    suspend fun uploadAttachment(service: CloudServiceBase, attachment: Picture) {
        // The same folder prefix that processChange filters on and that downloadFile reads from.
        val path = "/.media/${attachment.filename}"
        try {
            // A deleted flag means a remote delete, which also removes the local row; anything
            // else is uploaded.
            if (attachment.deleted) {
                deleteFromCloud(service, attachment, path)
            } else {
                createInCloud(service, attachment, path)
            }
        } catch (requestException: RequestException) {
            workQueue.log(
                action = SyncAction.Sync,
                target = FileSubject(attachment.filename),
                severity = SyncErrorKind.Error,
                message = requestException.toString()
            )
            throw requestException
        }
        // Update progress bar
        progress++
        progressReporter.dispatch(ExtraLargeSize(progress, total))
    }

    suspend fun processChange(entry: DeltaItem) {
        // The parent folder must end in ".media". "/.media/a.jpg" gives "/.media" and passes,
        // while "/notes/a.jpg" returns early. A path with no "/" is tested as a whole.
        if (!entry.path.substringBeforeLast("/").endsWith(".media")) {
            // We only sync files inside the designated folder
            return
        }
        // saveFromCloud takes the name, id and revision from this request rather than from the
        // mapped Picture.
        val cloudRequest = entry.toCloudFileRequest()
        // Deletions map to a Picture with deleted set. Changed files take both timestamps from
        // modified, or the current time if it is missing. Folders map to null, and the elvis then
        // returns without advancing progress.
        val cloudAttachment = when (entry) {
            is DeletedItem -> Picture(
                deleted = true,
                filename = D_2.fileName(entry.name),
                externalId = entry.id
            )
            is ChangedItem -> if (entry.isFolder) {
                null // Ignore folders
            } else {
                val modified = entry.modified ?: Timestamp.now()
                Picture(
                    createdAt = modified.epochSeconds,
                    modifiedAt = modified.epochSeconds,
                    filename = D_2.fileName(entry.name),
                    externalId = entry.id,
                    cloudHash = entry.revision
                )
            }
        } ?: return

        try {
            // Look up by external ID first, then fall back to the filename
            val existingAttachment = entry.id?.let { repository.findByExternalId(it) }
                ?: repository.findByFilename(cloudAttachment.filename)
            // Branch order matters: a cloud deletion wins even over unsynced local edits. Only
            // non-deleted entries can reach the conflict or save branches.
            when {
                cloudAttachment.deleted -> {
                    deleteLocally(existingAttachment)
                }
                // An existing row that is not synced has local changes pending, so it is resolved
                // as a conflict instead of being overwritten.
                existingAttachment != null && !existingAttachment.synced -> {
                    handleConflict(existingAttachment, cloudAttachment)
                }
                else -> {
                    saveFromCloud(existingAttachment, cloudAttachment, cloudRequest)
                }
            }
        } catch (requestException: RequestException) {
            workQueue.log(
                action = SyncAction.Sync,
                target = FileSubject(cloudAttachment.filename),
                severity = SyncErrorKind.Error,
                message = requestException.toString()
            )
            throw requestException
        }

        // Update progress bar
        progress++
        progressReporter.dispatch(ExtraLargeSize(progress, total))
    }

    /**
     * A null picture means neither the external ID nor the filename matched; this is only logged
     * and is not an error.
     */
    private suspend fun deleteLocally(picture: Picture?) {
        if (picture == null) {
            Log2.info("Couldn't find local picture to delete")
            return
        }
        workQueue.log(action = SyncAction.Sync, target = FileSubject(picture.filename), message = "Deleting locally")
        // Delete locally
        repository.deleteAttachmentById(picture.id)
    }

    private suspend fun saveFromCloud(
        existingAttachment: Picture?,
        cloudAttachment: Picture,
        cloudRequest: CloudFileRequest
    ) {
        // The existing record's id, timestamps and description are kept, with name, id and
        // revision taken from the cloud. synced and pendingDownload are forced true so the
        // download pass fetches the bytes.
        val forSaving = existingAttachment ?: cloudAttachment
        val attachmentForSaving = Picture(
            id = forSaving.id,
            createdAt = forSaving.createdAt,
            modifiedAt = forSaving.modifiedAt,
            synced = true,
            deleted = forSaving.deleted,
            filename = cloudRequest.name,
            externalId = cloudRequest.id,
            cloudHash = cloudRequest.revision,
            description = forSaving.description,
            pendingDownload = true
        )
        // A matching cloudHash means the cloud revision is unchanged, so nothing is written.
        if (existingAttachment != null && existingAttachment.cloudHash == cloudAttachment.cloudHash) {
            return
        }
        if (existingAttachment == null) {
            // New, save
            workQueue.log(action = SyncAction.Sync, target = FileSubject(forSaving.filename), message = "Creating from cloud")
            repository.insertAttachment(attachmentForSaving)
        } else {
            // Existing, update
            workQueue.log(action = SyncAction.Sync, target = FileSubject(forSaving.filename), message = "Updating from cloud")
            repository.updateAttachment(attachmentForSaving)
        }
    }

    private suspend fun createInCloud(
        service: CloudServiceBase,
        attachment: Picture,
        path: String
    ) {
        try {
            // Upload new
            val localFile = fileStore.pictureFile(attachment.filename)
            // If the local file is missing, the record is deleted instead of uploaded.
            if (localFile.exists()) {
                val request = LambdaDispatcher(localFile, 3)
                val result = service.uploadFile(path, request as () -> InputStream, FileType.PICTURE)
                // The upload result supplies the cloud id and revision, which are stored on the
                // record before it is marked synced.
                val cloudAttachment = result.file
                attachment.externalId = cloudAttachment.id
                attachment.cloudHash = cloudAttachment.revision
                attachment.synced = true
                repository.updateAttachment(attachment)
            } else {
                Log2.error(Exception("Picture to be uploaded doesn't exist, delete attachment"))
                repository.deleteAttachment(attachment)
            }
            workQueue.log(action = SyncAction.Sync, target = FileSubject(attachment.filename), message = "Creating in cloud")
        } catch (requestException: RequestException) {
            if (requestException.isConflict) {
                throw requestException
            }
            throw requestException
        }
    }

    private suspend fun deleteFromCloud(
        service: CloudServiceBase,
        attachment: Picture,
        path: String?
    ) {
        val name = path?.let { D_2.fileName(it) } ?: ""
        // The request carries no id or revision, so the remote delete is addressed by path and
        // name only.
        val cloudRequest = CloudFileRequest(null, name, path, null)
        // The remote delete runs before the local removal. If deleteFile throws, the local row
        // stays in the repository.
        service.deleteFile(cloudRequest)
        workQueue.log(action = SyncAction.Sync, target = FileSubject(attachment.filename), message = "Deleting from cloud")
        // Delete locally
        repository.deleteAttachment(attachment)
    }

    /**
     * The cloud version wins: the pending record takes the cloud id and revision and is marked
     * synced and pendingDownload. The next download pass then overwrites the local file, and the
     * local edits are dropped.
     */
    private suspend fun handleConflict(
        pendingAttachment: Picture,
        cloudAttachment: Picture
    ) {
        Log2.info("Going to handle picture conflict")
        Log2.info("Going to re-download picture")
        pendingAttachment.externalId = cloudAttachment.externalId
        pendingAttachment.cloudHash = cloudAttachment.cloudHash
        pendingAttachment.pendingDownload = true
        pendingAttachment.synced = true
        repository.updateAttachment(pendingAttachment)
    }

    @Throws(FileNotFoundException::class, RequestException::class)
    suspend fun downloadPendingPictures(service: CloudServiceBase) {
        val picturesForDownload = repository.findPendingDownloads()

        // Set progress
        val count = picturesForDownload.size
        // Download progress starts from zero, reported as LargeSize rather than the ExtraLargeSize
        // used by the upload pass.
        progress = 0
        total = count
        progressReporter.dispatch(LargeSize(0, count))

        // Progress is advanced before each download, so it counts started items, unlike the upload
        // pass, which counts finished ones.
        picturesForDownload.forEach { picture ->
            // Update progress bar
            progress++
            progressReporter.dispatch(LargeSize(progress, total))

            workQueue.log(action = SyncAction.Sync, target = FileSubject(picture.filename), message = "Downloading picture from cloud")

            // An exception here aborts the remaining downloads. Pictures finished earlier have
            // already been saved with pendingDownload cleared.
            downloadFile(service, picture)
        }
    }

    @Throws(FileNotFoundException::class, RequestException::class)
    private suspend fun downloadFile(service: CloudServiceBase, picture: Picture) {
        // outputStream() creates or truncates the local file before any bytes arrive.
        val destinationFile = fileStore.pictureFile(picture.filename)
        val cloudRequest = CloudFileRequest(
            picture.externalId,
            picture.filename,
            "/.media/${picture.filename}",
            picture.cloudHash
        )
        try {
            service.downloadFile(cloudRequest, destinationFile.outputStream())
            // Update attachment and save
            picture.pendingDownload = false
            picture.synced = true
            repository.updateAttachment(picture)
        } catch (requestException: RequestException) {
            // The partial local file is removed on any request error.
            destinationFile.delete()
            // Only status 416 is handled here; the log message treats it as an empty file in the
            // cloud. The remote file is deleted, the record stays pendingDownload, and any other
            // status is rethrown.
            if (requestException.statusCode != 416) {
                throw requestException
            }
            Log2.warn("Found empty file ${cloudRequest.name} in cloud service, going to delete it")
            service.deleteFile(cloudRequest)
            Log2.nonFatal(Exception("Deleted empty file in cloud service"))
        }
    }

}
