package app.cloud.dropbox

import timber.log.Timber
import mapping.toFolderItem
import paths.formatPath

class CreateFolderLambda(
    private val path: String,
    private val repository: DropboxRepository,
) {
    operator fun invoke(): FolderItem {
        Timber.i("Going to create folder at path ${path.formatPath()}")
        val metadata = repository.account.getClient()
            .files()
            .createFolderV2(path, false)
            .metadata
        return metadata.toFolderItem()
    }
}
