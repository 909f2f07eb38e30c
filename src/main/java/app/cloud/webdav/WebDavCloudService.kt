/*
 * Implements the app's cloud-service contract over WebDAV, where every remote call builds a URL
 * under account.rootUrl and runs through execute on the IO dispatcher. loadFiles lists the whole
 * remote tree, keeps it in cachedFiles and compares it by path with the tree stored in
 * syncTreeFile, reporting new, changed and deleted entries. saveCache writes cachedFiles back to
 * that file, so it stores something only after loadFiles has listed successfully. Write operations
 * create missing parent folders one level at a time, checking each with a HEAD request, and then
 * read the written item back with fetchFile. Uploads first copy the caller's stream into a local
 * file, which is deleted once the upload ends.
 */
package app.cloud.webdav

import android.net.Uri
import app.cloud.CloudFile
import app.cloud.CloudFileRequest
import app.cloud.CloudServiceBase
import app.cloud.service.CachedFiles
import app.cloud.service.CloudService
import app.cloud.service.DeletedEntry
import app.cloud.service.ListResult
import app.cloud.service.RemoteEntry
import app.cloud.service.RemoteFile
import app.storage2.Dispatchers as AppDispatchers
import app.storage2.AppFileLocations
import app.storage2.FileType
import app.storage2.RateLimiter
import app.util.formatPath
import androidx.work.D_2.Companion.buildRelativePath
import at.bitfire.dav4jvm.DavResource
import at.bitfire.dav4jvm.property.GetContentType
import kotlinx.coroutines.withContext
import kotlinx.datetime.Instant
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import logging.Log2
import nl.prinelia.notes.cloudservice.exceptions.MoveFailedException
import source.SourceStatus
import nl.prinelia.notes.util.io.RequestException
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Locale

