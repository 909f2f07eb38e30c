/*
 * Moves a Dropbox file or folder to destination.path in one synchronous SDK call, made through the
 * client of the given repository's account, and returns the moved item. It is meant to run inside
 * the repository's IO and retry wrapper.
 */
package app.cloud.dropbox

import app.cloud.CloudFile
import app.cloud.CloudFileRequest
import app.ui.common.UiUtils
import logging.Log2

internal class MoveSuspendLambda(
    private val source: CloudFileRequest,
    private val destination: CloudFileRequest,
    private val remote: DropboxRepository
) {

    operator fun invoke(): CloudFile {
        val item = source
        Log2.i("Going to update folder at ${item.path}")
        // The source needs either an id or a path; the id is used first when both are set.
        require(item.id != null || item.path != null) { "Both ID and path are null" }
        val newPath = requireNotNull(destination.path) { "New path is null" }
        Log2.i("Going to move from ${item.path} to ${destination.path}")
        val response = remote.account.client
            .files()
            .moveV2Builder(item.id ?: item.path, newPath)
            .withAutorename(true)
            .start()
        val metadata = response.metadata
        return checkNotNull(UiUtils.toDropboxItem(metadata))
    }
}
