/*
 * Looks up Dropbox metadata for the request's path and converts it to a CloudFile. The result is
 * null when toDropboxItem yields no item.
 */
package app.cloud.dropbox

import cloudfiles.CloudFile
import cloudfiles.CloudFileRequest
import logging.Log2
import mapping.toDropboxItem

class GetMetadataLambda(
    private val file: CloudFileRequest,
    private val repository: DropboxRepository,
) {
    operator fun invoke(): CloudFile? {
        Log2.info("Going to retrieve file info for ${file.describe()}")
        val metadata = repository.account.getClient()
            .files()
            .getMetadata(file.path)
        return metadata.toDropboxItem()
    }
}
