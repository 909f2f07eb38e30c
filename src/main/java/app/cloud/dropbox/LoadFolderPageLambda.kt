/*
 * Loads one page of a folder listing through runOnIo. The first page lists the folder at path, and
 * later pages continue from the cursor that the previous call saved in the shared reference.
 */
package app.cloud.dropbox

import cloudfiles.CloudFile
import kotlin.jvm.internal.Ref
import logging.Log2
import mapping.toDropboxItem

class LoadFolderPageLambda(
    private val repository: DropboxRepository,
    private val cursorRef: Ref.ObjectRef<String?>,
    private val results: MutableList<CloudFile>,
    private val path: String,
) {
    suspend operator fun invoke(isFirstPage: Boolean): Boolean {
        val page = if (!isFirstPage) {
            Log2.info("Loading more data...")
            DropboxRepository.runOnIo(repository, ContinueListFolderLambda(repository, cursorRef))
        } else {
            Log2.info("Loading data...")
            DropboxRepository.runOnIo(repository, FolderListAction(repository, path))
        }

        cursorRef.element = page.cursor
        // Entries that toDropboxItem maps to null are dropped, so a page can add fewer items than
        // it returned.
        results += page.entries.mapNotNull { it.toDropboxItem() }
        return page.hasMore
    }
}
