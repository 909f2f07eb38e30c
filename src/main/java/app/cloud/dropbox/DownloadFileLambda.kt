/*
 * Downloads a file's contents as text. A revision in the request selects that version instead of
 * the latest one.
 */
package app.cloud.dropbox

import cloudfiles.CloudFileRequest
import logging.Log2

class DownloadFileLambda(
    private val file: CloudFileRequest,
    private val repository: DropboxRepository,
) {
    operator fun invoke(): String {
        require(!file.path.isNullOrEmpty()) { "Cannot download without a path" }
        Log2.info("Going to download file ${file.describe()}")
        val downloader = repository.account.getClient()
            .files()
            .download(file.path, file.rev)

        // The whole stream is read into memory as UTF-8, and use closes the reader afterwards.
        return downloader.inputStream.bufferedReader().use { reader -> reader.readText() }
    }
}
