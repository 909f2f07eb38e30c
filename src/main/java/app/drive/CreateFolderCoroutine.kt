package app.drive

import androidx.work.D_2
import app.drive.GoogleDriveService.Companion.ID_FIELDS
import timber.log.Timber
import app.model.DriveFile
import app.model.toDriveFile
import app.paths.formatPath
import com.google.api.services.drive.model.File

internal suspend fun DriveApi.createFolderCoroutine(
        path: String, properties: Map<String, String>
): DriveFile {
    Timber.i("Going to create folder at path ${formatPath(path)}")
    val fileMetadata = File().apply {
        name = D_2.fileName(path)
        parents = listOf("appDataFolder")
        id = fetchWithLock(5)
        // The Drive folder mime type. A folder is created with metadata only, so no content is
        // sent.
        mimeType = "application/vnd.google-apps.folder"
        appProperties = properties
    }
    // This is a blocking call on the caller's dispatcher.
    val file = service.requireDrive().files().create(fileMetadata)
            .setFields(ID_FIELDS)
            .execute()
    return toDriveFile(path, file)
}
