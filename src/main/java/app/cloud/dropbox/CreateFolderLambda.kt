/*
 * Creates a Dropbox folder at the given path and maps the returned metadata to a FolderItem.
 */
package app.cloud.dropbox

import logging.Log2
import mapping.toFolderItem
import paths.formatPath

class CreateFolderLambda(
    private val path: String,
    private val repository: DropboxRepository,
) {
    operator fun invoke(): FolderItem {
        Log2.info("Going to create folder at path ${path.formatPath()}")
        // Autorename is off, so a name clash at the path fails instead of creating a renamed
        // folder.
        val metadata = repository.account.getClient()
            .files()
            .createFolderV2(path, false)
            .metadata
        return metadata.toFolderItem()
    }
}
