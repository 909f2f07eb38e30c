package app.cloud.dropbox

import cloudfiles.CloudFile
import cloudfiles.CloudFileRequest
import timber.log.Timber
import mapping.toDropboxItem

class GetMetadataLambda(
    private val file: CloudFileRequest,
    private val repository: DropboxRepository,
) {
    /**
     * A missing path surfaces as an exception from the client. Null comes only from the mapping.
     */
    operator fun invoke(): CloudFile? {
        Timber.i("Going to retrieve file info for ${file.describe()}")
        val metadata = repository.account.getClient()
            .files()
            .getMetadata(file.path)
        return metadata.toDropboxItem()
    }
}
