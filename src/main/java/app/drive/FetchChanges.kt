/*
 * Fetches one page of remote entries per call and returns whether another page follows, so a
 * caller repeats invoke until it returns false. The page token and the new start token live in
 * shared Ref holders that the caller reads between calls, and every page is appended to the
 * caller's changes list. In changes-list mode entries come from drive.queryFile; otherwise folder
 * listings are wrapped into Change objects, with trashed files marked removed.
 */
package app.drive

import com.google.api.services.drive.model.Change
import com.google.api.services.drive.model.FileList
import kotlin.jvm.internal.Ref
import logging.Log2

internal class FetchChanges(
    private val useChangesList: Boolean,
    private val drive: DriveService,
    private val pageTokenHolder: Ref.ObjectRef<String>,
    private val changes: MutableList<Change>,
    private val newStartTokenHolder: Ref.ObjectRef<String>
) {

    suspend operator fun invoke(): Boolean {
        var pageToken = pageTokenHolder.element

        if (useChangesList) {
            @Suppress("BlockingMethodInNonBlockingContext")
            val response = drive.queryFile(pageToken)
            Log2.i("Received ${response.changes.size} entries, total size: ${changes.size}")
            changes.addAll(response.changes)

            // The start token is only overwritten when a response carries one, so a value set by
            // an earlier page survives later pages that lack it.
            if (response.newStartPageToken != null) {
                newStartTokenHolder.element = response.newStartPageToken
            }

            pageToken = response.nextPageToken
            pageTokenHolder.element = pageToken.orEmpty()
            return pageTokenHolder.element.isNotEmpty()
        } else {
            @Suppress("BlockingMethodInNonBlockingContext")
            val response: FileList = drive.queryFolder(pageToken)
            changes.addAll(response.files.map {
                Change().apply {
                    fileId = it.id
                    removed = it.trashed
                    file = it
                }
            })
            Log2.i("Received ${response.files.size} entries, total size: ${changes.size}")

            if (response.nextPageToken == null) {
                // Only after the last folder page is drive.queryAll asked for the start token.
                newStartTokenHolder.element = drive.queryAll()
            }
            pageToken = response.nextPageToken
        }

        pageTokenHolder.element = pageToken.orEmpty()
        // A null nextPageToken is stored as an empty string, which makes invoke return false and
        // ends the paging loop.
        return pageTokenHolder.element.isNotEmpty()
    }
}
