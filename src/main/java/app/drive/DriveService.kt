/*
 * Implements the app's cloud-service and delta contracts on top of Google Drive. Each operation
 * hands a lambda or action object to withDispatcher, which moves it onto the IO dispatcher and
 * runs it through syncCoroutine; the action objects receive this service and call back into its
 * account and helpers. Metadata maps are flattened to string app properties before reaching Drive.
 * fetchChanges pages through the Drive change feed and returns the resulting items plus the cursor
 * for the next call.
 */
package app.drive

import android.app.Application
import android.content.Context
import app.changes.changeToItem
import app.cloud.CloudFileRequest
import app.cloud.CloudServiceBase
import logging.Log2
import app.retry.RepeatRunner
import app.cloud.CloudFile
import app.cloud.delta.DeltaProvider
import app.cloud.delta.DeltaResult
import app.storage2.FileType
import app.storage2.RateLimiter
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.services.drive.model.Change
import com.google.api.services.drive.model.ChangeList
import com.google.api.services.drive.model.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.LinkedHashSet
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.storage2.Dispatchers
import nl.prinelia.notes.util.io.RequestException

/**
 * Central access point to the Drive cloud storage.
 */
class DriveService(override val account: GoogleDriveService,
    context: Application,
    private val pathBuilder: DriveSource
) : CloudServiceBase(), DeltaProvider {

    internal val context: Context = context
    internal val delayer = RateLimiter()
    internal val pendingChanges = LinkedHashSet<String>()
    /**
     * Serialises fetchWithLock so only one batch of file IDs is requested at a time.
     */
    private val mutex = Mutex()

    override val serviceName = "Drive"
    override val displayName = "Google Drive"

    override fun reset() {

    }

    override suspend fun fetchChanges(cursor: String): DeltaResult {
        // An empty cursor means no earlier sync, so listing starts from Drive's current start page
        // token and past history is not replayed.
        val isInitialSync = cursor.isEmpty()
        var pageToken = cursor
        var newCursor: String? = null
        val changes = mutableListOf<Change>()
        RepeatRunner.repeat("Drive delta", 15) {
            if (isInitialSync) {
                // Fetched again on each repeat so a retried initial sync starts from a fresh
                // token; with a saved cursor, pageToken keeps the page the previous attempt
                // reached.
                pageToken = getLastToken()
            }
            while (true) {
                val page = fetchChangesPage(pageToken)
                changes.addAll(page.changes.orEmpty())
                val nextPageToken = page.nextPageToken
                // Only the last page lacks nextPageToken and carries newStartPageToken, which
                // becomes the cursor; a three-page feed makes three requests and returns the third
                // page's token.
                if (nextPageToken == null) {
                    newCursor = page.newStartPageToken
                    break
                }
                pageToken = nextPageToken
            }
            false
        }
        // Throws IllegalStateException if no last page carrying a start token was ever reached.
        val nextCursor = checkNotNull(newCursor) { "Cursor should be updated at this point" }
        // Each change is converted with the whole batch as context; changes that yield null are
        // dropped.
        val items = changes.mapNotNull { changeToItem(it, pathBuilder, changes) }

        return DeltaResult(
            nextCursor,
            items
        )
    }


    override suspend fun uploadFile(title: String, content: () -> InputStream, type: FileType) = withDispatcher {
        createFileCoroutine(title, type, content)
    }

    suspend fun updateMetadata(fileId: String, metaData: Map<String, String>) = withDispatcher {
        account.requireDrive().files().update(fileId, File().setAppProperties(metaData)).execute()
    }

    override suspend fun createFolder(path: String, params: Map<String, Any?>) = withDispatcher {
        createFolderCoroutine(path, params.toAppProperties())
    }

    override suspend fun createTextFile(title: String, content: String, metadata: Map<String, Any?>) = withDispatcher {
        createTextFileCoroutine(title, content, metadata.toAppProperties())
    }

    override suspend fun deleteFile(file: CloudFileRequest) {
        val id = file.id
        // Without an ID no Drive request is possible, so the deletion is logged as an error and
        // skipped instead of throwing.
        if (id == null) {
            Log2.logger.errorCause(Exception("No ID for file to delete, ignoring"))
            return
        }

        withDispatcher(DeleteFileAction(file, this, null) as suspend () -> Any?)
    }

    /**
     * The trailing !! throws NullPointerException if the block yields null.
     */
    private suspend fun getLastToken(): String = withDispatcher {
        account.requireDrive().changes().startPageToken.execute().startPageToken
    }!!

    private suspend fun fetchChangesPage(startToken: String): ChangeList =
        withDispatcher(RetrieveDeltaAction(null, this, startToken) as suspend () -> ChangeList)

    private suspend fun getFile(fileId: String): File = withDispatcher {
        account.requireDrive().files().get(fileId).execute()
    }!!

    override suspend fun deleteFolder(file: CloudFileRequest) {
        withDispatcher(DeleteFolderAction(file, this, null) as suspend () -> Any?)
    }

    override suspend fun getFileMetadata(file: CloudFileRequest) = withDispatcher {
        // A null result is reported as a 404 RequestException, matching how DriveExceptions maps a
        // Drive not-found.
        FetchFileInfo(file, this).invoke() ?: throw RequestException(statusCode = 404)
    }

    override suspend fun downloadFile(file: CloudFileRequest, targetStream: FileOutputStream) =
        withDispatcher(DownloadFileAction(file, this, targetStream, null) as suspend () -> Unit)

    override suspend fun readTextFile(file: CloudFileRequest) = withDispatcher {
        DownloadFileContent(file, this).invoke()
    }


    override suspend fun listFiles(extension: String, mimeType: FileType?) = withDispatcher {
        ListFilesCoroutine(extension, this, mimeType).run()
    }

    override suspend fun moveFile(file: CloudFileRequest, targetFolder: CloudFileRequest, metadata: Map<String, Any?>) = withDispatcher {
        UpdateFolderCoroutine(file, targetFolder, this, metadata.toAppProperties()).run()
    }

    override suspend fun updateTextFile(file: CloudFileRequest, targetFolder: CloudFileRequest, text: String, metadata: Map<String, Any?>): CloudFile {
        Log2.logger.info("Going to update text file at '${file.path}'")
        return withDispatcher {
            UpdateFileCoroutine(file, FileType.TEXT, FileContentStreamFactory(text), this, targetFolder, metadata.toAppProperties()).run()
        }
    }

    /**
     * Requests count file IDs through GenerateFileIds; the mutex makes concurrent callers wait
     * rather than overlap.
     */
    suspend fun fetchWithLock(count: Int): String {
        return mutex.withLock {
            withDispatcher {
                GenerateFileIds(this, count).invoke()
            }
        }
    }

    // Drive keeps app properties as strings; unset values are left out.
    private fun Map<String, Any?>.toAppProperties(): Map<String, String> =
        filterValues { it != null }.mapValues { it.value.toString() }

    /**
     * Runs the block on the service's dispatcher, retrying it when Drive reports a rate limit.
     */
    private suspend fun <T> withDispatcher(block: suspend () -> T): T {
        // Blocking Drive client calls are moved onto the IO dispatcher before syncCoroutine runs
        // the block.
        return withContext(Dispatchers.IO) {
            syncCoroutine(5, block)
        }
    }

    /**
     * Retries the block with a growing back-off as long as Drive reports a user rate limit,
     * mapping every other failure to a [RequestException].
     */
    internal suspend fun <T> executeWithRetry(maxRetries: Int, block: suspend () -> T): T {
        // The range gives maxRetries + 1 attempts, so maxRetries 5 means six tries.
        for (attempt in 0..maxRetries) {
            try {
                return block()
            } catch (e: GoogleJsonResponseException) {
                // Only a userRateLimitExceeded reason is retried; any other JSON error is mapped
                // and thrown at once.
                val rateLimited = e.details?.errors?.any { it.reason == "userRateLimitExceeded" } == true
                if (!rateLimited) {
                    throw DriveExceptions.toRequestException(e)
                }
                if (attempt >= maxRetries) {
                    Log2.logger.error("Retries exhausted")
                    throw DriveExceptions.toRequestException(e)
                }
                Log2.logger.info("Rate limit hit, going to back off and retry")
                // Back-off grows linearly: 1 ms after the first failure, 3501 ms after the second,
                // 7001 ms after the third.
                delay(attempt * 3500L + 1L)
            } catch (e: IOException) {
                throw DriveExceptions.toRequestException(e)
            } catch (e: IllegalArgumentException) {
                // Argument errors from the client are wrapped so callers see a RequestException
                // like other failures.
                throw RequestException("IllegalArgumentException in DriveCloudService: $e")
            }
        }
        // Reached only when maxRetries is negative, since otherwise every pass of the loop returns
        // or throws.
        throw IllegalStateException("Failed to execute with retry")
    }
}
