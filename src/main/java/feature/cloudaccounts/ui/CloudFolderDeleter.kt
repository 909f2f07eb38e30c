package feature.cloudaccounts.ui

import app.cloud.CloudServiceBase
import logging.Log2

/**
 * Deletes all files and folders listed at the root of a cloud service.
 */
internal class CloudFolderDeleter {

    suspend fun deleteContents(service: CloudServiceBase): Result<Unit> = runCatching {
        // The empty path with null lists the root, and only these top-level entries are removed.
        val rootFrag = service.listFiles("", null)
        // Put the entries into deletion order
        val entries = rootFrag.sortedWith(DeleteOrder())
        // The first thrown error ends the loop and becomes the failure result, so later entries
        // stay in place.
        entries.forEach { entry ->
            if (entry.isDirectory) {
                Log2.tree.debug("Deleting folder $entry")
                service.deleteFolder(entry.file)
            } else {
                Log2.tree.debug("Deleting file $entry")
                service.deleteFile(entry.file)
            }
        }
    }
}
