/*
 * Replaces a Dropbox file's contents, first moving the file when the new path differs from the
 * current one by more than letter case. The upload goes to wherever the move landed. It is tied to
 * the latest known revision with autorename off, so a change made on the server in between makes
 * it fail instead of overwriting that change.
 */
package app.cloud.dropbox

import cloudfiles.CloudFileRequest
import com.dropbox.core.v2.files.FileMetadata
import com.dropbox.core.v2.files.WriteMode
import java.io.InputStream
import java.util.Locale
import logging.Log2
import mapping.toFileItem
import paths.formatPath

class UpdateFileLambda(
    private val currentFile: CloudFileRequest,
    private val newFile: CloudFileRequest,
    private val repository: DropboxRepository,
    private val contentProvider: () -> InputStream,
) {
    operator fun invoke(): FileItem {
        Log2.info("Going to update file at '${currentFile.describe()}'")
        val currentPath = currentFile.path

        // An ID alone passes this check but skips the move, so the content is written straight to
        // the new path.
        if (currentPath == null && currentFile.id == null) {
            throw IllegalArgumentException("Current path and ID are both null")
        }

        val newPath = newFile.path ?: throw IllegalArgumentException("New path is null")
        var moveMetadata: FileMetadata? = null
        if (currentPath != null) {
            // Example: /Notes/a.txt to /notes/A.TXT compares equal and causes no move.
            if (currentPath.lowercase(Locale.getDefault()) != newPath.lowercase(Locale.getDefault())) {
                Log2.info("First moving from ${currentPath.formatPath()} to ${newPath.formatPath()}")
                // Autorename lets the move land on a changed name when the target is taken, which
                // is why the result's pathDisplay is used below.
                moveMetadata = repository.account.getClient()
                    .files()
                    .moveV2Builder(currentPath, newPath)
                    .withAutorename(true)
                    .start()
                    .metadata as FileMetadata
            }
        }

        val pathToUpdate = moveMetadata?.pathDisplay ?: newPath
        val rev = moveMetadata?.rev ?: currentFile.rev

        Log2.info("Going to store the new content at ${pathToUpdate.formatPath()}")
        val uploadBuilder = repository.account.getClient()
            .files()
            .uploadBuilder(pathToUpdate)

        // With no revision known, OVERWRITE replaces whatever is at the path.
        if (rev != null) {
            uploadBuilder.withMode(WriteMode.update(rev))
        } else {
            uploadBuilder.withMode(WriteMode.OVERWRITE)
        }

        // The stream is opened only after any move, and use closes it once the upload ends or
        // fails.
        val metadata = contentProvider().use { content ->
            uploadBuilder.withAutorename(false)
                .uploadAndFinish(content)
        }
        return metadata.toFileItem()
    }
}
