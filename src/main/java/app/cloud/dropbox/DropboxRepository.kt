/*
 * Wraps the Dropbox SDK client of the account as a cloud storage service and change feed, mapping
 * SDK metadata to app items through UiUtils. Almost every SDK call goes through runOnIo, which
 * moves the call onto the IO dispatcher and hands it to SyncWithRetryLambda together with this
 * repository. retryWithBackoff turns rate-limit and retry responses into waits on the shared
 * backoff limiter, and any other Dropbox or argument failure into a RequestException. Listing and
 * change fetching page through results by carrying the cursor from one page to the next.
 */
package app.cloud.dropbox

import app.cloud.CloudFile
import app.cloud.CloudFileRequest
import app.cloud.CloudServiceBase
import app.drive.FileContentStreamFactory
import app.cloud.delta.ChangedItem
import app.cloud.delta.DeletedItem
import app.cloud.delta.DeltaProvider
import app.cloud.delta.DeltaResult
import app.cloud.dropbox.DropboxErrors.toRequestException
import app.retry.RepeatRunner
import app.storage2.Dispatchers
import app.storage2.FileType
import app.storage2.RateLimiter
import time.Timestamp
import app.ui.common.UiUtils
import app.util.formatPath
import com.dropbox.core.DbxException
import com.dropbox.core.RateLimitException
import com.dropbox.core.RetryException
import com.dropbox.core.v2.files.DeletedMetadata
import com.dropbox.core.v2.files.FileMetadata
import com.dropbox.core.v2.files.FolderMetadata
import com.dropbox.core.v2.files.ListFolderResult
import com.dropbox.core.v2.files.Metadata
import com.dropbox.core.v2.files.WriteMode
import java.io.FileOutputStream
import java.io.InputStream
import java.util.ArrayList
import kotlinx.coroutines.withContext
import logging.Log2
import nl.prinelia.notes.util.io.RequestException

class DropboxRepository(override val account: DropboxCloudService) : CloudServiceBase(), DeltaProvider {

    /**
     * One limiter per repository, so every call made through this instance shares the same
     * rate-limit state.
     */
    internal val backoff = RateLimiter()
    override val serviceName: String = "Dropbox"
    override val displayName: String = "Dropbox"

    // Runs the block, backing off and trying again while Dropbox reports a rate limit or asks for a retry.
    internal suspend fun <T> retryWithBackoff(maxRetries: Int, block: suspend () -> T): T {
        // The range is inclusive, so maxRetries 5 gives six attempts: attempts 0 to 4 back off on
        // a rate limit, and attempt 5 rethrows it.
        for (attempt in 0..maxRetries) {
            try {
                return block()
            } catch (ex: RateLimitException) {
                if (attempt < maxRetries) {
                    Log2.i("Rate limit hit, going to back off and retry")
                    // The wait comes from Dropbox itself, and the loop then goes straight to the
                    // next attempt.
                    backoff.enterRateLimitMode(ex.getBackoffMillis())
                } else {
                    Log2.e("Retries exhausted")
                    throw toRequestException(ex)
                }
            } catch (ex: RetryException) {
                if (attempt < maxRetries) {
                    Log2.i("Retry hit, going to back off and retry")
                    backoff.enterRateLimitMode(ex.getBackoffMillis())
                } else {
                    Log2.e("Retries exhausted")
                    throw toRequestException(ex)
                }
            } catch (ex: DbxException) {
                throw toRequestException(ex)
            } catch (ex: IllegalArgumentException) {
                throw toRequestException(ex)
            }
        }
        // Each pass of the loop returns or throws on its last attempt, so this line runs only if
        // the loop makes no pass at all.
        error("Failed to execute with retry")
    }

    private suspend fun listFolderPage(cursor: String): ListFolderResult {
        return runOnIo { account.client.files().listFolderContinue(cursor) }
    }

    private suspend fun getLatestCursor(): String {
        // Recursive listing from the root path "" gives a cursor for the whole account, without
        // reading any entries.
        return runOnIo {
            account.client.files()
                .listFolderGetLatestCursorBuilder("")
                .withRecursive(true)
                .start()
                .cursor
        }
    }

    override fun reset() {}

    override suspend fun uploadFile(
        path: String,
        content: () -> InputStream,
        type: FileType
    ): CloudFile {
        return runOnIo {
            // The stream factory is opened inside the IO block, and use closes the stream once the
            // upload finishes or fails.
            val metadata = content().use { stream ->
                account.client.files().uploadBuilder(path).uploadAndFinish(stream)
            }
            UiUtils.toFileItem(metadata)
        }
    }

    override suspend fun createFolder(path: String, properties: Map<String, Any?>): CloudFile {
        try {
            return runOnIo {
                UiUtils.toFolderItem(account.client.files().createFolderV2(path).metadata)
            }
        } catch (e: RequestException) {
            // Only a conflict is turned into a metadata lookup; every other request error reaches
            // the caller unchanged.
            if (!e.isConflict) {
                throw e
            }
            // The folder already exists, so return the existing one
            return getFileMetadata(CloudFileRequest(null, path, path, null))
        }
    }

