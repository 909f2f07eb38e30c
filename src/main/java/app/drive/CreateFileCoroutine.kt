/*
 * Uploads a new file with content into the Drive app data folder and returns it as a CloudFile.
 * The metadata is built first, then the stream is opened, sent and closed by use even if execute
 * throws. The response carries only the ID_FIELDS fields, which AppUtils.toDriveFile maps along
 * with the path.
 */
package app.drive

import androidx.work.D_2
import app.storage2.FileType
import app.drive.GoogleDriveService.Companion.ID_FIELDS
import logging.Log2
import app.cloud.CloudFile
import app.notes.util.AppUtils
import app.util.formatPath
import com.google.api.client.http.InputStreamContent
import com.google.api.services.drive.model.File
import java.io.InputStream

internal suspend fun DriveService.createFileCoroutine(
        path: String,
        fileType: FileType,
        streamGetter: () -> InputStream
): CloudFile {
    Log2.logger.info("Going to create file at path '${formatPath(path)}'")
    val fileMeta = File().apply {
        name = D_2.fileName(path)
        parents = listOf("appDataFolder")
        id = fetchWithLock(3)
        mimeType = fileType.mimeType
    }
    val file = streamGetter().use { stream ->
        account.requireDrive().files().create(fileMeta, InputStreamContent(fileType.mimeType, stream))
            .setFields(ID_FIELDS)
            .execute()
    }
    return AppUtils.toDriveFile(path, file)
}
