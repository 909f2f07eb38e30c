/*
 * Reads one page of entries, starting from the current cursor when the shared cursor is empty. It
 * appends the entries to the shared list and stores the next cursor for the caller.
 */
package app.cloud.dropbox

import com.dropbox.core.v2.files.Metadata
import kotlin.jvm.internal.Ref

class ListAllPages(
    private val cursorRef: Ref.ObjectRef<String>,
    private val repository: DropboxRepository,
    private val results: MutableList<Metadata>,
) {
    suspend operator fun invoke(isFirstPage: Boolean): Boolean {
        val locals = if (cursorRef.element.isEmpty()) {
            DropboxRepository.getCurrentCursor(repository)
        } else {
            DropboxRepository.getCursor(repository, cursorRef.element)
        }

        // Collect entries.
        results.addAll(locals.entries)
        // Update the cursor.
        cursorRef.element = locals.cursor

        // True means more pages remain, and calling again resumes from the stored cursor.
        return locals.hasMore
    }
}