    override suspend fun createTextFile(
        path: String,
        text: String,
        manager: Map<String, Any?>
    ): CloudFile {
        Log2.i("Going to create text file at path '${formatPath(path)}'")
        return uploadFile(path, FileContentStreamFactory(text), FileType.TEXT)
    }

    override suspend fun updateTextFile(
        source: CloudFileRequest,
        destination: CloudFileRequest,
        text: String,
        metadata: Map<String, Any?>
    ): CloudFile {
        Log2.i("Going to update text file at path '${source.path}'")
        val content = FileContentStreamFactory(text)
        val type = FileType.PICTURE
        // OVERWRITE replaces any file already at destination.path, and the upload goes to
        // destination.path, not source.path.
        return runOnIo {
            val uploaded = content().use { stream ->
                account.client.files()
                    .uploadBuilder(destination.path)
                    .withMode(WriteMode.OVERWRITE)
                    .uploadAndFinish(stream)
            }
            UiUtils.toFileItem(uploaded)
        }
    }

    override suspend fun fetchChanges(cursor: String): DeltaResult {
        var currentCursor = cursor
        val results: ArrayList<Metadata> = ArrayList()
        // Each pass reads one page; the block returns the page's hasMore flag to
        // RepeatRunner.repeat.
        RepeatRunner.repeat("Dropbox delta", 15) {
            // An empty cursor is swapped for the latest one only on the first page, because
            // currentCursor holds the page cursor after that, so a first call with "" reports only
            // changes made after that moment.
            val result = listFolderPage(currentCursor.ifEmpty { getLatestCursor() })
            results.addAll(result.entries)
            currentCursor = result.cursor
            result.hasMore
        }
        val changes = results.map { metadata ->
            val pathDisplay = requireNotNull(metadata.pathDisplay) {
                "Dropbox Metadata `pathDisplay` should not be null"
            }
            when (metadata) {
                is FolderMetadata -> ChangedItem(metadata.id, pathDisplay, true, null, null)
                is FileMetadata -> ChangedItem(
                    metadata.id,
                    pathDisplay,
                    false,
                    metadata.rev,
                    Timestamp(metadata.clientModified.toInstant())
                )
                is DeletedMetadata -> DeletedItem(null, pathDisplay)
                else -> error("Unsupported Metadata type: $metadata")
            }
        }
        // This is the last page's cursor, to be passed to the next fetchChanges call.
        return DeltaResult(currentCursor, changes)
    }

    override suspend fun listFiles(path: String, type: FileType?): ArrayList<CloudFile> {
        Log2.i("Going to list content of folder '${formatPath(path)}'")
        var cursor = ""
        val results: ArrayList<CloudFile> = ArrayList()
        RepeatRunner.repeat("Dropbox list folder", 10) {
            // The first page comes from listFolder(path) and later pages from the cursor; for
            // example, a folder spanning three pages makes one listFolder call and two
            // listFolderContinue calls.
            val result = if (cursor.isEmpty()) {
                runOnIo { account.client.files().listFolder(path) }
            } else {
                listFolderPage(cursor)
            }
            // Entries that toDropboxItem maps to null are dropped, so the result can be shorter
            // than the entries Dropbox sent.
            result.entries.mapNotNullTo(results) { UiUtils.toDropboxItem(it) }
            cursor = result.cursor
            result.hasMore
        }
        return results
    }

    override suspend fun moveFile(
        source: CloudFileRequest,
        destination: CloudFileRequest,
        manager: Map<String, Any?>
    ): CloudFile {
        // This repository is handed over so the move can reach the account client; the move itself
        // runs inside runOnIo.
        return runOnIo { MoveSuspendLambda(source, destination, this).invoke() }
    }

    override suspend fun deleteFile(item: CloudFileRequest) {
        // The id is used when present, otherwise the path.
        runOnIo { account.client.files().deleteV2(item.id ?: item.path) }
    }

    override suspend fun deleteFolder(item: CloudFileRequest) {
        runOnIo { account.client.files().deleteV2(item.id ?: item.path) }
    }

    override suspend fun getFileMetadata(item: CloudFileRequest): CloudFile {
        return runOnIo {
            // checkNotNull throws IllegalStateException when the metadata cannot be mapped to an
            // item.
            checkNotNull(UiUtils.toDropboxItem(account.client.files().getMetadata(item.id ?: item.path)))
        }
    }

    override suspend fun downloadFile(item: CloudFileRequest, stream: FileOutputStream) {
        runOnIo { account.client.files().download(item.id ?: item.path).download(stream) }
    }

    override suspend fun readTextFile(item: CloudFileRequest): String {
        return runOnIo {
            // The whole file is read into memory, as UTF-8 by default, and use closes the reader
            // together with the download stream.
            account.client.files().download(item.id ?: item.path).inputStream
                .bufferedReader()
                .use { it.readText() }
        }
    }

    // Runs a Dropbox call on the IO dispatcher with up to 5 retries.
    private suspend fun <T> runOnIo(block: suspend () -> T): T =
        withContext(Dispatchers.IO) {
            @Suppress("UNCHECKED_CAST")
            SyncWithRetryLambda(this@DropboxRepository, 5, block).invoke() as T
        }
}
