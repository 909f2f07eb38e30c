/*
 * Maps notebooks, notes and picture attachments onto Drive files in the app data folder. Notebooks
 * become folders, notes become plain-text files and attachments become JPEG files, with links and
 * paths kept in app properties keyed by the constants in DriveApiWrapperKt. The create paths first
 * reserve an ID with generateFreshId and then send metadata, plus content for notes and pictures.
 * Notes and attachments then get that ID and the returned version written back onto them. Update
 * and remove calls address files by the stored externalId, so the create call must have run first.
 * Removal only sets the trashed flag, which updateFile and updateFolder clear again.
 */
package nl.prinelia.notes.sync.providers.drive

import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.HttpResponseException
import com.google.api.client.http.InputStreamContent
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.OutputStream
import nl.prinelia.notes.helpers.FilenameHelper
import nl.prinelia.notes.helpers.PictureHelper
import nl.prinelia.notes.models.Attachment
import nl.prinelia.notes.models.Note
import nl.prinelia.notes.models.Notebook
import timber.log.Timber

class DriveApiWrapper(driveClient: Drive) {

    private val drive = driveClient

    /**
     * Reserves one ID in the app data space, so the metadata can carry its ID into create and
     * callers can store it without reading it back from the response. This costs one extra request
     * per created file.
     */
    private fun generateFreshId(): String {
        return drive.files().generateIds()
            .setSpace("appDataFolder")
            .setCount(1)
            .execute()
            .ids
            .first()
    }

    fun createFolder(notebook: Notebook, parentNotebook: Notebook?): String {
        val folderMetadata = File().apply {
            name = notebook.title
            parents = listOf("appDataFolder")
            id = generateFreshId()
            mimeType = "application/vnd.google-apps.folder"
            appProperties = mutableMapOf<String, String?>().apply {
                // Holds null for a top-level notebook.
                this[PROPERTY_PARENT_NOTEBOOK] = parentNotebook?.externalId
                this[PROPERTY_PATH] = notebook.storedExternalPath
            }
        }

        drive.files()
            .create(folderMetadata)
            .execute()

        // Returns the ID assigned before creation. The create response is discarded, so no version
        // is recorded for folders.
        return folderMetadata.id
    }

    /**
     * Download the file content.
     */
    fun downloadFileContent(note: Note): String {
        // The whole note is buffered in memory and decoded as UTF-8 only after the download
        // finishes.
        val outputStream = ByteArrayOutputStream()
        try {
            drive.files().get(note.externalId).executeMediaAndDownloadTo(outputStream)
        } catch (ex: HttpResponseException) {
            // An empty file answers with 416 (range not satisfiable)
            if (ex.statusCode != 416) {
                // Any HTTP error other than 416 propagates to the caller.
                throw ex
            }
            return ""
        }
        return String(outputStream.toByteArray(), Charsets.UTF_8)
    }

    /**
     * Streams the attachment bytes straight into the caller's stream, which the caller owns and
     * closes. Every HTTP error, including 416, propagates.
     */
    fun downloadFileContent(attachment: Attachment, out: OutputStream) {
        val request = drive.files().get(attachment.externalId)
        request.executeMediaAndDownloadTo(out)
    }

    /**
     * Remove file from Drive.
     */
    fun removeFile(attachment: Attachment) {
        // Only the trashed flag is set in the sent metadata, so the name and app properties are
        // left as they are.
        val file = File().apply {
            trashed = true
        }

        try {
            // The file is moved to the trash instead of being deleted.
            val updatedFile = drive.files().update(attachment.externalId, file).setFields("version").execute()
            // setFields limits the response to the version, which is stored as a string revision;
            // for example, version 12 becomes "12".
            attachment.revision = updatedFile.version.toLong().toString()
        } catch (ex: GoogleJsonResponseException) {
            // A 404 counts as already removed, and the revision keeps its old value.
            if (ex.statusCode == 404) {
                // File not found, apparently it's already deleted
                Timber.d("Already deleted")
            } else {
                throw ex
            }
        }
    }

    /**
     * Remove file from Drive.
     */
    fun removeFile(note: Note) {
        val file = File().apply {
            trashed = true
        }

        try {
            // The file is moved to the trash instead of being deleted.
            val updatedFile = drive.files().update(note.externalId, file).setFields("version").execute()
            // Same flow as for attachments, but the revision goes to externalRevision.
            note.externalRevision = updatedFile.version.toLong().toString()
        } catch (ex: GoogleJsonResponseException) {
            if (ex.statusCode == 404) {
                // File not found, apparently it's already deleted
                Timber.d("Already deleted")
            } else {
                throw ex
            }
        }
    }

