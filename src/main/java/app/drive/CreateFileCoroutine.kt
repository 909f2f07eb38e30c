package app.drive

import androidx.work.D_2
import app.storage2.FileType
import app.drive.GoogleDriveService.Companion.ID_FIELDS
import timber.log.Timber
import app.model.DriveFile
import app.model.toDriveFile
import app.paths.formatPath
import com.google.api.client.http.InputStreamContent
import com.google.api.services.drive.model.File
import java.io.InputStream

/**
 * streamGetter is called once. execute() blocks the calling thread, because no dispatcher switch
 * happens here.
 */
internal suspend fun DriveApi.createFileCoroutine(
        path: String,
        fileType: FileType,
        streamGetter: () -> InputStream
): DriveFile {
    Timber.i("Going to create file at path '${formatPath(path)}'")
    val fileMeta = File().apply {
        name = D_2.fileName(path)
        // "appDataFolder" is the Drive alias for the app's hidden folder.
        parents = listOf("appDataFolder")
        // Setting the id here creates the file under that id, not one chosen by the server.
        id = fetchWithLock(3)
        mimeType = fileType.mimeType
    }
    val streamContent = InputStreamContent(fileType.mimeType, streamGetter())
    val file = service.requireDrive().files().create(fileMeta, streamContent)
            .setFields(ID_FIELDS)
            .execute()
    return toDriveFile(path, file)
}
