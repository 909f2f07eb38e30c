/*
 * Uploads new content and metadata for an existing Drive file identified by fileRef.id, then
 * returns the result as a CloudFile at updateInfo's path. The stream supplier is called only after
 * the ID check passes.
 */
package app.drive

import app.cloud.CloudFile
import app.cloud.CloudFileRequest
import app.notes.util.AppUtils
import app.storage2.FileType
import app.util.StringUtils
import com.google.api.client.http.InputStreamContent
import com.google.api.services.drive.model.File
import logging.Log2
import nl.prinelia.notes.util.io.RequestException
import java.io.InputStream

internal class UpdateFileCoroutine(
    private val fileRef: CloudFileRequest,
    private val mediaInput: FileType,
    private val openStream: () -> InputStream,
    private val owner: DriveService,
    private val updateInfo: CloudFileRequest,
    private val properties: Map<String, String>
) {
    suspend fun run(): CloudFile {
        // This check runs before openStream, so a missing ID never opens a stream.
        if (fileRef.id == null) {
            throw RequestException("Missing ID", 404)
        }
        Log2.logger.info(StringUtils.concat("Going to update file at '", fileRef.path, "'"))
        val stream = openStream()
        val content = InputStreamContent(mediaInput.mimeType, stream)
        val file = File()
        file.name = updateInfo.name
        file.appProperties = properties
        // Sending trashed=false also restores a file that was in the trash.
        file.trashed = false

        val request = owner.account.requireDrive().files().update(fileRef.id, file, content)
        // use closes the stream once execute returns or throws, and only the listed fields come
        // back in result.
        val result = stream.use { request.setFields("id, name, size, modifiedTime, version, md5Checksum").execute() }
        return AppUtils.toDriveFile(updateInfo.path, result)
    }
}
