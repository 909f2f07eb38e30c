package app.drive

import androidx.work.D_2
import app.drive.GoogleDriveService.Companion.ID_FIELDS
import timber.log.Timber
import app.model.DriveFile
import app.model.toDriveFile
import app.paths.formatPath
import com.google.api.client.http.InputStreamContent
import com.google.api.services.drive.model.File

internal suspend fun DriveApi.createTextFileCoroutine(
        path: String,
        content: String,
        properties: Map<String, String>
): DriveFile {
    Timber.i("Going to create text file at path '${formatPath(path)}'")
    // byteInputStream encodes with UTF-8 by default.
    val streamContent = InputStreamContent("text/plain", content.byteInputStream())
    val fileMetaData = File().apply {
        name = D_2.fileName(path)
        parents = listOf("appDataFolder")
        // The id is set before the request, so the file is created under it.
        id = fetchWithLock(5)
        mimeType = "text/plain"
        appProperties = properties
    }
    // This is a blocking call. No dispatcher switch happens in this function.
    val textFile = service.requireDrive().files().create(fileMetaData, streamContent)
            .setFields(ID_FIELDS)
            .execute()
    return toDriveFile(path, textFile)
}
