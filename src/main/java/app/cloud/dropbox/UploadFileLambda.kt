/*
 * Uploads a new file at the given path without notifying the user's devices and maps the result to
 * a FileItem.
 */
package app.cloud.dropbox

import com.dropbox.core.v2.files.WriteMode
import java.io.InputStream
import logging.Log2
import mapping.toFileItem
import paths.formatPath

class UploadFileLambda(
    private val path: String,
    private val repository: DropboxRepository,
    private val contentProvider: () -> InputStream,
) {
    operator fun invoke(): FileItem {
        Log2.info("Going to create file at path '${path.formatPath()}'")
        // ADD with autorename off never replaces or renames, so a conflicting file already at the
        // path makes the upload throw. The content stream is opened only for the upload and closed
        // by use.
        val file = repository.account.getClient()
            .files()
            .uploadBuilder(path)
            .withMute(true)
            .withMode(WriteMode.ADD)
            .withAutorename(false)
            .let { builder -> contentProvider().use { builder.uploadAndFinish(it) } }
        return file.toFileItem()
    }
}
