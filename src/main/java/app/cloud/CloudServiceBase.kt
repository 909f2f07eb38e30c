package app.cloud

import app.storage2.FileType
import java.io.FileOutputStream
import java.io.InputStream
import nl.prinelia.notes.util.io.RequestException

/**
 * Base of the file access to one cloud provider (Dropbox, WebDAV, Drive), used by sync and backup.
 */
abstract class CloudServiceBase {

    /**
     * The linked account the files are accessed through.
     */
    abstract val account: CloudAccountBase

    abstract val serviceName: String

    abstract val displayName: String

    open fun reset() {}

    abstract suspend fun uploadFile(
        path: String,
        content: () -> InputStream,
        type: FileType
    ): CloudFile

    abstract suspend fun createFolder(path: String, params: Map<String, Any?>): CloudFile

    abstract suspend fun createTextFile(
        path: String,
        content: String,
        params: Map<String, Any?>
    ): CloudFile

    /**
     * Writes [content] as the new text of the file at [source], which ends up at [target].
     */
    abstract suspend fun updateTextFile(
        source: CloudFileRequest,
        target: CloudFileRequest,
        content: String,
        params: Map<String, Any?>
    ): CloudFile

    abstract suspend fun moveFile(
        source: CloudFileRequest,
        target: CloudFileRequest,
        params: Map<String, Any?>
    ): CloudFile?

    abstract suspend fun getFileMetadata(file: CloudFileRequest): CloudFile

    abstract suspend fun listFiles(path: String, fileType: FileType?): List<CloudFile>

    abstract suspend fun downloadFile(file: CloudFileRequest, output: FileOutputStream)

    abstract suspend fun readTextFile(file: CloudFileRequest): String

    abstract suspend fun deleteFile(file: CloudFileRequest)

    abstract suspend fun deleteFolder(file: CloudFileRequest)

    /** Whether the file is there: getFileMetadata failing with not found means it is not. */
    open suspend fun exists(file: CloudFileRequest): Boolean = try {
        getFileMetadata(file)
        true
    } catch (e: RequestException) {
        if (e.isNotFound) false else throw e
    }
}
