/*
 * Lists every file in the Drive appDataFolder space, optionally only those of one MIME type, and
 * converts each to a CloudFile. run builds one list request and reuses it page by page. Each
 * response's nextPageToken is fed back into that request until none comes back, and all pages are
 * collected before mapping.
 */
package app.drive

import app.cloud.CloudFile
import app.notes.util.AppUtils
import app.storage2.FileType
import app.util.StringUtils
import app.util.formatPath
import com.google.api.services.drive.model.File
import com.google.api.services.drive.model.FileList
import logging.Log2

internal class ListFilesCoroutine(
    private val query: String,
    private val owner: DriveService,
    private val mimeFilter: FileType?
) {
    suspend fun run(): List<CloudFile> {
        Log2.logger.info(StringUtils.concat("Going to list content of folder '", formatPath(path = query), "'"))
        val request = owner.account.requireDrive().files().list().apply {
            if (mimeFilter != null) {
                // With a null mimeFilter no q is set, so every file in the space is returned.
                q = "mimeType = '" + mimeFilter.mimeType + "'"
            }
        }
        // Only the hidden appDataFolder space is searched, up to 1000 per page, page after page.
        val files = mutableListOf<File>()
        do {
            val result = request.setSpaces("appDataFolder")
                .setFields("files(id, name, mimeType, trashed, version, size, createdTime, modifiedTime, appProperties), nextPageToken")
                .setPageSize(1000)
                .execute() as FileList
            files += result.files
            // A null token ends the loop; for example, 2,500 files arrive as pages of 1000, 1000
            // and 500.
            request.pageToken = result.nextPageToken
        } while (request.pageToken != null)
        return files.map { AppUtils.toDriveFile(null, it) }
    }
}