    fun removeFile(notebook: Notebook) {
        val file = File().apply {
            trashed = true
        }

        try {
            // The file is moved to the trash instead of being deleted.
            drive.files().update(notebook.externalId, file).execute()
        } catch (ex: GoogleJsonResponseException) {
            if (ex.statusCode == 404) {
                // File not found, apparently it's already deleted
                Timber.d("Already deleted")
            } else {
                throw ex
            }
        }
    }

    /**
     * Update an existing file in Drive with text contents.
     */
    fun updateFile(note: Note, notebook: Notebook, parentNotebook: Notebook?) {
        val file = File().apply {
            // The title must be non-null, or this throws before any request is sent.
            name = FilenameHelper.getFilenameFromNoteTitle(note.title!!)
            appProperties = mutableMapOf<String, String?>().apply {
                // Points at the note's own notebook, whereas folders point at their parent
                // notebook.
                this[PROPERTY_PARENT_NOTEBOOK] = notebook.externalId
                this[PROPERTY_PATH] = FilenameHelper.buildPath(notebook, parentNotebook, note)
            }
            // Brings back a note that was trashed earlier.
            trashed = false
        }

        // Empty note text is replaced by a single space.
        val noteContent = if (!note.text.isNullOrEmpty()) {
            note.text!!
        } else {
            " "
        }
        // The text is sent as UTF-8 bytes, so "é" uploads as two bytes.
        val byteArrayInputStream = ByteArrayInputStream(noteContent.toByteArray(Charsets.UTF_8))
        val body = InputStreamContent("text/plain", byteArrayInputStream)

        // Metadata and new content go in one request, and the returned version becomes the note's
        // new revision.
        val updatedFile = drive.files().update(note.externalId, file, body).setFields("version").execute()
        note.externalRevision = updatedFile.version.toLong().toString()
    }

    fun updateFolder(notebook: Notebook, parentNotebook: Notebook?) {
        val file = File().apply {
            name = notebook.title
            appProperties = mutableMapOf<String, String?>().apply {
                this[PROPERTY_PARENT_NOTEBOOK] = parentNotebook?.externalId
                this[PROPERTY_PATH] = notebook.storedExternalPath
            }
            trashed = false
        }

        // No version is requested, so the notebook's revision is not tracked.
        drive.files().update(notebook.externalId, file).execute()
    }

    fun uploadFile(attachment: Attachment, note: Note, localFile: java.io.File) {
        val file = File().apply {
            // The name is random; the link to the note is carried by the app properties below.
            name = PictureHelper.buildRandomPictureFilename()
            parents = listOf("appDataFolder")
            id = generateFreshId()
            mimeType = "image/jpeg"
            appProperties = mutableMapOf<String, String?>().apply {
                // If the note has no externalId yet, this property is stored as null.
                this[PROPERTY_PICTURE_NOTE_EXTERNAL_ID] = note.externalId
                this[PROPERTY_PICTURE_NUMBER] = attachment.attachmentNumber.toString()
            }
        }

        // use closes the local file stream once the request returns or throws.
        val uploadedFile = FileInputStream(localFile).use { stream ->
            val body = InputStreamContent("image/jpeg", stream)
            drive.files()
                .create(file, body)
                .setFields("version")
                .execute()
        }

        // These are written only after a successful create. If execute throws, the attachment
        // keeps its previous ID and revision.
        attachment.externalId = file.id
        attachment.revision = uploadedFile.version.toLong().toString()
    }

    /**
     * Creates a file in Drive with text contents.
     */
    fun uploadFile(note: Note, notebook: Notebook, parentNotebook: Notebook?) {
        val file = File().apply {
            name = FilenameHelper.getFilenameFromNoteTitle(note.title!!)
            parents = listOf("appDataFolder")
            id = generateFreshId()
            mimeType = "text/plain"
            appProperties = mutableMapOf<String, String?>().apply {
                this[PROPERTY_PARENT_NOTEBOOK] = notebook.externalId
                this[PROPERTY_PATH] = FilenameHelper.buildPath(notebook, parentNotebook, note)
            }
        }

        // Empty note text is replaced by a single space.
        val noteContent = if (!note.text.isNullOrEmpty()) {
            note.text!!
        } else {
            " "
        }
        val byteArrayInputStream = ByteArrayInputStream(noteContent.toByteArray(Charsets.UTF_8))
        val body = InputStreamContent("text/plain", byteArrayInputStream)
        val uploadedFile = drive.files().create(file, body).setFields("version").execute()
        // These are set only after the create succeeds, so a failed upload leaves the note without
        // an external ID.
        note.externalId = file.id
        note.externalRevision = uploadedFile.version.toLong().toString()
    }
}