class WebDavCloudService(
    override val account: WebDavCloudService2,
    private val files: AppFileLocations
) : CloudServiceBase(), CloudService {

    /**
     * Set by loadFiles to the latest full listing, which is the baseline that saveCache writes. It
     * stays null until a listing succeeds, and saveCache does nothing while it is null.
     */
    private var cachedFiles: CachedFiles? = null
    val mutex = RateLimiter()
    override val serviceName: String = "WebDAV"
    override val displayName: String = "WebDAV"
    /**
     * Lets the stored cache decode even when the file holds keys that CachedFiles does not
     * declare.
     */
    private val json = Json {
        ignoreUnknownKeys = true
    }

    private suspend fun createAppFolderIfNeeded() {
        if (!fileExists("")) {
            Log2.info("Going to create app folder")
            createFolder("", emptyMap())
        }
    }

    @OptIn(ExperimentalSerializationApi::class)
    @Throws(FileNotFoundException::class, RequestException::class)
    override suspend fun loadFiles(path: String): ListResult {
        execute { createAppFolderIfNeeded() }
        val loaded = try {
            fetchFiles(recursive = true)
        } catch (exc: RequestException) {
            // When the listing is not found, the result is empty and cachedFiles keeps its old
            // value, so a later saveCache does not overwrite the stored baseline.
            if (exc.isNotFound) {
                return ListResult(changeId = "", remoteEntries = emptyList())
            } else {
                throw exc
            }
        }
        // Without a stored tree, cached is null and every listed entry is reported. A cache file
        // that cannot be decoded throws from here.
        val cached = files.syncTreeFile.value.let { cacheFile ->
            if (cacheFile.exists()) {
                FileInputStream(cacheFile).use { json.decodeFromStream(CachedFiles.serializer(), it) }
            } else {
                null
            }
        }
        // The root entry "/" is dropped. An entry with a null path fails the whole load with
        // IllegalStateException. The fourth argument is the server's lastModified, read as epoch
        // seconds and turned into an Instant.
        val freshList = loaded
            .filter { it.file.path != "/" }
            .map {
                RemoteFile(
                    it.file.path ?: error("Missing path for CloudFile"),
                    it.file.name,
                    it.isDirectory,
                    it.lastModified?.let { extra -> Instant.fromEpochSeconds(extra) }
                )
            }
        // Replaced before the comparison, so the next saveCache stores this listing as the
        // baseline for the following load.
        cachedFiles = CachedFiles(freshList)

        if (cached == null) {
            return ListResult(
                changeId = "",
                remoteEntries = freshList.map { RemoteEntry(it.path, it.name, it.isFolder, it.extra, it.modified) }
            )
        } else {
            // Entries are matched by path, so a same-named file in another folder does not hide
            // a deletion or a change.
            val deleted = cached.files.mapNotNull { cachedEntry ->
                if (freshList.none { remoteEntry -> remoteEntry.path == cachedEntry.path }) {
                    DeletedEntry(path = cachedEntry.path, name = cachedEntry.name)
                } else {
                    null
                }
            }
            // A path that exists in both lists counts as changed only when extra differs. A
            // differing modified value alone does not report the entry.
            val modified = freshList.mapNotNull { remoteEntry ->
                val exists = cached.files.firstOrNull { it.path == remoteEntry.path }
                when {
                    exists == null -> {
                        // New
                        RemoteEntry(
                            path = remoteEntry.path,
                            name = remoteEntry.name,
                            isFolder = remoteEntry.isFolder,
                            extra = remoteEntry.extra,
                            modified = remoteEntry.modified
                        )
                    }
                    exists.extra == remoteEntry.extra -> {
                        // Unchanged
                        null
                    }
                    else -> {
                        // Changed
                        RemoteEntry(
                            path = remoteEntry.path,
                            name = remoteEntry.name,
                            isFolder = remoteEntry.isFolder,
                            extra = remoteEntry.extra,
                            modified = remoteEntry.modified
                        )
                    }
                }
            }

            // Deletions come before new and changed entries. This service always returns an empty
            // changeId.
            return ListResult(
                changeId = "",
                remoteEntries = deleted + modified
            )
        }
    }

    @Throws(FileNotFoundException::class)
    override fun saveCache() {
        // The whole listing is written over syncTreeFile each time, not merged with what the file
        // held before.
        val saveFiles = cachedFiles ?: return
        val serialized = json.encodeToString(
            CachedFiles.serializer(),
            CachedFiles(files = saveFiles.files)
        )
        val serializedBytes = serialized.encodeToByteArray()
        files.syncTreeFile.value.outputStream().use { out ->
            out.write(serializedBytes)
        }
    }

    override suspend fun uploadFile(
        path: String,
        stream: () -> InputStream,
        fileType: FileType
    ): CloudFile {
        // The stream is read in full before any network call, so the upload comes from a local
        // file. That file is deleted in the finally below, even if creating the parent folders or
        // the upload fails.
        val storeFile = files.newPictureFile()
        stream.invoke().use { input ->
            storeFile.outputStream().use { fos ->
                input.copyTo(fos)
            }
        }
        try {
            createParentFolders(path)
            Log2.info("Now going to upload file at path ${formatPath(path)}")
            val url = buildUrl(path)
            execute { uploadFile(url, storeFile) }
        } finally {
            storeFile.delete()
        }
        // The result is fetched back without recursion, as a single item.
        return fetchFile(path, recursive = false)
    }

    override suspend fun createFolder(path: String, meta: Map<String, Any?>): CloudFile {
        Log2.info("Going to create folder $path")
        val url = buildUrl(path)
        try {
            execute { mkcol(url) }
        } catch (err: RequestException) {
            // A 405 from MKCOL is taken as meaning the folder is already there. Any other error
            // reaches the caller.
            if (err.statusCode == 405) {
                // Method not allowed: the folder may already exist
                Log2.info("Received 405 on folder creation")
            } else {
                throw err
            }
        }
        // Read back with recursive = true, unlike the file-writing methods.
        return fetchFile(path, recursive = true)
    }

    override suspend fun createTextFile(path: String, text: String, meta: Map<String, Any?>): CloudFile {
        createParentFolders(path)
        Log2.info("Now going to create text file at path ${formatPath(path)}")
        val url = buildUrl(path)
        execute { putText(url, text) }
        return fetchFile(path, recursive = false)
    }

    override suspend fun getFileMetadata(item: CloudFileRequest): CloudFile {
        // buildFileUrl throws RequestException when the request has no path, before any network
        // call.
        val requestUrl = buildFileUrl(item)
        return execute { fetchItem(requestUrl, recursive = false) }
    }

    override suspend fun deleteFile(file: CloudFileRequest) {
        val requestUrl = buildFileUrl(file)
        execute { deleteImpl(requestUrl) }
    }

    override suspend fun deleteFolder(file: CloudFileRequest) =
        buildFileUrl(file).let { requestUrl ->
            execute { deleteImpl(requestUrl) }
        }

    override suspend fun downloadFile(file: CloudFileRequest, output: FileOutputStream) {
        val requestUrl = buildFileUrl(file)
        execute { getToStream(requestUrl, output) }
    }

    override suspend fun readTextFile(file: CloudFileRequest): String {
        val requestUrl = buildFileUrl(file)
        return execute { getText(requestUrl) }
    }

    override suspend fun listFiles(path: String, fileType: FileType?): List<CloudFile> {
        // Only the direct children of path are listed, filtered by fileType when one is given.
        return fetchFiles(recursive = false, path = path, fileType = fileType)
    }

    override suspend fun moveFile(
        source: CloudFileRequest,
        target: CloudFileRequest,
        meta: Map<String, Any?>
    ): CloudFile? {
        val currentPath = source.path ?: throw RequestException("Missing current path")
        val newPath = target.path ?: throw RequestException("Missing new path")
        // Paths are compared ignoring case under the default locale. A move from "/Notes/A.txt" to
        // "/notes/a.txt" returns null and sends no request.
        if (currentPath.lowercase(Locale.getDefault()) == newPath.lowercase(Locale.getDefault())) {
            return null
        }
        Log2.info("Going to move from ${formatPath(currentPath)} to ${formatPath(newPath)}")
        // The HEAD check turns a missing source into MoveFailedException(SOURCE_NOT_FOUND). Errors
        // from the MOVE request itself are not mapped here, unlike in uploadAndMove.
        if (!fileExists(currentPath)) {
            throw MoveFailedException(SourceStatus.SOURCE_NOT_FOUND)
        }
        val sourceUrl = buildUrl(currentPath)
        val targetUrl = buildUrl(newPath)
        execute { DavResource(account.fetchClient(), sourceUrl).move(targetUrl) { } }
        return fetchFile(newPath, recursive = true)
    }

    override suspend fun updateTextFile(
        source: CloudFileRequest,
        target: CloudFileRequest,
        text: String,
        meta: Map<String, Any?>
    ): CloudFile {
        // The text is written as an upload of type TEXT, which also moves the file first when the
        // target path differs from the source.
        return uploadAndMove(
            source = source,
            target = target,
            stream = { text.byteInputStream() },
            fileType = FileType.TEXT
        )
    }

    private suspend fun fetchFile(path: String, recursive: Boolean): CloudFile {
        val url = buildUrl(path)
        return execute { fetchItem(url, recursive) }
    }

    private suspend fun fetchFiles(
        recursive: Boolean,
        path: String = "",
        fileType: FileType? = null
    ): List<CloudFile> {
        val url = buildUrl(path)
        val responses = execute { listResponses(url, recursive) }
        // Skip the entry for the requested folder itself
        val result = responses.drop(1)
            .filter { response ->
                if (fileType != null) {
                    // ZIP files are matched against two MIME types. Every other type is matched
                    // against its single mimeType, as an exact string.
                    val mimeTypes = if (fileType == FileType.ZIP) {
                        listOf("application/zip", "application/x-zip-compressed")
                    } else {
                        listOf(fileType.mimeType)
                    }
                    // With a fileType given, an entry without a content type is left out of the
                    // listing.
                    val contentType = response.properties.asSequence()
                        .filterIsInstance<GetContentType>()
                        .firstOrNull() ?: return@filter false
                    mimeTypes.contains(contentType.type.toString())
                } else {
                    true
                }
            }
            .map { it.buildRelativePath(account.rootUrl, null) }
            .toMutableList()

        // Only recurse when the listing holds no nested entries yet
        val containsNested = result.any { file ->
            val folderPath = file.file.path
            file.isDirectory && folderPath != null && result.count { other ->
                other.file.path?.let { it == folderPath || it.startsWith(folderPath.removeSuffix("/") + "/") } == true
            } > 1
        }
        if (!recursive || containsNested) {
            return result
        }
        // filter makes a separate list, so appending to result inside the loop does not disturb
        // the iteration. The recursive calls pass no fileType, so entries found there are not
        // filtered by type. Blank paths are skipped, so the root is not listed again.
        for (folder in result.filter { it.isDirectory }) {
            val folderPath = folder.file.path
            if (folderPath != null && folderPath.isNotBlank()) {
                Log2.info("Going to recursively get $folderPath")
                result.addAll(fetchFiles(recursive = true, path = folderPath))
            }
        }
        return result
    }

    private suspend fun uploadAndMove(
        source: CloudFileRequest,
        target: CloudFileRequest,
        stream: () -> InputStream,
        fileType: FileType
    ): CloudFile {
        val currentPath = source.path ?: throw RequestException("Missing current path")
        val newPath = target.path ?: throw RequestException("Missing new path")
        // Parents of the target are created even when no move takes place.
        createParentFolders(newPath)
        // This uses lowercase() without a locale, while moveFile compares with the default locale.
        // The move happens only when the paths differ beyond letter case.
        if (currentPath.lowercase() != newPath.lowercase()) {
            Log2.info("First going to move from ${formatPath(currentPath)} to ${formatPath(newPath)}")
            val sourceUrl = buildUrl(currentPath)
            val targetUrl = buildUrl(newPath)
            if (!fileExists(currentPath)) {
                throw MoveFailedException(SourceStatus.SOURCE_NOT_FOUND)
            }
            try {
                execute { moveFile(sourceUrl, targetUrl) }
            } catch (err: RequestException) {
                // A not-found move becomes SOURCE_NOT_FOUND and any other request error becomes
                // OTHER. In both cases nothing is uploaded.
                if (err.isNotFound) {
                    throw MoveFailedException(SourceStatus.SOURCE_NOT_FOUND)
                } else {
                    throw MoveFailedException(SourceStatus.OTHER)
                }
            }
        }
        // The stream is fully copied to a local file just before the upload, and that file is
        // deleted in the finally below even when the upload fails.
        val storeFile = files.newPictureFile()
        stream.invoke().use { input ->
            storeFile.outputStream().use { fos ->
                input.copyTo(fos)
            }
        }
        try {
            Log2.info("Now going to upload file")
            val url = buildUrl(newPath)
            // The new content is written at the target path, after the move, so the moved file is
            // overwritten.
            execute { uploadFile(url, storeFile, fileType) }
        } finally {
            storeFile.delete()
        }
        return fetchFile(newPath, recursive = false)
    }

    private fun buildFileUrl(file: CloudFileRequest): HttpUrl {
        val path = file.path ?: throw RequestException("Missing path to build URL for")
        return buildUrl(path)
    }

    private fun buildUrl(path: String): HttpUrl {
        val url = "${account.rootUrl.removeSuffix("/")}/${path.removePrefix("/").removeSuffix("/")}"
        return url.toHttpUrl()
    }

    private suspend fun fileExists(path: String): Boolean {
        Log2.info("Going to check if ${formatPath(path)} exists")
        return try {
            val url = buildUrl(path)
            // A HEAD request checks the item. Not-found returns false, and any other
            // RequestException reaches the caller.
            execute { DavResource(account.fetchClient(), url).head { } }
            true
        } catch (err: RequestException) {
            if (!err.isNotFound) {
                throw err
            }
            false
        }
    }

    private suspend fun createParentFolders(path: String) {
        // Cumulative parent paths, without the root and the file itself
        val folders = Uri.parse(path).pathSegments
            .dropLast(1)
            .runningFold("") { parent, segment -> "$parent/$segment" }
            .drop(1)
        // Example: "/notes/work/a.txt" has the segments notes, work and a.txt. Dropping the last
        // one and folding gives "", "/notes" and "/notes/work", and the leading "" is dropped. The
        // folders are checked in order, so a parent always exists before its child is created.
        for (folder in folders) {
            if (!fileExists(folder)) {
                createFolder(folder, emptyMap())
            }
        }
    }

    /**
     * The block is handed to FetchClientCoroutine, built with this service, and run on
     * AppDispatchers.io. Its result is cast back to T without a check, so a result of the wrong
     * type fails only where the value is used.
     */
    private suspend fun <T> execute(block: suspend () -> T): T {
        @Suppress("UNCHECKED_CAST")
        return withContext(AppDispatchers.io, FetchClientCoroutine(this, block)) as T
    }
}
