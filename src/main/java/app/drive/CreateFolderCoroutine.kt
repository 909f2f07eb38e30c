/*
 * Creates a folder in the Drive app data folder, tagged with the given appProperties, and maps the
 * response to a CloudFile.
 */
package app.drive

import androidx.work.D_2
import app.drive.GoogleDriveService.Companion.ID_FIELDS
import logging.Log2
import app.cloud.CloudFile
import app.notes.util.AppUtils
import app.util.formatPath
import com.google.api.services.drive.model.File

internal suspend fun DriveService.createFolderCoroutine(
        path: String, properties: Map<String, String>
): CloudFile {
    Log2.logger.info("Going to create folder at path ${formatPath(path)}")
    val fileMetadata = File().apply {
        name = D_2.fileName(path)
        parents = listOf("appDataFolder")
        id = fetchWithLock(5)
        // The folder MIME type makes Drive create a folder, so create is called with metadata
        // alone and no media content.
        mimeType = "application/vnd.google-apps.folder"
        appProperties = properties
    }
    val file = account.requireDrive().files().create(fileMetadata)
            .setFields(ID_FIELDS)
            .execute()
    return AppUtils.toDriveFile(path, file)
}
