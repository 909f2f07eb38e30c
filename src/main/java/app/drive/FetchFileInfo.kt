/*
 * Looks up one file's metadata in the appDataFolder space and converts it with toDriveFile.
 * Without an ID it searches by name and takes the first match, returning null when nothing
 * matches. With an ID it fetches that file directly and always returns a converted result.
 */
package app.drive

import app.cloud.CloudFile
import app.cloud.CloudFileRequest
import app.notes.util.AppUtils.Companion.toDriveFile
import logging.Log2

class FetchFileInfo(
    private val request: CloudFileRequest,
    private val drive: DriveService
) {

    suspend operator fun invoke(): CloudFile? {
        Log2.i("Going to retrieve file info for $request")

        return when (val id = request.id) {
            null -> {
                // Backslashes and quotes are escaped so the name can't break out of the query
                drive.account.requireDrive().files().list()
                    .setQ("name = '${request.name?.replace("\\", "\\\\")?.replace("'", "\\'")}'")
                    .setSpaces("appDataFolder")
                    .setFields("files(id, name, size, modifiedTime, version, md5Checksum)")
                    .execute().files.firstOrNull()?.let { toDriveFile(request.path, it) }
            }
            else -> {
                // Both branches request the same metadata fields, so toDriveFile receives the same
                // fields whichever way the file was found.
                toDriveFile(
                    request.path,
                    drive.account.requireDrive().files().get(request.id)
                        .setFields("id, name, size, modifiedTime, version, md5Checksum")
                        .execute()
                )
            }
        }
    }
}
