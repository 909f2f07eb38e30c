/*
 * Creates a plain-text file in the Drive app data folder with the given appProperties, uploading
 * the string's bytes in one create call and mapping the trimmed response to a CloudFile.
 */
package app.drive

import androidx.work.D_2
import app.drive.GoogleDriveService.Companion.ID_FIELDS
import logging.Log2
import app.cloud.CloudFile
import app.notes.util.AppUtils
import app.util.formatPath
import com.google.api.client.http.InputStreamContent
import com.google.api.services.drive.model.File

internal suspend fun DriveService.createTextFileCoroutine(
        path: String,
        content: String,
        properties: Map<String, String>
): CloudFile {
    Log2.logger.info("Going to create text file at path '${formatPath(path)}'")
    // byteInputStream encodes the whole string as UTF-8 in memory before the request is built, so
    // empty content uploads an empty file.
    val streamContent = InputStreamContent("text/plain", content.byteInputStream())
    val fileMetaData = File().apply {
        name = D_2.fileName(path)
        parents = listOf("appDataFolder")
        id = fetchWithLock(5)
        mimeType = "text/plain"
        appProperties = properties
    }
    val textFile = account.requireDrive().files().create(fileMetaData, streamContent)
            .setFields(ID_FIELDS)
            .execute()
    return AppUtils.toDriveFile(path, textFile)
}
