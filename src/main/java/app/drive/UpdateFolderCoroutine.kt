/*
 * Renames an existing Drive folder and replaces its appProperties, sending metadata only with no
 * content. It then returns the updated folder as a CloudFile at the new path.
 */
package app.drive

import androidx.work.D_2
import app.cloud.CloudFile
import app.cloud.CloudFileRequest
import app.notes.util.AppUtils
import com.google.api.services.drive.model.File
import logging.Log2

internal class UpdateFolderCoroutine(
    private val folderRef: CloudFileRequest,
    private val newPathInfo: CloudFileRequest,
    private val owner: DriveService,
    private val properties: Map<String, String>
) {
    suspend fun run(): CloudFile {
        Log2.logger.info("Going to update folder at " + folderRef.path)
        // Fails with IllegalArgumentException before any Drive request is made when the new path
        // is missing.
        require(value = newPathInfo.path != null) { "New path is null" }
        val file = File()
        file.name = D_2.fileName(newPathInfo.path)
        file.appProperties = HashMap()
        file.appProperties = properties
        file.trashed = false

        // The new name comes from newPathInfo, while the target ID comes from folderRef.
        val request = owner.account.requireDrive().files().update(folderRef.id, file)
        val result = request.setFields("id, name, size, modifiedTime, version, md5Checksum").execute()
        return AppUtils.toDriveFile(newPathInfo.path, result)
    }
}
